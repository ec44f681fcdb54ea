/*
 * Receives the loading dialog's switch-account tap and its countdown timeout.
 */
package com.eltator.mobile.dialog;

public interface TwSwiAccountCallBack {
    void swiAccount();//切换账号点击
    void timeOutLogin();//超时登录
}
