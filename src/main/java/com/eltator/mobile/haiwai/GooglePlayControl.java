/*
 * Turns a Google sign-in result into a logged-in SDK session. handleSignInResult stores the
 * account and calls updateUI, which saves the id and calls autoLogin. autoLogin shows a progress
 * dialog and runs AuthTask. AuthTask's background step asks the server through TWGoogleVerify; its
 * UI-thread step fills TwUserInfo, records login type "4", starts the floating view and fires the
 * login callback. GooglePlayUserInfo.account, loginCount and the dialog and task fields are the
 * state these steps share on the single instance.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONObject;

public class GooglePlayControl {
	
	private CustProgressDialog mProgressdialog ;
	private static GooglePlayControl mInstance = null;
	AuthTask authTask;
	
	private GooglePlayControl() {}

	public static GooglePlayControl getInstance() {
		if (mInstance == null) {
			mInstance = new GooglePlayControl();
		}
		return mInstance;
	}

	String TAG = "GooglePlayControl";
	
	/**
	 * Counts every non-null result passed to handleSignInResult. It is only incremented here, and
	 * the status-8 retry is taken only while it equals 1.
	 */
	public int loginCount = 0;
	//登陆
	public void handleSignInResult(GoogleSignInResult result) {
		if (result != null) { 

			loginCount +=1;
			if (result.isSuccess()) {
				// The signed in account is stored in the result.
				GooglePlayUserInfo.account = result.getSignInAccount();
				updateUI();
			} else {
				// status 8: retry the Google sign-in once
				if(result.getStatus().getStatusCode() == 8){
					
					// Example: the first status-8 result sets loginCount to 1 and retries with
					// googlelogin(false). A second one sets it to 2, so nothing is retried or
					// shown; only the warning below is logged.
					if(loginCount ==1) {
					TwPlatform.getInstance().googlelogin(false);}

				}
				else{
					
					// Any other failure shows the localized tw_loginfail text with "code=" and the
					// status code appended.
					String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_loginfail"));
				tip += "code="+result.getStatus().getStatusCode() ;
			ToastUtils.toastShow(UtilCom.getInfo().getActivity(), tip);
				}

				Log.w(TAG,"handleSignInResult result= faile loginCount="+loginCount+ result.getStatus().getStatusMessage()+" "+result.getStatus().getStatusCode());
			}
		}else {
			Log.w(TAG,"handleSignInResult result= null ");
		}
	}
	
	
	public void updateUI() {
		   // Reads the account stored by handleSignInResult, so it must run after a successful
		   // sign-in. The literal string "token" is saved and sent; only the Google id identifies
		   // the user here.
		   String userid = GooglePlayUserInfo.account.getId();
		   String token = "token";
		   ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_uid", userid);
		   ImageUtils.setSharePreferences(UtilCom.getInfo().getActivity(), "eltator_google_token", token);

		   autoLogin(userid, token);
	   
	  }
	  
  	public void autoLogin(String uid,String token){
		
		// This JSON becomes the extension value that TWGoogleVerify both sends and signs.
		String loginParam    = getEltatorLoginParam(uid, token, Util.getDeviceParams(UtilCom.getInfo().getActivity()),CommonFunctionUtils.getAgentId(UtilCom.getInfo().getActivity()),CommonFunctionUtils.getPlaceId(UtilCom.getInfo().getActivity()));
		
		// A new dialog replaces the field on each call and is cancelled in onPostExecute.
		// hideProgressDialog there handles a different dialog, loadingDialog.
		mProgressdialog = new CustProgressDialog(UtilCom.getInfo().getActivity(), RR.style.tw_LoginDialog, UtilCom.getInfo().getActivity().getString(RR.string.tw_is_logining));     
		mProgressdialog.show();
		
		authTask = new AuthTask();
		authTask.execute(new String[]{loginParam});
    }
	  
  	class AuthTask extends AsyncTask<String, Void, GooglePlayUserInfo> {

		/**
		 * Runs off the UI thread. A failing TwLoginControl.init is printed and ignored, so the
		 * server check still runs.
		 */
		protected GooglePlayUserInfo doInBackground(String... args) {
			try{
				  
				  TwLoginControl.getInstance().init(UtilCom.getInfo().getCtx());
			 	  
			} catch(Exception e) {
				  e.printStackTrace();
			}
			
			return TWGoogleVerify.auth(args[0]);
		}
		@Override
		protected void onPostExecute(GooglePlayUserInfo result) {
			com.eltator.mobile.log.Log.i("FacebookUserInfo : "+ result);
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			// auth returns an object on every path, so these two fields alone decide failure.
			// Failure leads to the network error toast, with no user info set and no callback
			// fired.
			if (result.getUsername()==null||!result.isSuc() ) {
				String tip = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "tw_network_error"));
				ToastUtils.toastShow(UtilCom.getInfo().getCtx(), tip);
				return;
			}
		  
				// TwUserInfo is filled before the callback below, so the listener receives the
				// complete values.
				TwUserInfo.getInstance().setUid(result.getUserID()+"");
				TwUserInfo.getInstance().setUserName(result.getUsername());
				TwUserInfo.getInstance().setToken(result.getToken());
				TwUserInfo.getInstance().setThirdUid(result.getSdkUserID());
				TwUserInfo.getInstance().setType(result.getType());
			 
				hideProgressDialog(UtilCom.getInfo().getActivity());			// 隐藏progressdialog
				TwPlatform.getInstance().setLoginType(UtilCom.getInfo().getActivity(),"4");// 保存登录类型
				startFloatViewService(UtilCom.getInfo().getActivity( ));//打开浮动窗口
				TwCallBack.getInstance().getCallBackListener().onLoginResult(TwUserInfo.getInstance());// 回调
				GooglePlay.getInstance().isDoQueryInventoryAsync=false;
				
				AdjustControl.getInstance().onTrackRegisterEvent();
			 
				TwControlCenter.getInstance().upAdjustInfo();
				
		}
	}
  	
	private void startFloatViewService(final Activity context) {

		// runOnUiThread runs the Runnable at once when already on the UI thread, as it is when
		// called from onPostExecute, and posts it otherwise.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				TwFloatView.getInstance().startFloatView(context);
			}
		});
	}
	private String getEltatorLoginParam(String openid,String access_token,String deviceid,String agentId ,String siteId) {

		  // Example: uid 123 and token "token" give an object with openid 123, access_token token,
		  // the device, agent and site values, and an empty token_for_business.
		  JSONObject ext = new JSONObject();
		  try {
			  ext.put("openid", openid);
			  ext.put("access_token", access_token);
			  ext.put("uuid", deviceid);
			  ext.put("agent_id", agentId);
			  ext.put("site_id", siteId);
			  ext.put("token_for_business", "");
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  return ext.toString();
	}
	
	
	 private ProgressDialog loadingDialog = null;
    
	 private void showProgressDialog(Activity context, String message) {
	        if (loadingDialog == null) {
	            loadingDialog = new ProgressDialog(context);
	            loadingDialog.setIndeterminate(true);
	            loadingDialog.setCancelable(false);
	            loadingDialog.setCanceledOnTouchOutside(false);
	            loadingDialog.setMessage(message);
	            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                 
	                }
	            });
	            loadingDialog.show();
	        }
	    }
	 
	 /**
	  * Does nothing when no loadingDialog exists. Clearing the field lets a later
	  * showProgressDialog create a new one.
	  */
	 private void hideProgressDialog(Activity context) {
	        if (loadingDialog != null) {
	            loadingDialog.dismiss();
	            loadingDialog = null;
	        }
	    }
		
}
