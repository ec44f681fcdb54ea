/*
 * Connects the SDK's login, logout, account-switch and payment flows to one game-supplied
 * listener, held by a single shared instance. setEltatorCallback stores the activity and listener
 * that later calls rely on. Login and logout clear the shared TwUserInfo fields and remove the
 * float view before notifying the listener. A payment runs as two chained AsyncTasks: doPay asks
 * the server for a charge-platform flag, then either opens the pay-way dialog or, for Google
 * billing, checks Play services and runs getOrderId. getOrderId posts the JSON from
 * getThirdPayParam and passes the returned order and key to GooglePlay.
 */
package com.eltator.mobile.haiwai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPayWayControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.RechargeType;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

public class TwCallBack {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static TwCallBack mInstance;
	/**
	 * Replaced only by a non-null callback in setEltatorCallback, so passing null keeps the
	 * previous listener.
	 */
	private TwCallBackListener mCallBack;
	/**
	 * Set by setEltatorCallback and used for dialogs, runOnUiThread and the Play services check,
	 * instead of the activity passed to each call.
	 */
	private Activity mActivity;

	private AsyncTask<String, Void, String> getOrderTask;
	private AsyncTask<String, Integer, String> payTypeAsyncTask;
	/**
	 * The last params passed to doPay; getThirdPayParam reads them while building the order
	 * request.
	 */
	private TwPayParams twPayParams;
	/**
	 * Channel code sent both to the platform-flag query and to the order request.
	 */
	private final String GOOGLE_PAY = "3";

	/**
	 * Shared by both pay tasks; hideProgressDialog sets it to null, so the next show builds a new
	 * dialog on the context given then.
	 */
	private ProgressDialog loadingDialog = null;

	private TwCallBack() {
	}

	public static TwCallBack getInstance() {
		if (mInstance == null) {
			mInstance = new TwCallBack();
		}
		return mInstance;
	}

	public TwCallBackListener getCallBackListener() {
		if (mCallBack != null) {
			return mCallBack;
		}
		return null;
	}

	/**
	 * The activity is always replaced, even by null, while the listener is replaced only when
	 * non-null.
	 */
	public void setEltatorCallback(Activity activity, TwCallBackListener callback) {
		mActivity = activity;
		if (callback != null) {
			mCallBack = callback;
		}
	}

	public void eltatorLogin(Activity activity) {
		// Starts the control-centre login with no preset account; the listener below relays its
		// results.
		TwControlCenter.getInstance().login(activity, false, "", new EltaTorCallBackListener.OnLoginProcessListener() {
			// A logout reported by the login flow clears the same user fields as logout() and
			// removes the float view, but only when a listener is set; it skips the Google
			// sign-out and the pay-dialog cleanup.
			@Override
			public void finishLogoutProcess(int code) {
				if (mCallBack != null) {
					Log.i("SDK logout");
					TwUserInfo.getInstance().setThirdUid(null);
					TwUserInfo.getInstance().setToken(null);
					TwUserInfo.getInstance().setUid(null);
					TwUserInfo.getInstance().setUserName(null);
					TwFloatView.getInstance().onDestroyFloatView();
					mCallBack.onLogoutResult();
				}
			}

			// Only code 0 counts as success and other codes are ignored. On success the listener
			// gets the user info, the inventory-query flag is reset and upAdjustInfo is called.
			@Override
			public void finishLoginProcess(int code) {
				if (code == 0) {
					Log.i("eltator","userid : "+TwUserInfo.getInstance().getUid());
					if (mCallBack != null) {
						mCallBack.onLoginResult(TwUserInfo.getInstance());
						GooglePlay.getInstance().isDoQueryInventoryAsync=false;
						TwControlCenter.getInstance().upAdjustInfo();
					}
				}

			}
		});
	}

	/**
	 * Logs out of Facebook and the SDK, then tells the game to switch accounts; with no listener
	 * none of this runs.
	 */
	public void onSwitchAccountResult(Activity activity) {
		if (mCallBack != null) {
			FaceBookControl.getInstance().facebookLogout();
			logout(activity);
			mCallBack.onSwitchAccount();
		}
	}

	/**
	 * The Google sign-out, the login counter reset and the pay-dialog close run even without a
	 * listener; clearing the user fields and notifying run only with one.
	 */
	public void logout(Activity activity) {
		LoginGooglePlay.signOut();
		GooglePlayControl.getInstance().loginCount=0;
		if(TwPayWayControl.getPayWayDialog() != null){
			TwPayWayControl.destoryDialog();
		}
		if (mCallBack != null) {
			TwUserInfo.getInstance().setThirdUid(null);
			TwUserInfo.getInstance().setToken(null);
			TwUserInfo.getInstance().setUid(null);
			TwUserInfo.getInstance().setUserName(null);
			TwFloatView.getInstance().onDestroyFloatView();
			mCallBack.onLogoutResult();
		}
	}

