/*
 * Shows a full-screen, title-less Activity that displays a visitor account and password taken from
 * the launching intent, together with a description built around the app name. After a 300 ms
 * delay it hands the Activity to ScreenCapture, then starts the login with the same credentials
 * and finishes. Control flows only one way: onCreate, then initView, then startScreenCapture, then
 * finishActivity, then autoLogin.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.ScreenCapture;
import com.eltator.mobile.utils.UtilCom;

public class TwVisitorAccountDialog extends Activity  {
    /**
     * Log lines written with TAG appear under TwLoginMember, not under this class's name.
     */
    private static final String TAG = "TwLoginMember";
    private LinearLayout mLayout;
    private TextView account_tv;
    private TextView pwd_tv;
    private boolean isInput = false;
    private String mAccountText = "";
    private String mPasswordText = "";
    private TextView gamedis_tv;
    /**
     * Holds this Activity so the delayed runnable in startScreenCapture can pass it to
     * ScreenCapture.
     */
    private TwVisitorAccountDialog instance;
    private CustProgressDialog mProgressdialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UtilCom.getIdByName("layout", "tw_visitoraccount"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        instance = this;
        Intent intent=getIntent();
        // A missing extra makes getStringExtra return null, which replaces the empty-string
        // defaults and is passed to registerSuccess as is.
        mAccountText = intent.getStringExtra("account");
        mPasswordText = intent.getStringExtra("password");
        Log.d(TAG, "mAccountText=" + mAccountText);
        initView();

    }

    private void initView() {

        pwd_tv = ((TextView) findViewById(UtilCom.getIdByName("id", "pwd_tv")));
        account_tv = ((TextView) findViewById(UtilCom.getIdByName("id", "account_tv")));
        gamedis_tv = ((TextView) findViewById(UtilCom.getIdByName("id", "gamedis_tv")));
        String tipPrefix = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_visitor_account_tip1"));
        String tipSuffix = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_visitor_account_tip2"));
        // This is declared final so the anonymous Runnable below can capture it.
        final String gameDescription = tipPrefix + UtilCom.getAppName() + tipSuffix;

        // initView runs from onCreate on the UI thread, so runOnUiThread executes this block
        // immediately rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gamedis_tv.setText(gameDescription);
                account_tv.setText(mAccountText);
                pwd_tv.setText(mPasswordText);
            }
        });
        // The capture is scheduled only after the texts are set, so the screenshot includes the
        // account and password.
        startScreenCapture();
    }


    public void  startScreenCapture(){
        //延时截屏
        Handler handler = new Handler();
        // The Handler is created on the main thread, so this runnable runs on the main looper 300
        // ms later, and the inner runOnUiThread also runs at once.
        handler.postDelayed(new Runnable() {
            public void run() {
                //截屏
                ScreenCapture.getInstance().screenshot(instance);
                //自动登录并结束当前activity
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });
            }
        }, 300);


    }

    public void  finishActivity(){
        // Login is started before finish() and goes through UtilCom's activity rather than this
        // one, so it continues after this Activity closes.
        autoLogin();

        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {

    }

    public void autoLogin(){
        // The progress dialog is built but not shown here; it is handed to TwControlCenter, and
        // registerSuccess receives the intent credentials with true as its last argument.
        mProgressdialog = new CustProgressDialog(UtilCom.getInfo().getActivity(), RR.style.tw_LoginDialog,
                UtilCom.getInfo().getActivity().getString(RR.string.tw_is_logining));
        TwControlCenter.getInstance().setmDialog(mProgressdialog);

        TwControlCenter.getInstance().registerSuccess(UtilCom.getInfo().getActivity(), mAccountText, mPasswordText,true);
    }
    public class SaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String user) {
        }
    }

}
