/*
 * Presents the signed-in user's account centre as a dialog fragment. initView looks up each view
 * by resource name and labels the email/upgrade entry, the account name and the role from
 * TwUserInfo and TwPlatform. It then registers the fragment as the click listener for every
 * actionable view. onClick sends each tap to another dialog, a callback or dismissal. onStart
 * sizes the window by orientation. initView also stores the fragment in the static
 * defaultInstance, so code holding that reference can refresh the account label through
 * setAccountView.
 */
package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.UtilCom;

public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

   private TextView tw_confirm_email_tv;
   private TextView tw_change_psd_tv;
   private TextView tw_gift_center_tv;
   private TextView tw_recharge_tv;
   private ImageView tw_close_dai_iv;
   private TextView tw_account_name_tv;
   private TextView tw_account_role_tv;
   private TextView tw_switch_account;
   private TextView tw_call_center;
    /**
     * Assigned in initView to the fragment whose views were most recently bound, so it is null
     * until the first initView; nothing in this file clears it after dismissal.
     */
    public static TwUserCenterDialog defaultInstance;



    public void showDialog(Context context) {
    }
    /**
     * Resolves a view id from its resource name through AppInfoUtils with mContext and the "id"
     * type, so a renamed layout id is only caught at run time, not by the compiler.
     */
    private int getId(String idName) {
        return AppInfoUtils.getStaticId(mContext, idName, "id");
    }
    @Override
    public void onClick(View view) {
        if (view == tw_confirm_email_tv){
            String type = TwUserInfo.getInstance().getType();
            // This uses the same type "1" test that initView uses to pick the label text, so the
            // label and the dialog it opens stay in step; changing one check without the other
            // would mismatch them.
            if(type.equals("1")){
                TwEmailConfirmDialog.getDefault().showDia(mContext,0.65f);
            }else{
                TwAccountUpgradeDialog.getDefault().showDia(mContext,0.65f);
            }

        }else if (view == tw_change_psd_tv){
            // When isFaceBook() is true, the password dialog is replaced by a toast whose text is
            // read from the string resource named tw_facebook_no_xg_name.
            if(TwPlatform.getInstance().isFaceBook()){
                String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_facebook_no_xg_name"));
              ToastUtils.toastShow(mContext,message);
            }else {
                TwChangePsdDia.getDefault().showPsdDia(mContext, 0.65f);
            }

        }else if(view==tw_gift_center_tv){
            TwGiftCenterDialog.getDefault().showDia(mContext, 0.65f);
        }else if (view==tw_recharge_tv){
            TwRechargeRecortDialog.getDefault().showDialog(mContext,0.65f);
        }else if (tw_close_dai_iv==view){
            dismiss();
        }else if(view==tw_switch_account){
            // The callback receives mContext cast to Activity before this dialog closes, so
            // mContext must be an Activity or the cast throws ClassCastException.
            TwCallBack.getInstance().onSwitchAccountResult((Activity)mContext);
            dismiss();
        }else if(view==tw_call_center){//客服中心
            // Each tap builds a new TwCallCenterDialog and adds it through the Activity's
            // framework FragmentManager under the tag "CustomFragmentDialog"; no existing fragment
            // with that tag is looked up first.
            TwCallCenterDialog twCallCenterDialog=new TwCallCenterDialog();
            FragmentManager fm =((Activity)mContext).getFragmentManager();
            twCallCenterDialog.show(fm, "CustomFragmentDialog");
        }
    }

    @Override
    public void onStart() {
        // Sizing runs after super.onStart each time the fragment starts, so it also reapplies
        // after the window returns from the background.
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width depends on orientation. A 1920x1080 landscape screen gives 1920*0.5 = 960 px,
        // and a 1080x1920 portrait screen gives 1080*0.8 = 864 px; the height always wraps the
        // content.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int)(dm.widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public String getLayoutId() {
        // This returns a layout resource name, not a numeric id.
        return "tw_user_center_dialog";
    }

    @Override
    public void initView(View view) {

        defaultInstance=TwUserCenterDialog.this;
        tw_confirm_email_tv = (TextView) view.findViewById(getId("tw_confirm_email_tv"));


        // A type of "1" shows the tw_confirm_tel text and any other type shows tw_account_upgrade;
        // onClick branches on the same test.
        String type = TwUserInfo.getInstance().getType();
        if(type.equals("1")){
            String tw_confirm_tel = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_confirm_tel"));
            tw_confirm_email_tv.setText(tw_confirm_tel);
        }else{
            String tw_account_upgrade = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_account_upgrade"));
            tw_confirm_email_tv.setText(tw_account_upgrade);
        }
        tw_confirm_email_tv.setOnClickListener(this);
        tw_change_psd_tv = (TextView) view.findViewById(getId("tw_change_psd_tv"));
        tw_change_psd_tv.setOnClickListener(this);
        tw_gift_center_tv = (TextView) view.findViewById(getId("tw_gift_center_tv"));
        tw_gift_center_tv.setOnClickListener(this);
        tw_recharge_tv = (TextView) view.findViewById(getId("tw_recharge_tv"));
        tw_recharge_tv.setOnClickListener(this);
        tw_close_dai_iv = (ImageView) view.findViewById(getId("tw_close_dai_iv"));
        tw_close_dai_iv.setOnClickListener(this);
        tw_account_name_tv = (TextView) view.findViewById(getId("tw_account_name_tv"));

        // Type "2" uses the visitor prefix and any other type uses the personal prefix. The prefix
        // is concatenated directly with the user name, so any separator must live in the string
        // resource. setAccountView repeats this logic, and both must be changed together.
        if (TwUserInfo.getInstance().getType().equals("2")){
            String tw_visitor_center_account = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_visitor_center_account"));
            tw_account_name_tv.setText(tw_visitor_center_account+ TwUserInfo.getInstance().getUserName());
        }else {
            String tw_personal_center_account = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_personal_center_account"));
            tw_account_name_tv.setText(tw_personal_center_account + TwUserInfo.getInstance().getUserName());
        }
        tw_account_role_tv = (TextView) view.findViewById(getId("tw_account_role_tv"));
        tw_switch_account = (TextView) view.findViewById(getId("tw_switch_account"));
        tw_switch_account.setOnClickListener(this);

        tw_call_center = ((TextView) view.findViewById(getId("tw_call_center")));
        tw_call_center.setOnClickListener(this);
        // The role label is the tw_role_name prefix followed by the role name when mExtraData and
        // its role name are both non-null; otherwise the tw_role_name_nil text is appended
        // instead.
        String role_name = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_role_name"));
        if(TwPlatform.getInstance().mExtraData!=null&&TwPlatform.getInstance().mExtraData.getRoleName()!=null){
            tw_account_role_tv.setText(role_name+TwPlatform.getInstance().mExtraData.getRoleName());
        }else {
            String role_name_nil = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_role_name_nil"));
            tw_account_role_tv.setText(role_name + role_name_nil);
        }



    }

 /**
  * The null check makes this a no-op before initView has bound tw_account_name_tv; afterwards it
  * reapplies initView's name-label rule with the current TwUserInfo values.
  */
 public void setAccountView(){
     if(tw_account_name_tv !=null){
         if (TwUserInfo.getInstance().getType().equals("2")){
             String tw_visitor_center_account = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_visitor_center_account"));
             tw_account_name_tv.setText(tw_visitor_center_account+ TwUserInfo.getInstance().getUserName());
         }else {
             String tw_personal_center_account = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_personal_center_account"));
             tw_account_name_tv.setText(tw_personal_center_account + TwUserInfo.getInstance().getUserName());
         }
     }


 }

}
