/*
 * A dialog fragment that collects an account and password, checks them locally and hands them to
 * TwLoginControl's login thread, then reacts to the result on the UI thread. onClick uses
 * isLogining so only one attempt runs at a time. Valid input shows a spinning progress view and
 * registers mHandler with TwLoginControl before the thread starts. mHandler turns the returned
 * message into a toast and a numeric code, clears isLogining and the registration, and forwards
 * the code to EltaTorCallBackListener's process listener when one is set.
 */
package com.eltator.mobile.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.UtilCom;

/**
 * 登录页面的dialog类
 */
@SuppressLint("InlinedApi")
public class TwFindVisitorDialog extends BaseCustomFragmentDialog implements View.OnClickListener {
    private static final String TAG = "TwLoginMember";
    private static TwFindVisitorDialog instance;
    private EditText mAccount;
    private EditText mPassword;
    private Button mLoginButton;
    private LinearLayout mLayout;
    private View mLoginProgress;
    private ViewGroup.LayoutParams mLayoutParams;

    /**
     * Copied into the input fields by initView, which runs only on the first inflation.
     */
    private String mAccountText;
    private String mPasswordText;

    ImageView tw_sdk_close_iv;
    ImageView tw_sdk_back_iv;
    private TextView gamedis_tv;
    /**
     * Passed unchanged to startLoginThread as its last argument; nothing here changes it from
     * false.
     */
    private boolean isInput = false;
    // 线程是否运行
    private boolean isLogining = false;
    private boolean isShow = false;

    public static TwFindVisitorDialog getInstance() {
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a rebuilt view hierarchy reuses it and
        // initView runs only once, keeping typed text and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(UtilCom.getIdByName("layout", "tw_findvisitoraccount"), container, false);
            initView();
        }
        // requestWindowFeature must run before the dialog sets its content view, which
        // DialogFragment does after onCreateView returns; this removes the title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        tw_sdk_close_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_close_iv"));
        tw_sdk_back_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_close_iv.setOnClickListener(this);
        tw_sdk_back_iv.setOnClickListener(this);

        gamedis_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "gamedis_tv"));
        // The tip is the app name wrapped between two string resources: tip1 + app name + tip2.
        String tipBeforeName = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_find_visitor_tip1"));
        String tipAfterName = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_find_visitor_tip2"));
        gamedis_tv.setText(tipBeforeName + UtilCom.getAppName() + tipAfterName);
        mAccount = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_uid_account"));
        mPassword = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_uid_password"));
        mLoginButton = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_account_login_log"));
        mLoginButton.setOnClickListener(this);
        mLayout = (LinearLayout) rootView.findViewById(UtilCom.getIdByName("id", "tw_account_layout"));
        mLoginProgress = rootView.findViewById(UtilCom.getIdByName("id", "tw_login_progress"));
        mLoginProgress.setOnClickListener(this);
        mLoginProgress.setVisibility(View.GONE);
        mLoginProgress.setOnClickListener(this);

        mAccount.setText(mAccountText);
        mPassword.setText(mPasswordText);

        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


            }
        });
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {


            }
        });


    }

    /**
     * 设置监听事件
     */
    @Override
    public void onClick(View v) {
        // 线程运行状态不点击
        if (isLogining) {
            return;
        }
        // isLogining is set before validation and reset only when validation fails; otherwise it
        // stays set until mHandler receives a result, so clicks in between are ignored.
        if (v == mLoginButton) {
            isLogining = true;
            String account = mAccount.getText().toString();
            String password = mPassword.getText().toString();
            // 核查输入的账号、密码是否合法
            if (checkLoginInputText(account, password)) {// 合法则登录
                mLoginProgress.setVisibility(View.VISIBLE);
                // A linear interpolator keeps the progress animation at a constant speed.
                Animation anim = AnimationUtils.loadAnimation(mContext, RR.anim.tw_login_anim);
                anim.setInterpolator(new LinearInterpolator());
                mLoginProgress.startAnimation(anim);
                // The handler is registered before the thread starts so the result message has a
                // receiver.
                TwLoginControl.setmHandler(mHandler);
                TwLoginControl.getInstance().startLoginThread(mContext,
                        account, password, isInput);
            } else {
                isLogining = false;// 标记线程运行关闭
            }
        } else if (v == tw_sdk_close_iv) {
            dismiss();

        } else if (v == tw_sdk_back_iv) {
            dismiss();

        } else {
            // Any other registered view, such as the progress view, only logs.
            Log.i(TAG, "onClick default");
        }
    }

    /**
     * 核查输入的账号、密码是否合法
     */
    public boolean checkLoginInputText(String textAccount, String textPassword) {
        // The account is checked first, so at most one toast shows. The account needs at least 4
        // characters and the password at least 6, with no trimming: "abc"/"123456" fails on the
        // account, "abcd"/"12345" on the password, and "abcd"/"123456" passes.
        boolean isCheck = false;
        if (textAccount == null
                || textAccount.length() < 4) {
            Toast.makeText(mContext, RR.string.tw_eltatorAcount_check, Toast.LENGTH_SHORT).show();
        } else if (textPassword == null
                || textPassword.length() < 6) {
            Toast.makeText(mContext, RR.string.tw_password_null, Toast.LENGTH_SHORT).show();
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * Created on the thread that builds the dialog, so handleMessage runs there and may touch
     * views. code starts at -100, so a message matching no case still resets state and reports
     * -100.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = -100;
            switch (msg.what) {
                case NetReturnCode.NET_RETURN_NET_ERROR:// 网络连接失败TW_NET_ERROR
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(UtilCom.getInfo().getCtx(), RR.string.tw_network_error, Toast.LENGTH_SHORT).show();
                    // A network failure is reported as -3; parameter and form errors fall back to
                    // -100.
                    code = -3;
                    break;
                case NetReturnCode.LOGIN_ERROR_PARAM:// 网络参数错误
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(UtilCom.getInfo().getCtx(), RR.string.tw_error_parameters, Toast.LENGTH_SHORT).show();
                    code = -100;
                    break;
                case NetReturnCode.LOGIN_ERROR_FORMAT:// 表单信息错误
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(UtilCom.getInfo().getCtx(), RR.string.tw_input_form_error, Toast.LENGTH_SHORT).show();
                    code = -100;
                    break;
                case NetReturnCode.LOGIN_SUCCESS:// 成功
                    // On success this dialog closes and TwLoginControl clears its other dialogs;
                    // the progress view is left visible because it closes with the dialog.
                    TwFindVisitorDialog.this.dismiss();
                    TwLoginControl.clearAllDialog();
                    code = 0;
                    break;
            }

            // Reached for every message: clearing isLogining lets clicks through again, and the
            // handler is removed from TwLoginControl.
            isLogining = false;
            TwLoginControl.setmHandler(null);
            if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
                EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
            }
        }

        ;
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 退出登陆
     */
    private void exitLogin() {
        // Reports -1 to the login-process listener, if one is set.
        if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
            EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(-1);
        }
    }

}