	/**
	 * Repeats the success steps of finishLoginProcess, without a result code.
	 */
	public void onLoginResult() {
		if (mCallBack != null) {
			mCallBack.onLoginResult(TwUserInfo.getInstance());
			GooglePlay.getInstance().isDoQueryInventoryAsync=false;
			TwControlCenter.getInstance().upAdjustInfo();
		}
	}

	public void onAccountUpgradeResult() {
		if (mCallBack != null) {
			mCallBack.onAccountUpgrade(TwUserInfo.getInstance());
		}
	}

	/**
	 * Needs setEltatorCallback to have run first, because the dialog and runOnUiThread use
	 * mActivity without a null check. Also stores params for getThirdPayParam, which reads
	 * twPayParams.
	 */
	public void doPay(final Activity activity, final TwPayParams params) {
		this.twPayParams = params;

		// Runs the platform-flag query off the main thread; onPreExecute and onPostExecute run on
		// the UI thread.
		payTypeAsyncTask = new AsyncTask<String, Integer, String>() {
			String result;
			@Override
			protected void onPreExecute() {
				// The message text comes from UtilCom's activity, while the dialog is attached to
				// mActivity.
				String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_get_order"));
				showProgressDialog(mActivity, message);
			}

			@Override
			protected String doInBackground(String... params) {
				if (isCancelled()) {
					return null;
				}
				// Blocking network call whose string reply picks the pay route in onPostExecute.
				result = SystemService.getInstance().getChargePlatformFlag(TwBaseInfo.gAppId,GOOGLE_PAY , TwUserInfo.getInstance().getUserName(),CommonFunctionUtils.getAgentId(activity),CommonFunctionUtils.getPlaceId(activity));
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				hideProgressDialog(mActivity);
				if(result != null) {
					Log.i("eltator", "payresult : " + result);
				}
				
				// Null and "-1" both count as a network failure. Any other reply counts as success
				// and marks GETORDER_STATU as 4 before a pay route is picked; a failure marks it too.
				if(result != null && !result.equals("-1")){
					TwPlatform.GETORDER_STATU = 4;
					// A THIRD_TYPE recharge type shows the pay-way dialog whatever flag the server
					// sent.
					if(RechargeType.getType() == RechargeType.THIRD_TYPE){
						if(TwPayWayControl.getPayWayDialog() != null){
							TwPayWayControl.destoryDialog();
						}
						TwPayWayControl.createPayWayDialog(activity, params).show();
					}else if(result.equals("0")|| result.equals("") || result == null){ //默认是 Google支付
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(checkPlayServices()){
									getOrderId(params);
								}
							}
						});
					}else{  //显示支付方式选择框
						// Any other flag, such as "2", destroys an older dialog before a fresh one
						// is shown.
						if(TwPayWayControl.getPayWayDialog() != null){
							TwPayWayControl.destoryDialog();
						}
						TwPayWayControl.createPayWayDialog(activity, params).show();
					}
					
				}else{
					//-1 当作网络异常
					TwPlatform.GETORDER_STATU = 4;
					Log.i("eltator","result is null");
					String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_net_error"));
					ToastUtils.toastShow(activity, message);
				}
				
