/*
 * Shows the visitor registration dialog. Tapping the register button fetches a random account in
 * the background behind a "checking" progress dialog. If a user name comes back, the dialog closes
 * and, when TwControlCenter allows continuing, the account is registered in a second background
 * task. The register result is turned into toasts and, on success, stored credentials plus visitor
 * entry. Every register result ends in callRegisterListener, which dismisses the dialog and sends
 * a status code to the shared register listener. The isRegistering flag and TwControlCenter's
 * continue flag control whether a registration may start.
 */
package com.eltator.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.BaseCustomFragmentDialog;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

/**
 * 游客注册界面
 * **/
@SuppressLint("InlinedApi")
public class TwVisitorregDialog extends BaseCustomFragmentDialog implements View.OnClickListener{
    /**
     * Log lines that use TAG appear under the TwChooseLoginDialog tag.
     */
    private static final String TAG = "TwChooseLoginDialog";
    private  static TwVisitorregDialog instance ;
    /**
     * This field is overwritten by the random-account result handler, by toRegister and by
     * autoLogin, so it only ever refers to the last progress dialog created.
     */
    private CustProgressDialog mProgressdialog;
    private ViewGroup.LayoutParams mLayoutParams;
    private FastRegResult fastResult;
    /**
     * Set before the register task starts and cleared in its onPostExecute, so a second toRegister
     * call while one is in flight does nothing.
     */
    private boolean isRegistering = false;
    /**
     * This is the "checking" dialog shown during the random-account fetch; dismissing it cancels
     * that fetch through the listener set in getRandomAccount.
     */
    private Dialog mDialog;
    private AsyncTask<Void, Integer, Integer> mAsyncTask;

    private Button tw_visitorreg_btn;
    ImageView tw_sdk_close_iv;
    ImageView tw_sdk_back_iv;

