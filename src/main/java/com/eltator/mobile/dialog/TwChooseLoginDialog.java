/*
 * Offers five sign-in routes and starts the chosen one: member login, quick registration, visitor,
 * Facebook or Google. The constructor applies the dialog style and records itself as the static
 * instance. As a result, getInstance returns the most recently built dialog and only builds one,
 * from UtilCom's context, when none exists. onCreate inflates the layout and routes every button
 * to onClick, which branches on the clicked view. The visitor route reuses stored visitor
 * credentials through autoLogin when both are present and registers a new visitor otherwise.
 */
package com.eltator.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwChooseLoginDialog extends Dialog implements android.view.View.OnClickListener{

    private static final String TAG = "TwChooseLoginDialog";
    private static TwChooseLoginDialog instance;

    private ImageView tw_member_btn_iv;
    private ImageView tw_quickreg_btn_iv;
    private ImageView tw_visitor_btn_iv;
    private ImageView tw_fb_btn_iv;
    private ImageView tw_google_btn_iv;
    private Context mContext;
    private  ViewGroup.LayoutParams mLayoutParams;
    private CustProgressDialog mProgressdialog;

    public static TwChooseLoginDialog getInstance(){

        if (instance == null) {

            instance = new TwChooseLoginDialog(UtilCom.getInfo().getCtx());

        }

        return instance;

    }


    public TwChooseLoginDialog(Context context){

        super(context, RR.style.tw_CustomDialog);

        this.mContext = context;
        // Wrap-content parameters kept for setContentView in onCreate, because the layout is
        // inflated there without a parent.
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRelativeLayout = (RelativeLayout)mLayoutInflater.inflate(UtilCom.getIdByName("layout", "tw_choosetype_login"), null);
        setContentView(mRelativeLayout, mLayoutParams);
        tw_member_btn_iv = (ImageView) mRelativeLayout.findViewById(UtilCom.getIdByName("id", "tw_member_btn_iv"));
        tw_quickreg_btn_iv = (ImageView) mRelativeLayout.findViewById(UtilCom.getIdByName("id", "tw_quickreg_btn_iv"));
        tw_visitor_btn_iv = (ImageView) mRelativeLayout.findViewById(UtilCom.getIdByName("id", "tw_visitor_btn_iv"));
        tw_fb_btn_iv = (ImageView) mRelativeLayout.findViewById(UtilCom.getIdByName("id", "tw_fb_btn_iv"));
        tw_google_btn_iv = (ImageView) mRelativeLayout.findViewById(UtilCom.getIdByName("id", "tw_google_btn_iv"));
        // Each image is made clickable and routed to this dialog's onClick, which tells them apart
        // by identity.
        tw_member_btn_iv.setClickable(true);
        tw_quickreg_btn_iv.setClickable(true);
        tw_visitor_btn_iv.setClickable(true);
        tw_fb_btn_iv.setClickable(true);
        tw_google_btn_iv.setClickable(true);
        tw_member_btn_iv.setOnClickListener(this);
        tw_quickreg_btn_iv.setOnClickListener(this);
        tw_visitor_btn_iv.setOnClickListener(this);
        tw_fb_btn_iv.setOnClickListener(this);
        tw_google_btn_iv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Member login and quick registration leave this dialog open. Only the visitor branch with
        // saved credentials, Facebook and Google dismiss it.
        if (v==tw_member_btn_iv){

            Log.i(TAG, "onClick tw_member_btn_iv");
            Toast.makeText(UtilCom.getInfo().getCtx(),"abcd",Toast.LENGTH_LONG);

            TwPlatform.getInstance().twLogin(UtilCom.getInfo().getActivity());

       }
        else if (v==tw_quickreg_btn_iv){
            Log.i(TAG, "onClick tw_quickreg_btn_iv");
            TwControlCenter.getInstance().register(mContext);
        }
        else if (v==tw_visitor_btn_iv){
            Log.i(TAG, "onClick tw_visitor_btn_iv");
            final String visitorAccount = ImageUtils.getStringKeyForValue(mContext, "eltator_visitor_account");
            final String visitorPassword = ImageUtils.getStringKeyForValue(mContext, "eltator_visitor_password");

            // Both stored values must be non-empty to log in again. If either is missing, for
            // example a saved account with no password, a new visitor registration starts instead
            // and the dialog stays up.
            if (TextUtils.isEmpty(visitorAccount) || TextUtils.isEmpty(visitorPassword)) {

                TwControlCenter.getInstance().visitorreg(mContext);
            } else {
                autoLogin(visitorAccount,visitorPassword);
                dismiss();
            }

        }
        else if (v==tw_fb_btn_iv){

            // The dialog is dismissed before the third-party sign-in starts.
            dismiss();
            FaceBookControl.getInstance().loginFacebook(false);

        }
        else if (v==tw_google_btn_iv){

            dismiss();
            // A sign-in the user starts gets its own status-8 retry.
            GooglePlayControl.getInstance().loginCount = 0;
            TwPlatform.getInstance().googlelogin(false);

        }
        else {
            Log.i(TAG, "onClick default");


        }

    }




    /**
     * The progress dialog is built but not shown here. It is handed to TwControlCenter through
     * setmDialog before registerSuccess is called with the stored name, the password and true.
     */
    public void autoLogin(String userName, String passwd) {

        mProgressdialog = new CustProgressDialog(UtilCom.getInfo().getActivity(), RR.style.tw_LoginDialog,
                UtilCom.getInfo().getActivity() .getString(RR.string.tw_is_logining));
        TwControlCenter.getInstance().setmDialog(mProgressdialog);
        TwControlCenter.getInstance().registerSuccess(UtilCom.getInfo().getActivity(), userName, passwd, true);

    }
}