				super.onPostExecute(result);
			}
		};
		payTypeAsyncTask.execute("");
	}
	
	/**
	 * Returns true only when googleserviceFlag is set and Play services reports status 0; both
	 * failure cases show the same tip dialog and return false.
	 */
	public boolean checkPlayServices(){
		//如果这里为true表示有googlepay能力
		boolean checkServices = false;
		if(!LoginGooglePlay.googleserviceFlag){
			String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_tip_dis"));
			String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_google_fail_tip"));
			UtilCom.showMessage(title, message);
		}else{
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
			if(result != 0){
				String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_tip_dis"));
				String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_google_fail_tip"));
				UtilCom.showMessage(title, message);
			}else{
				checkServices = true;
			}
		}
		return checkServices;
	}
	
	@SuppressLint("StaticFieldLeak")
	private void getOrderId(final TwPayParams params) {
		// get order info
		getOrderTask = new AsyncTask<String, Void, String>() {
			String pkey = "";
			String order = "";

			@Override
			protected void onPreExecute() {
				String message=UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_get_order"));
				showProgressDialog(mActivity, message);
			}

			@Override
			protected String doInBackground(String... params) {
				
				Log.i("eltator"," TwBaseInfo.gAppId : "+TwBaseInfo.gAppId);
				Log.i("eltator"," getThirdOrderId...doInBackground : ");
				
				// Sends the app id, the app key, the Google channel code and the JSON built by
				// getThirdPayParam.
				String json=PayService.getInstance().getThirdOrderId(TwBaseInfo.gAppId, TwBaseInfo.gAppKey,GOOGLE_PAY, getThirdPayParam());

				Log.i("eltator", "getOrderId json : " + json);
				// Returns the "data" string only when the reply parses and ret is "1"; a null
				// reply, bad JSON or any other ret, for example {"ret":"0"}, yields "-1".
				if (json != null) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (obj != null) {
						String ret = obj.optString("ret");
						if (ret.equals("1")) {
							String data = obj.optString("data");
							return data;
						}

					}
				}
				return "-1";
			}

			@Override
			protected void onPostExecute(String data) {
				Log.i("eltator", "data : " + data);
				hideProgressDialog(mActivity);
				// The status is set to 4 whether or not an order came back.
				TwPlatform.GETORDER_STATU = 4;
				if(!data.equals("-1")){
					try {
						// data must itself be JSON text. A missing orderID or pkey becomes an
						// empty string through optString. A parse failure only prints the trace,
						// so no billing starts and no toast is shown.
						JSONObject dataObj = new JSONObject(data);
						order = dataObj.optString("orderID");
						pkey = dataObj.optString("pkey");	
						Log.i("eltator", "order : " + order);
						Log.i("eltator", "pkey : " + pkey);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The control and pay state flags are set before GooglePlay takes
								// over the purchase with the order and key.
								TwPlatform.CTRL_TYPE = 1;
								TwPlatform.PAY_STUTE = 5;
								GooglePlay.getInstance().initGooglePay(mActivity, pkey, order, params);
							}			
						});		
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					String message = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_get_orderfail"));
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
				}			
			}
		};
		getOrderTask.execute();
	}

	/**
	 * Builds the ext JSON for the order request from the user info, device data and twPayParams,
	 * so doPay must have stored params first.
	 */
	private String getThirdPayParam() {

		JSONObject ext = new JSONObject();
		try {
			Log .i("eltator",TwUserInfo.getInstance().getUid());
			ext.put("openid", TwUserInfo.getInstance().getUid());
			Log .i("eltator",Util.getDeviceParams(mActivity));
			ext.put("uuid", Util.getDeviceParams(mActivity));
			Log .i("eltator",TwUserInfo.getInstance().getUid());
			ext.put("userID", TwUserInfo.getInstance().getUid());
			ext.put("userName", TwUserInfo.getInstance().getUserName());
			Log .i("eltator",twPayParams.getRoleName());
			ext.put("roleName", twPayParams.getRoleName());
			Log .i("eltator",twPayParams.getServerId());
			ext.put("serverID", twPayParams.getServerId());
			Log .i("eltator",twPayParams.getPrice()+"");
			// Values are appended to "" so each field is sent as a string; for example, a numeric
			// price of 30 becomes "30".
			ext.put("money", twPayParams.getPrice() + "");
			Log .i("eltator",twPayParams.getExt()+"");
			ext.put("ext", twPayParams.getExt() + "");
			ext.put("productid", twPayParams.getPruductId() + "");
			ext.put("cp_orderid", twPayParams.getCpOrderId() + "");
			ext.put("roleID", twPayParams.getRoleId() + "");

			// android_id stays empty whenever gps_adid is set, and is filled from the device id
			// only when gps_adid is empty.
			String gps_adid = AdjustControl.gps_adid;
			String android_id = "";
			if (TextUtils.isEmpty(gps_adid)) {
				android_id = UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity());
			}
			ext.put("adid", Adjust.getAdid()+"");
			ext.put("mac", UtilCom.getOnlyDevice(UtilCom.getInfo().getActivity()) + "");
			ext.put("android_id", android_id);
			// A null gps_adid leaves the key out, because JSONObject.put with a null value removes
			// the mapping.
			ext.put("gps_adid", gps_adid);


		} catch (Exception e) {

			// Any failure, such as twPayParams being null, stops the filling, and the partly
			// filled object is still returned.
			e.printStackTrace();
			android.util.Log.e("eltator", "getThirdPayParam is exception");
		}

		return ext.toString();

	}

	/**
	 * Reuses the current dialog if one is open, so the first caller's context is used until it is
	 * hidden. Back-key cancel closes the dialog without stopping the running task.
	 */
	private void showProgressDialog(Activity context, String message) {

		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);

		}
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(message);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		loadingDialog.show();
	}

	/**
	 * Dismisses and drops the shared dialog so that the next show creates a new one.
	 */
	private void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Implemented by the game and registered through setEltatorCallback.
	 */
	public interface TwCallBackListener {

		void onLoginResult(TwUserInfo userInfo);

		void onAccountUpgrade(TwUserInfo userInfo); // 账号升级回调

		void onLogoutResult();

		void onPayResult(int payResult);

		void onSwitchAccount(); // 切换帐号

	}

}
