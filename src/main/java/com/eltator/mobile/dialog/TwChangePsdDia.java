/*
 * Shows a change-password dialog, checks the old, new and repeated new password on the UI thread,
 * and sends the change in the background. showPsdDia builds a fresh CustomDialog, adds the layout
 * and then calls initView, which looks up every widget in that layout, so initView must run after
 * addView. The send button drives onClick, whose checks lead to toChangePwd, which runs the
 * request in an AsyncTask and handles the integer result in onPostExecute. One shared instance
 * from getDefault is reused, so the widget fields are replaced on each showPsdDia while isChanging
 * carries over between dialogs.
 */
package com.eltator.mobile.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.custom.CustomDialog;
import com.eltator.mobile.statistics.util.RequestErrorCode;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;

public class TwChangePsdDia implements View.OnClickListener{
    private Context mContext;
    private float mWidthScale;
    private CustomDialog customDialog;
    private ImageView tw_close_dai_iv;
    private CheckBox tw_cb_hide_show;
    private CheckBox tw_cb_hide_show2;
    private Button tw_change_psd_btn;
    private EditText tw_input_newpsd_et;
    private EditText tw_input_newpsd_et2;
    private EditText tw_input_oldpsd_et;
    private View tw_close_dia_iv;
    private CustProgressDialog mProgressdialog;
    private AsyncTask<Void, Integer, Integer> mAsyncTask;
    /**
     * Set when a request starts and cleared in onPostExecute; while it is true, toChangePwd
     * ignores further submissions, so a double tap sends only one request.
     */
    private boolean isChanging =false;


    /**
     * Each call builds a new dialog; the context is kept in mContext because initView, the toasts
     * and the progress dialog all read it later.
     */
    public void showPsdDia(Context mContext, float widthScale) {
        this.mContext = mContext;
        this.mWidthScale = widthScale;
        customDialog = new CustomDialog(mContext, widthScale);
        customDialog.show();
        customDialog.addView(AppInfoUtils.getStaticId(mContext, "tw_change_psd_dialog", "layout"));
        initView();
    }

