package com.eltator.mobile.net.model;

/**
 * Reply to do=notice.
 */
public class MsgFragmentJBean {
}
