/*
 * Password-reset dialog for the account passed to the constructor. The user enters the new
 * password twice, and after the matching checks toFindPwd sends it to the server on an AsyncTask.
 * The isChanging flag keeps only one request in flight, and the returned code picks a toast. On
 * code 1 the new password is saved to shared preferences, the center view goes back, this dialog
 * closes and the optional ResetPasswordLister is told, in that order.
 */
package com.eltator.mobile.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;

public class TwResetPasswordDialog extends BaseCustomFragmentDialog implements View.OnClickListener {

    private EditText mPwdEdit;
    private EditText mConfirmEdit;
    private Button mConfirmBtn;
    /**
     * Account whose password is reset; fixed at construction and sent with every request.
     */
    private String mAccount;
    /**
     * Transfer info read from TwChangeCenterView when the user confirms.
     */
    private TwTransferInfo info;
    private boolean isChanging = false;
    private CustProgressDialog mProgressdialog;
    private AsyncTask<Void, Integer, Integer> mAsyncTask;

    /**
     * Optional; when it is null a successful reset still completes, just without notice.
     */
    private ResetPasswordLister resetPasswordLister;

    public void setResetPasswordLister(ResetPasswordLister resetPasswordLister) {
        this.resetPasswordLister = resetPasswordLister;
    }

    /**
     * 重置密码成功接口
     */
    interface ResetPasswordLister {
        void setPasswordSucces();
    }

    public TwResetPasswordDialog(String account) {
        this.mAccount = account;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only the first time, so a recreated view reuses rootView;
        // the no-title feature is requested on every call.
        if (rootView == null) {
            rootView = inflater.inflate(RR.layout.tw_set_password, container, false);
            initView();
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPwdEdit = rootView.findViewById(RR.id.tw_set_password_old);
        mConfirmEdit = rootView.findViewById(RR.id.tw_set_password_new);
        mConfirmBtn = rootView.findViewById(RR.id.tw_set_password_confirm);
        mConfirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            // Both empty cases share one message; only emptiness and trimmed equality are checked
            // before sending.
            if (TextUtils.isEmpty(mPwdEdit.getText())) {
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_nul"));
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mConfirmEdit.getText())) {
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_new_pwd_nul"));
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            } else {
                // The trimmed values are compared, and the trimmed password is what gets sent and
                // saved, so "pass1 " and "pass1" match and "pass1" is stored.
                String pwd = mPwdEdit.getText().toString().trim();
                String confirm = mConfirmEdit.getText().toString().trim();
                if (!pwd.equals(confirm)) {
                    String message = UtilCom.getInfo().getActivity()
                            .getString(UtilCom.getIdByName("string", "tw_two_pwd_dif"));
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    // Transfer info keyed by 605 is fetched just before the request starts.
                    info = TwChangeCenterView.getTransferInfo(605);
                    toFindPwd(pwd);
                }
            }
        }
    }

    /**
     * 重置密码
     */
    private void toFindPwd(final String password) {
        // Repeated taps while a request runs are ignored; isChanging is reset in onPostExecute
        // whatever the result.
        if (!isChanging) {
            isChanging = true;
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext, RR.style.tw_LoginDialog,
                    mContext.getString(RR.string.tw_progress_wait));
            mProgressdialog.show();

            mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    return TwLoginControl.getInstance().startFindPassword(mContext, mAccount, password);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // The progress dialog is cancelled and the guard cleared before the result is
                    // handled, so after an error toast the form is ready for another try.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;
                    String message = "";
                    // Each of the four negative codes maps to its own message; any code other than
                    // these and 1 falls through to the generic failure toast.
                    switch (result) {
                        case -17:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_checkcode_dif"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            break;
                        case -16:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_account_notbind"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                            break;
                        case -15:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_third_sent"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            break;
                        case -14:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_checkcode_error"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            break;

                        case 1:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_reset_success"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            // Stores the new trimmed password under "eltator_password" before
                            // navigating, so later readers of the preference see it.
                            ImageUtils.setSharePreferences(mContext, "eltator_password", password);

                            // Navigation back happens before dismiss and before the listener runs,
                            // so the listener is called with this dialog already closing.
                            TwChangeCenterView.back(mContext);
                            dismiss();
                            if (resetPasswordLister != null) {
                                resetPasswordLister.setPasswordSucces();
                            }
                            break;
                        default:
                            message = UtilCom.getInfo().getActivity()
                                    .getString(UtilCom.getIdByName("string", "tw_send_fail"));
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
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
