/*
 * A dialog fragment that resets a password by email in two steps through TwLoginControl: first
 * request a code for an account and address, then submit the code. Both buttons share toFindPwd,
 * which blocks overlapping requests with isChanging, shows a progress dialog and runs the request
 * on an AsyncTask, type 1 for the code and type 2 for the check. A successful code request starts
 * a 60-second countdown that keeps the code button unclickable. A successful check opens
 * TwResetPasswordDialog for the account, and this dialog dismisses itself when either listener
 * callback reports completion.
 */
package com.eltator.mobile.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;
import com.eltator.mobile.widget.view.TwInnerResetPasswordView;

/**
 * 通过邮箱修改密码dialog
 */
public class TwForgetPsdEmailDialog extends BaseCustomFragmentDialog implements
        View.OnClickListener, TwListeners.OnChangePwdUsePhoneListener, TwResetPasswordDialog.ResetPasswordLister {
    private EditText mAccountEdit;
    private EditText mEmailCodeEdit;
    private EditText mEmailAddressEdit;
    private Button mGetCodeBtn;
    private Button mSubmitBtn;
    /**
     * Set when a request starts and cleared in onPostExecute.
     */
    private boolean isChanging = false;
    private AsyncTask<Integer, Integer, CommenHttpResult> mAsyncTask;
    private CustProgressDialog mProgressdialog;
    ImageView tw_sdk_close_iv;
    ImageView tw_sdk_back_iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(UtilCom.getIdByName("layout", "tw_forgetpwdemail_layout"), container, false);
            initView();
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    private void initView() {
        mAccountEdit = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd_account_edit"));
        mEmailAddressEdit = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_findpwd_email_address"));
        mEmailCodeEdit = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_findpwd_email_code"));

        mGetCodeBtn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd_code_btn"));
        mSubmitBtn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_forgetpwd_submit_btn"));
        mGetCodeBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        tw_sdk_close_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_close_iv"));
        tw_sdk_back_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_close_iv.setOnClickListener(this);
        tw_sdk_back_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close and back are handled first. The account and email checks then apply to every other
        // view, including submit, so submitting also requires a filled email address.
        if (v == tw_sdk_close_iv) {
            dismiss();

        } else if (v == tw_sdk_back_iv) {
            dismiss();

        } else if (TextUtils.isEmpty(mAccountEdit.getText())) {
            String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_user_name_nil"));
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEmailAddressEdit.getText())) {
            String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_mail_add_nil"));
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        } else if (v == mGetCodeBtn) {
            // Type 1 sends the email address; type 2 sends the code in the same parameter instead.
            toFindPwd(mAccountEdit.getText().toString().trim(),
                    mEmailAddressEdit.getText().toString().trim(), 1);
        } else if (v == mSubmitBtn) {
            if (TextUtils.isEmpty(mEmailCodeEdit.getText())) {
                String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_check_code_nil"));
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            } else {
                toFindPwd(mAccountEdit.getText().toString().trim(),
                        mEmailCodeEdit.getText().toString().trim(), 2);
            }
        }
    }

    private void toFindPwd(final String account, final String addressorcode,
                           final int type) {
        // A second click while a request runs is dropped without feedback.
        if (isChanging) {
            return;
        }
        isChanging = true;

        TwControlCenter.getInstance().setContinue(true);
        mProgressdialog = new CustProgressDialog(
                mContext,
                RR.style.tw_LoginDialog,
                mContext.getString(RR.string.tw_progress_wait));
        mProgressdialog.show();
        mAsyncTask = new AsyncTask<Integer, Integer, CommenHttpResult>() {
            // Shadows the outer type and is set from params in doInBackground, so onPostExecute
            // sees the value passed to execute.
            int type;

            @Override
            protected CommenHttpResult doInBackground(Integer... params) {
                type = params[0];
                // Starts as an empty result, so a type other than 1 or 2 still returns non-null.
                CommenHttpResult commenHttpResult = new CommenHttpResult();
                if (type == 1) {
                    commenHttpResult = TwLoginControl.getInstance()
                            .startFindPsdByEmailGetCode(mContext, account,
                                    addressorcode);
                } else if (type == 2) {
                    Log.i("eltator", "startFindPsdByEmail 222");
                    commenHttpResult = TwLoginControl.getInstance()
                            .startFindPsdByEmail(mContext, account,
                                    addressorcode);
                }
                return commenHttpResult;

            }

            @Override
            protected void onPostExecute(CommenHttpResult commenHttpResult) {
                // The progress dialog and flag are cleared before the result is read, so a failed
                // request can be retried.
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                isChanging = false;
                Log.i("eltator", "onPostExecute 222");
                if (null != commenHttpResult) {
                    int ret = commenHttpResult.getRet();
                    // ret 1 means success; any other value shows the message carried in the
                    // result.
                    if (ret == 1) {
                        if (type == 1) {
                            String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_get_mail_code"));
                            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                            // 60000 ms total with 1000 ms ticks: the button shows the label plus
                            // counts such as 59S, then returns to the plain label in onFinish.
                            time = new TimeCount(60000, 1000);
                            time.start();
                        } else if (type == 2) {
                            String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_check_success"));
                            Toast.makeText(mContext, tip,
                                    Toast.LENGTH_SHORT).show();
                            TwTransferInfo info = new TwTransferInfo(605);
                            info.addElement("account", account);
                            TwInnerResetPasswordView.setChangePwdUsePhoneListener(TwForgetPsdEmailDialog.this);
                            // Two follow-ups start: TwChangeCenterView is asked to show view 605
                            // with the account, and a TwResetPasswordDialog is shown with this
                            // dialog as its listener.
                            TwChangeCenterView.toShowNextView(605, info);
                            TwResetPasswordDialog resetDialog = new TwResetPasswordDialog(
                                    account);

                            resetDialog.setResetPasswordLister(TwForgetPsdEmailDialog.this);
                            resetDialog.show(
                                    getFragmentManager(),
                                    "loginDialog");
                        }


                    } else {
                        Toast.makeText(mContext, commenHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null result only logs; no toast is shown.
                    android.util.Log.e("eltator", "com.eltator.mobile.dialog.TwForgetPsdEmailDialog.onPostExecute.CommenHttpResult is null");
                }
                super.onPostExecute(commenHttpResult);
            }

            @Override
            protected void onCancelled() {
                Log.i("oncancelled", "onCancelled");
                super.onCancelled();
            }
        };

        mAsyncTask.execute(type);
    }

    /**
     * Holds the countdown; a new one is created on each successful code request.
     */
    private TimeCount time;

    /**
     * Drives the code button's label and clickability during the wait after a code is sent.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Returns early when mContext is null, leaving the button unchanged.
            if (mContext == null) {
                return;
            }
            String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
            mGetCodeBtn.setText(sendLabel);
            mGetCodeBtn.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            if (mContext == null) {
                return;
            }
            // Kept unclickable on every tick until onFinish enables it again.
            mGetCodeBtn.setClickable(false);
            String sendLabel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_send_second"));
            // Whole seconds left are shown by integer division: 42500 ms gives the label followed
            // by 42S.
            mGetCodeBtn.setText(sendLabel + millisUntilFinished / 1000 + "S");

        }
    }

    @Override
    public void onChangePwdUsePhoneListener() {
        // Closes this dialog when the reset-password view reports completion.
        dismiss();
    }

    @Override
    public void setPasswordSucces() {
        // Closes this dialog once TwResetPasswordDialog reports the new password was set.
        dismiss();
    }

}
