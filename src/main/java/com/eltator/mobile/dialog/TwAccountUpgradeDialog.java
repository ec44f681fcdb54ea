/*
 * Shows a dialog that takes an account name and password and submits them on a background task to
 * turn the current login into a regular account. showDia must run first, because it sets the
 * context and builds the view that the click handler and the upgrade task read. The class is meant
 * to be reached through the single instance from getDefault. A successful reply saves the
 * credentials to shared preferences and marks TwUserInfo as type "1". It then notifies the
 * callbacks, the user center and the home page listener, and dismisses the dialog.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.GiftRecordListBean;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.statistics.util.RequestErrorCode;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwAccountUpgradeDialog implements  View.OnClickListener {
   private  Context mContext;
   private  float mWidthScale;
   private CustomDialog customDialog;
   private EditText tw_input_account_et;
   private EditText tw_input_verification_et;
   private Button tw_confirm_btn;
   private ImageView tw_close_dia_iv;
   protected String mAccount;
    protected String mPassword;
    private int type;
    private boolean isChanging=false;
    private CustProgressDialog mProgressdialog;
    private AsyncTask<Integer, Integer, CommenHttpResult> mAsyncTask;
    private CommonAdapter<GiftRecordListBean.DataBean> cAdapter;
    private int msubmitType;
    private static  TwAccountUpgradeDialog defaultInstance;

    /**
     * Call this before any click arrives. It sets mContext and customDialog, which initView, getId
     * and the upgrade task all read. Each call builds a fresh CustomDialog and replaces the one
     * held by the shared instance.
     */
    public void showDia(Context context, float widthScale) {
        this.mContext = context;
        this.mWidthScale = widthScale;
        customDialog=new CustomDialog(mContext, mWidthScale);
        customDialog.show();
        // The layout is added after show(), and initView then finds its children through
        // customDialog.getV(), so this order must stay.
        customDialog.addView(AppInfoUtils.getStaticId(mContext,"tw_account_upgrade_dialog","layout"));
        initView();
    }

    private void initView() {
        tw_close_dia_iv = (ImageView) customDialog.getV().findViewById(getId("tw_close_dia_iv"));
        tw_close_dia_iv.setOnClickListener(this);
        tw_input_account_et = (EditText) customDialog.getV().findViewById(getId("tw_input_account_et"));
        tw_input_verification_et = (EditText) customDialog.getV().findViewById(getId("tw_input_verification_et"));
        tw_confirm_btn = (Button) customDialog.getV().findViewById(getId("tw_confirm_btn"));
        tw_confirm_btn.setOnClickListener(this);
    }
    /**
     * 获取单例对象；
     */
    public static TwAccountUpgradeDialog getDefault() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (defaultInstance == null) {
            synchronized (TwAccountUpgradeDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwAccountUpgradeDialog();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * Resolves an id resource by name through mContext, so it gives a usable id only after showDia
     * has set the context.
     */
    private int getId(String id) {
        return AppInfoUtils.getStaticId(mContext, id, "id");
    }

    @Override
    public void onClick(View v) {
        if (v==tw_close_dia_iv){
            customDialog.dismiss();
        }else if (tw_confirm_btn==v){
            // Empty input is checked before trimming, so input made only of spaces passes the
            // check and is sent as an empty string. mAccount is stored even when the password
            // check then stops the submit.
            if (TextUtils.isEmpty(tw_input_account_et.getText())){
                Toast.makeText(mContext, AppInfoUtils.getStaticId(mContext,"tw_input_account","string"), Toast.LENGTH_SHORT).show();
            }else {
                mAccount=tw_input_account_et.getText().toString().trim();
                if (TextUtils.isEmpty(tw_input_verification_et.getText())){
                    Toast.makeText(mContext, AppInfoUtils.getStaticId(mContext,"tw_input_password","string"), Toast.LENGTH_SHORT).show();
                }else {
                    mPassword=tw_input_verification_et.getText().toString().trim();
                    toAccountUpgrade(mAccount,mPassword);
                }
            }
        }
    }

    /**
     * Shows a progress dialog, calls startAccountUpgrade off the main thread, then handles the
     * reply in onPostExecute on the main thread.
     */
    private void toAccountUpgrade(final String  account, final String password) {
        mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog, mContext.getString(RR.string.tw_is_authentication));
        mProgressdialog.show();
        mAsyncTask = new AsyncTask<Integer, Integer, CommenHttpResult>() {
            int type;
            @Override
            protected CommenHttpResult doInBackground(Integer... params) {
                type = params[0];
                return TwLoginControl.getInstance().startAccountUpgrade(account,password);
            }

            @Override
            protected void onPostExecute(CommenHttpResult commenHttpResult) {
                // The progress dialog is cancelled first on every outcome, including a null
                // result.
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                isChanging = false;

                // A null result is only logged; the upgrade dialog stays open, so the user can try
                // again.
                if (commenHttpResult == null) {
                    Log.e("TwAccountUpgradeDialog", " toAccountUpgrade commenHttpResult null");
                } else {
                    // Only ret 1 counts as success; any other value shows the text that
                    // RequestErrorCode maps from the error code.
                    if (commenHttpResult.getRet() == 1) {
                        Toast.makeText(mContext,commenHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        ImageUtils.setSharePreferences(mContext, "eltator_account", account);
                        ImageUtils.setSharePreferences(mContext, "eltator_password", password);
                        // This check must run before setType("1") below. It reads the type held
                        // from before the upgrade, so a type "2" login also gets its credentials
                        // saved under the visitor keys.
                        if (TwUserInfo.getInstance().getType().equals("2")) {
                            //将游客登录的账号密码存起来
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", account);
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", password);
                        }
                        TwUserInfo.getInstance().setUserName(account);
                        TwUserInfo.getInstance().setType("1");
                        TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(), "1");
                        TwCallBack.getInstance().onAccountUpgradeResult();
                        if (null!=TwUserCenterDialog.defaultInstance){
                            TwUserCenterDialog.defaultInstance.setAccountView();
                        }
                        // The listener is fetched on each success and called inside runOnUiThread.
                        // That call needs mContext to be an Activity, or the cast throws.
                        mOnBindPhoneSucListener = TwPersonCenterFrgmentHomePage.getInstance();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnBindPhoneSucListener != null) {
                                    mOnBindPhoneSucListener.onBindPhoneSucListener();
                                }
                            }
                        });
                        // The dialog closes only on success; on failure it stays open for another
                        // try.
                        customDialog.dismiss();
                    } else {
                        Toast.makeText(mContext, RequestErrorCode.getCode(commenHttpResult.getError()), Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(commenHttpResult);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        // execute passes the outer type field, which doInBackground copies into the task's own
        // type.
        mAsyncTask.execute(type);
    }
    /**
     * Written on each successful upgrade and read inside the posted Runnable, which checks it for
     * null before calling it.
     */
    private TwListeners.OnBindPhoneSucListener mOnBindPhoneSucListener = null;
}