    private void initView() {

        // Every view below is looked up by resource name, resolved through AppInfoUtils, in the
        // layout that showPsdDia added. The close icon only dismisses the dialog and does not
        // touch a request that is already running.
        tw_close_dia_iv = customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_close_dia_iv", "id"));
        tw_close_dia_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        tw_input_oldpsd_et = (EditText) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_input_oldpsd_et", "id"));
        tw_input_newpsd_et = (EditText) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_input_newpsd_et", "id"));
        tw_cb_hide_show = (CheckBox) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_cb_hide_show", "id"));

        tw_input_newpsd_et2 = (EditText) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_input_newpsd_et2", "id"));
        tw_cb_hide_show2 = (CheckBox) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_cb_hide_show2", "id"));
        tw_change_psd_btn = (Button) customDialog.getV().findViewById(AppInfoUtils.getStaticId(mContext, "tw_change_psd_btn", "id"));
        tw_change_psd_btn.setOnClickListener(this);
        tw_input_newpsd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               // The hint appears when the field loses focus and the untrimmed length is below 6.
               // onClick trims first, so "  abcd  " (8 characters) passes here but is rejected
               // there with the same tip.
               if (!hasFocus){
                    if (tw_input_newpsd_et.getText().toString().length()<6){
                        String tip = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), tip);

                    }
                }
            }
        });
        //新密码 监听器  实现 显示隐藏 复选框
        tw_cb_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                 if (isChecked) {
                     tw_input_newpsd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                 } else {
                     tw_input_newpsd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                 }

                // Moves the cursor back to the end of the text after the display mode changes, so
                // typing continues where it left off.
                tw_input_newpsd_et.setSelection(tw_input_newpsd_et.length());
            }
        });
        tw_input_newpsd_et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same length hint as the first new-password field, applied to the repeated entry.
                if (!hasFocus){
                    if (tw_input_newpsd_et2.getText().toString().length()<6){
                        String tip = UtilCom.getInfo().getCtx().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));
                        ToastUtils.toastShow(UtilCom.getInfo().getCtx(), tip);

                    }
                }
            }
        });
        //第二个框 监听器  实现 显示隐藏 复选框
        tw_cb_hide_show2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tw_input_newpsd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                } else {
                    tw_input_newpsd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                }

                tw_input_newpsd_et2.setSelection(tw_input_newpsd_et2.length());
            }
        });
    }


    private static TwChangePsdDia defaultInstance = null;

    /**
     * Creates the shared instance on the first call with a double-checked test; later calls return
     * the same object, whose fields come from the last showPsdDia.
     */
    public static TwChangePsdDia getDefault() {
        if (defaultInstance == null) {
            synchronized (TwStoredRecordsDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwChangePsdDia();
                }
            }
        }

        return defaultInstance;
    }



    @Override
    public void onClick(View v) {
        if (v == tw_change_psd_btn)
        {
            // Checks run in this order and only the first failure is shown: old password empty,
            // new password empty, new password shorter than 6 after trimming, repeat empty, repeat
            // shorter than 6, then a mismatch. The old password only has to be non-empty.
            if (TextUtils.isEmpty(tw_input_oldpsd_et.getText())) {
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_old_password"));

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();


            }
            else if (TextUtils.isEmpty(tw_input_newpsd_et.getText())) {
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_password"));

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();

            }
            else if (tw_input_newpsd_et.getText().toString().trim().length()<6){

                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();

            }else if (TextUtils.isEmpty(tw_input_newpsd_et2.getText())) {
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_input_password"));

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();

            }
            else if (tw_input_newpsd_et2.getText().toString().trim().length()<6){

                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_length_tip"));

                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();

            }else {

                // All three values are trimmed before they are compared and sent, so "abcdef" and
                // "abcdef " count as equal and "abcdef" is what gets sent.
                String oldpwd = tw_input_oldpsd_et.getText().toString().trim();
                String newpwd = tw_input_newpsd_et.getText().toString().trim();
                String newpwd2 = tw_input_newpsd_et2.getText().toString().trim();
                if (!newpwd.equals(newpwd2)) {
                    String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_two_pwd_dif"));

                    Toast.makeText(mContext,tip , Toast.LENGTH_SHORT).show();

                     } else {
                    // The account comes from TwControlCenter rather than from the dialog, so only
                    // the old and new passwords are typed here.
                    String account = TwControlCenter.getInstance().getAccount(mContext);

                    toChangePwd(account,oldpwd,newpwd);

                }

                 }
             }
         }


        //修改密码网络请求
    private void toChangePwd(final String account,final String password,final String newpassword) {

        // A second call while a request is running returns without doing anything. The progress
        // dialog shown here stays up until onPostExecute closes it.
        if (!isChanging) {
            isChanging = true;
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext,
                    AppInfoUtils.getStaticId("style","tw_LoginDialog"), mContext.getString(AppInfoUtils.getStaticId("string", "tw_progress_wait")));
            mProgressdialog.show();
            mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // Runs off the UI thread; the returned integer is the status that
                    // onPostExecute switches on.
                    return TwLoginControl.getInstance().startChangePassword(mContext, account, password,newpassword);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // isChanging is cleared before the result is handled, so a failed attempt can
                    // be resubmitted at once from the dialog, which is still open.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;
                    switch (result) {
                        // 1 is the only success code. The new password replaces the saved one
                        // under the eltator_password preference key, TwChangeCenterView.back is
                        // called and the dialog closes.
                        case 1:

                            String successTip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_pwd_success"));

                            Toast.makeText(mContext,successTip, Toast.LENGTH_SHORT).show();
                            ImageUtils.setSharePreferences(mContext, "eltator_password", newpassword);
                            TwChangeCenterView.back(mContext);
                            customDialog.dismiss();
                             break;

                        // Any other code is turned into a message by RequestErrorCode.getCode, and
                        // the dialog stays open with the typed values.
                        default:
                            Toast.makeText(mContext, RequestErrorCode.getCode(result), Toast.LENGTH_SHORT).show();
                            break;


                }
                super.onPostExecute(result);
                }

                @Override
                protected void onCancelled() {
                super.onCancelled();
                }

            };
            mAsyncTask.execute();
        }
    }

 }