    public static TwVisitorregDialog getInstance(){
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated rootView is kept and reused, so initView and its listener binding run only
        // on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(UtilCom.getIdByName("layout", "tw_visitorreg"), container, false);
            initView();
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    protected void initView() {
        tw_sdk_close_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_close_iv"));
        tw_sdk_back_iv =(ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_sdk_back_iv"));
        tw_sdk_close_iv.setOnClickListener(this);
        tw_sdk_back_iv.setOnClickListener(this);
        tw_visitorreg_btn=(Button)rootView.findViewById(UtilCom.getIdByName("id", "tw_visitorreg_btn"));
        tw_visitorreg_btn.setOnClickListener(this);
    }


    private void getRandomAccount() {
        // The task is final so the dismiss listener below can cancel it.
        final AsyncTask<Void, Integer, FastRegResult> asyncTask = new AsyncTask<Void, Integer, FastRegResult>() {
            @Override
            protected FastRegResult doInBackground(Void... params) {
                return TwLoginControl.getInstance().getRandomAccount(mContext);
            }
            @Override
            protected void onPostExecute(FastRegResult result) {
                // Cancelling the checking dialog fires its dismiss listener, which calls
                // cancel(true) on this task. The task has already finished at this point, so the
                // call has no effect and onPostExecute continues.
                CommonFunctionUtils.cancelDialog(mDialog);
                if(result == null){
                    String net_error = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_net_error"));
                    Toast.makeText(mContext, net_error, Toast.LENGTH_SHORT).show();
                }else{
                    Log.i("getRandomAccount", "result: " + result.getUname());

                    // An empty or null user name ends the handler with no message and leaves this
                    // dialog open.
                    if (result != null && !TextUtils.isEmpty(result.getUname())) {
                        fastResult = result;
                        if (fastResult != null && fastResult.getUname() != null) {

                            // The dialog closes before registration, and toRegister goes on using
                            // mContext after the dismissal.
                            dismiss();

                            // When isContinue is false, registration is skipped and the flag is
                            // set back to true, so a skipped attempt re-arms the next one.
                            if (TwControlCenter.getInstance().isContinue()) {
                                // This login dialog is given to TwControlCenter and is not shown
                                // here; toRegister immediately replaces mProgressdialog with its
                                // own registering dialog, and TwControlCenter still holds the
                                // login one.
                                mProgressdialog = new CustProgressDialog(mContext,
                                        RR.style.tw_LoginDialog, mContext.getString(RR.string.tw_is_logining));
                                TwControlCenter.getInstance().setmDialog(mProgressdialog);
                                toRegister(result.getUname(), result.getPwd());
                            } else {
                                TwControlCenter.getInstance().setContinue(true);
                            }
                        } else {

                            String nohave_account=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_nohave_account"));
                            Toast.makeText(mContext,nohave_account,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                super.onPostExecute(result);
            }
        };


        // The dialog is built on UtilCom's context while its text comes from mContext.
        mDialog=new CustProgressDialog(UtilCom.getInfo().getCtx(), RR.style.tw_LoginDialog,mContext.getString(RR.string.tw_is_checking));

        // If the user dismisses the checking dialog while the fetch is running, cancel(true)
        // interrupts the background work; AsyncTask then calls onCancelled instead of
        // onPostExecute, so no result is handled.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i(TAG, "login: getHistoryAccount dialog onDismiss listener");
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
            }
        });
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The task is started only after the dialog is showing, so the spinner is visible for the
        // whole fetch.
        asyncTask.execute();

    }

    /**
     * This starts the background registration of the given credentials with type "2", guarded by
     * isRegistering, and shows a registering progress dialog while the task runs.
     */
    private void toRegister(final String account, final String password) {
        if (!isRegistering) {
            isRegistering = true;
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext,RR.style.tw_LoginDialog,
                    mContext.getString(RR.string.tw_is_registering));
            mProgressdialog.show();

            mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    return TwLoginControl.getInstance().startRegister(mContext, account, password,"2");
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // The dialog is cleared and the guard reset before the switch, so any result,
                    // success or not, allows a new registration.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isRegistering = false;

                    // REGISTER_SUCCESS is the only result handled as success, and it reports status 0
                    // to the listener. The other listed codes show specific toasts. Every non-success
                    // result, including unlisted codes, reports -260.
                    switch (result) {
                        case NetReturnCode.NET_RETURN_NET_ERROR:
                            Toast.makeText(mContext, RR.string.tw_network_error, Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_ALREADY_EXIST:
                            Toast.makeText(mContext, RR.string.tw_register_already_exist, Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_ERROR_FORMAT:
                            Toast.makeText(mContext, RR.string.tw_input_form_error, Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_ERROR_UNKNOWN:
                            Toast.makeText(mContext, RR.string.tw_unknown_error, Toast.LENGTH_SHORT).show();
                            callRegisterListener(-260);
                            break;
                        case NetReturnCode.REGISTER_SUCCESS:
                           // A successful registration also closes TwChooseLoginDialog when its
                           // getInstance returns a non-null dialog.
                           if (TwChooseLoginDialog.getInstance() != null){
                               TwChooseLoginDialog.getInstance().dismiss();
                           }
                            String cutimg_success = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_cutimg_success"));
                            Toast.makeText(mContext,cutimg_success,Toast.LENGTH_SHORT).show();
                            // The account and password are saved as given under the
                            // eltator_visitor_account and eltator_visitor_password keys through
                            // ImageUtils.
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_account", account);
                            ImageUtils.setSharePreferences(mContext, "eltator_visitor_password", password);
                            TwControlCenter.getInstance().setContinue(true);
                            // The continue flag is set before entering the visitor account with
                            // UtilCom's context.
                            TwControlCenter.getInstance().enterVisitorAccount(UtilCom.getInfo().getCtx(), account,password);

                            callRegisterListener(0);

                            break;
                        default:
                            callRegisterListener(-260);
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
    /**
     * This dismisses the dialog, then sends the status as the what field of an empty Message; with
     * no listener registered, it only dismisses.
     */
    protected void callRegisterListener(int status) {
        dismiss();
        if (EltaTorCallBackListener.mRegisterListener != null) {
            EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(status);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tw_visitorreg_btn){
            Log.i(TAG, "onClick tw_visitorreg_btn");
            getRandomAccount();
        }else if (v == tw_sdk_close_iv){
            dismiss();
        }else if (v == tw_sdk_back_iv){
            dismiss();
        }else{
            Log.i(TAG, "onClick default");
        }
    }

    /**
     * This mirrors the visitor-account Activity's login start with the given credentials. The
     * progress dialog is handed to TwControlCenter without being shown, and registerSuccess is
     * passed true as its last argument.
     */
    public void autoLogin(String account, String password){
        mProgressdialog = new CustProgressDialog(UtilCom.getInfo().getActivity(), RR.style.tw_LoginDialog,
                UtilCom.getInfo().getActivity().getString(RR.string.tw_is_logining));
        TwControlCenter.getInstance().setmDialog(mProgressdialog);
        TwControlCenter.getInstance().registerSuccess(UtilCom.getInfo().getActivity(), account, password,true);

    }
}
