/*
 * Loading dialog shown during auto-login that lets the user switch accounts before a short
 * countdown runs out. A Timer ticks every second on its own thread and posts to mHandler. The
 * handler counts duration down and, once it goes negative, stops the timer, dismisses the dialog
 * and calls timeOutLogin. Tapping the switch button stops the timer first, then calls swiAccount
 * and dismisses.
 */
package com.eltator.mobile.dialog;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;

import java.util.Timer;
import java.util.TimerTask;

public class TwSwiAccountLoadingDialog extends BaseDialogFragment1 implements View.OnClickListener{
    private Button eltator_btn_swi_account;//切换账号按钮
    private TextView eltator_tv_loading_text;//自动登陆提醒展示
    private TwSwiAccountCallBack twSwiAccountCallBack;
    private String name;

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Milliseconds left, with 1000 subtracted on each tick. Ticks at 0, 1 and 2 seconds leave
     * 1000, 0 and -1000, so the timeout fires on the third tick, about two seconds after the
     * start.
     */
    private long duration = 2000; //倒计时时长

    @Override
    public String getLayoutId() {
        return "eltator_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        eltator_btn_swi_account = view.findViewById(UtilCom.getIdByName("id", "eltator_btn_swi_account"));
        eltator_btn_swi_account.setVisibility(View.VISIBLE);
        eltator_btn_swi_account.setOnClickListener(this);
        eltator_tv_loading_text = view.findViewById(UtilCom.getIdByName("id", "eltator_tv_loading_text"));

        String autoLoginTip = getActivity().getString(UtilCom.getIdByName("string", "tw_auto_login_tip1"));

        eltator_tv_loading_text.setText(autoLoginTip);
        // The countdown starts as soon as the views are built.
        startTimer();
    }

    @Override
    public void onClick(View view) {
        // The button is the only view given this listener, so any click here is a switch request.
        stopTimer();
        if (twSwiAccountCallBack != null) {
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Timer callbacks run off the main thread, so each tick goes through this Handler, bound to
     * the thread that created the dialog, before touching the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {//倒计时结束后超时登录
                // dismissAllowingStateLoss lets the timeout close the dialog even after state has
                // been saved. Any exception from dismissing or from the callback is swallowed, and
                // the timer is already stopped by then.
                try {
                    stopTimer();
                    dismissAllowingStateLoss();
                    if (twSwiAccountCallBack != null) {
                        twSwiAccountCallBack.timeOutLogin();
                    }
                }catch (Throwable e){

                }
            }

        }
    };

    // 开启定时器
    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    // 定时器结束
    private void stopTimer() {
        // Nulls both fields, so a repeated call does nothing.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (getDialog() != null) {
            // Landscape takes half the screen width and portrait 80%, both at full height; on a
            // 2400x1080 landscape screen the dialog is 1200 pixels wide.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.5),
                        dmDisplayMetrics.heightPixels);
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8),
                        dmDisplayMetrics.heightPixels);
            }
        }
    }

}
