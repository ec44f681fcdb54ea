/*
 * Collects a new password twice, checks the two agree, and sends it with the account from the
 * TwTransferInfo under view id 605 to TwLoginControl.startFindPassword on an AsyncTask. A progress
 * dialog and the isChanging flag cover the request; onPostExecute clears both, maps the result to
 * a toast and, on success, also stores the password, tells the static listener and steps back.
 * pause cancels a running request.
 */
package com.eltator.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

/**
 * View 605: sets a new password for the account in its TwTransferInfo ("account"), after the email
 * code was checked. Same form and server call as TwResetPasswordDialog.
 */
public class TwInnerResetPasswordView extends TwFrameInnerView implements View.OnClickListener {
    /**
     * Told when the reset succeeded here (TwForgetPsdEmailDialog closes on it).
     */
    private static TwListeners.OnChangePwdUsePhoneListener mChangePwdUsePhoneListener;
    private EditText mPwdEdit;
    private EditText mConfirmEdit;
    /**
     * True from the request's start until its result or a pause; a tap meanwhile does nothing in
     * toFindPwd.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog;
    private AsyncTask<Void, Integer, Integer> mAsyncTask;

    public TwInnerResetPasswordView(Context ctx) {
        super(ctx);
    }

    /**
     * Static, so one listener serves every instance and stays set after the view is gone; the last
     * caller replaces it.
     */
    public static void setChangePwdUsePhoneListener(TwListeners.OnChangePwdUsePhoneListener listener) {
        mChangePwdUsePhoneListener = listener;
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_resetpwd_title", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        return inflater.inflate(RR.layout.tw_set_password, null);
    }

    @Override
    protected void initChildView(View v) {
        // The layout's old and new fields serve here as the new password and its confirmation.
        mPwdEdit = (EditText) v.findViewById(RR.id.tw_set_password_old);
        mConfirmEdit = (EditText) v.findViewById(RR.id.tw_set_password_new);
        v.findViewById(RR.id.tw_set_password_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd = mPwdEdit.getText().toString().trim();
        // The first field is trimmed before the checks, the confirmation only for the comparison:
        // "abc " and "abc" match, while a confirmation of only spaces passes the empty check and
        // then fails as different.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mConfirmEdit.getText())) {
            showToast("tw_new_pwd_nul");
        } else if (!pwd.equals(mConfirmEdit.getText().toString().trim())) {
            showToast("tw_two_pwd_dif");
        } else {
            TwTransferInfo info = TwChangeCenterView.getTransferInfo(605);
            // Without transfer info the account sent is null.
            toFindPwd(info == null ? null : (String) info.getElement("account"), pwd);
        }
    }

    private void toFindPwd(final String account, final String password) {
        // Keeps a second tap from starting a parallel request.
        if (isChanging) {
            return;
        }
        isChanging = true;
        mProgressdialog = new CustProgressDialog(getContext(), RR.style.tw_LoginDialog,
                getContext().getString(RR.string.tw_progress_wait));
        mProgressdialog.show();
        mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return TwLoginControl.getInstance().startFindPassword(getContext(), account, password);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Dialog and flag are cleared before the switch, so any result allows a new
                // attempt.
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                isChanging = false;
                switch (result) {
                    case -17:
                        showToast("tw_checkcode_dif");
                        break;
                    case -16:
                        showToast("tw_account_notbind");
                        break;
                    case -15:
                        showToast("tw_third_sent");
                        break;
                    case -14:
                        showToast("tw_checkcode_error");
                        break;
                    case 1:
                        showToast("tw_reset_success");
                        // Only a result of 1 stores the password, under the shared preference key
                        // eltator_password, then notifies the listener before stepping back.
                        ImageUtils.setSharePreferences(getContext(), "eltator_password", password);
                        if (mChangePwdUsePhoneListener != null) {
                            mChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
                        }
                        TwChangeCenterView.back(getContext());
                        break;
                    // Every code not listed above ends here.
                    default:
                        showToast("tw_send_fail");
                        break;
                }
            }
        };
        mAsyncTask.execute();
    }

    /**
     * The toast text is a string resource found by name.
     */
    private void showToast(String name) {
        Toast.makeText(getContext(), AppInfoUtils.getStaticId(getContext(), name, "string"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaving the view drops a running request; its result is not shown.
     */
    @Override
    protected void pause() {
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        isChanging = false;
        super.pause();
    }
}
