/*
 * Coordinates the SDK's account operations and hands each one to LoginService or SystemService:
 * login, logout, registration, password change and recovery, phone and email binding, and
 * device-info upload. Login runs either on a LoginThread, which reports through a Handler or a
 * process listener, or synchronously through startAutoLogin. Both login paths copy a successful
 * reply into TwBaseInfo.gSessionObj and TwUserInfo, save the credentials in shared preferences and
 * start the floating view. Later calls read the session id from gSessionObj, so they depend on an
 * earlier login or recovery step having set it. The login and forgot-password dialogs are cached
 * in static fields and sized to the screen orientation.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.dialog.TwForgetPasswordDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.model.BBSUrl;
import com.eltator.mobile.net.model.CommenHttpResult;
import com.eltator.mobile.net.model.EncryptType;
import com.eltator.mobile.net.model.FastRegResult;
import com.eltator.mobile.net.model.LoginInfo;
import com.eltator.mobile.net.model.LoginReturn;
import com.eltator.mobile.net.model.RegisterModel;
import com.eltator.mobile.net.service.LoginService;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton reached through getInstance. Dialogs, listeners and the handler are static and shared
 * by all callers. The network methods are instance methods, so they only run once an instance, and
 * with it mLoginService, exists.
 */
public class TwLoginControl {
	private static final String TAG = "TwLoginControl";

	/**
	 * Cached login dialog. Both createLoginDialog overloads return it unchanged while it is
	 * non-null, so destoryDialog or clearAllDialog must clear it before new account text or sizing
	 * takes effect.
	 */
	private static TwLoginDialog mLoginDialog = null;
	private static TwForgetPasswordDialog mForgetPasswordDialog = null;

	private static TwLoginControl mLoginControl = null;

	/**
	 * Static, but assigned only in the private constructor that getInstance runs, so every
	 * instance method sees it set.
	 */
	private static LoginService mLoginService;

	/**
	 * The listener fires after a successful login, once the session and user data are stored. It
	 * runs on the LoginThread worker, or on the caller's thread for startAutoLogin.
	 */
	public static void setOnLoginSendListener(
			TwListeners.OnLoginSendListener listener) {
		TwLoginControl.mOnLoginSendListener = listener;
	}

	private static TwListeners.OnLoginSendListener mOnLoginSendListener;

	/**
	 * When nothing is cached, builds the dialog with blank account and password fields and
	 * isRandom true.
	 */
	public static TwLoginDialog getmLoginDialog(Context context) {
		if (mLoginDialog == null){
			createLoginDialog(context, "", "", true);
		}
		return mLoginDialog;
	}

	public static TwForgetPasswordDialog getmForgetPasswordDialog(
			Context context) {
		if (mForgetPasswordDialog == null){
			createForgetPasswordDialog(context);
		}
		return mForgetPasswordDialog;
	}

	/**
	 * Creates the single instance on first call; its constructor also creates the shared
	 * LoginService.
	 */
	public static TwLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new TwLoginControl();
		}
		return mLoginControl;
	}

	private TwLoginControl() {
		mLoginService = new LoginService();
	}

	/**
	 * When set, LoginThread sends its NetReturnCode value here instead of to
	 * EltaTorCallBackListener.mOnLoginProcessListener.
	 */
	private static Handler mHandler;

	public static Handler getmHandler() {
		return mHandler;
	}

	public static void setmHandler(Handler handler) {
		TwLoginControl.mHandler = handler;
	}

	/**
	 * Returns at once. The outcome arrives later through mHandler or the login process listener.
	 */
	public void startLoginThread(Context context, String account,
			String password, boolean isInput) {
		LoginThread loginThread = new LoginThread(context, account, password,
				isInput);
		loginThread.start();
	}

	public class LoginThread extends Thread {
		private String mAccount;
		private String mPassword;
		private boolean isInput;
		private Context mContext;

		public LoginThread(Context context, String account, String password,
				boolean isInput) {
			this.mAccount = account;
			this.mPassword = password;
			this.isInput = isInput;
			this.mContext = context;
		}

		/**
		 * If init or the request throws, loginReturn stays null and the attempt is reported as a
		 * network error.
		 */
		public void run() {
			LoginReturn loginReturn = null;
			try {
				init(mContext);
				// isInput true sends the password with EncryptType.no; false sends it with
				// EncryptType.md5.
				loginReturn = mLoginService.login(mAccount, mPassword,
						isInput ? EncryptType.no : EncryptType.md5,
						TwBaseInfo.gAppId);
			} catch (Exception e) {
				Log.i(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}
			Log.i("eltator", "登录status:" + loginReturn);
			int what = 0;
			if (loginReturn == null) {
				what = NetReturnCode.NET_RETURN_NET_ERROR;
			} else {
				// ret 1 means success. The reply becomes the global session before the listener
				// and float view run, so both can read the uid and token.
				if (loginReturn.getRet() == 1) {
					TwPlatform.getInstance().setFaceBook(false);
					Log.i("eltator", "resultStr = " + loginReturn);
					TwBaseInfo.gSessionObj = loginReturn;
					TwUserInfo.getInstance().setUid(loginReturn.getUid());
					TwUserInfo.getInstance().setUserName(loginReturn.getUname());
					TwUserInfo.getInstance().setToken(loginReturn.getSessionid());
					TwUserInfo.getInstance().setType(loginReturn.getType());
					TwUserInfo.getInstance().setWhiteListFlag(
							loginReturn.getWhiteListFlag());

					what = NetReturnCode.LOGIN_SUCCESS;
					// Saves the account, the password exactly as passed in, and the uid.
					// getLastLoginInfo and the binding and change-password calls read the account
					// back.
					ImageUtils.setSharePreferences(mContext, "eltator_account",
							mAccount);
					ImageUtils.setSharePreferences(mContext, "eltator_password",
							mPassword);
					ImageUtils.setSharePreferences(mContext,
							"eltator_visitor_uid", loginReturn.getUid());
					if (mOnLoginSendListener != null) {
						mOnLoginSendListener.onLoginSendListenr();
					}
					// The context must be an Activity; the cast happens here on the worker thread.
					startFloatViewService((Activity) mContext);
				} else {
					// Maps error -5 to LOGIN_ERROR_PARAM and -2 to LOGIN_ERROR_FORMAT; any other
					// failure counts as a network error.
					if (loginReturn.getError() == -5) {
						what = NetReturnCode.LOGIN_ERROR_PARAM;
					} else {
						if (loginReturn.getError() == -2) {
							what = NetReturnCode.LOGIN_ERROR_FORMAT;
						} else {
							what = NetReturnCode.NET_RETURN_NET_ERROR;
						}
					}
				}
			}
			// Converts what into the process listener's code: success 0, network error -3,
			// parameter error -4, and anything else, such as LOGIN_ERROR_FORMAT, -100. For
			// example, a reply with error -5 gives LOGIN_ERROR_PARAM and then -4.
			int result = 0;
			if (what == NetReturnCode.LOGIN_SUCCESS) {
				result = 0;
			} else if (what == NetReturnCode.NET_RETURN_NET_ERROR) {
				result = -3;
			} else if (what == NetReturnCode.LOGIN_ERROR_PARAM) {
				result = -4;
			} else {
				result = -100;
			}

			// Only one receiver is notified: the handler gets what, otherwise the listener gets
			// result. With neither set, the outcome is dropped.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(what);
			} else {
				if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
					EltaTorCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(result);
				}
			}
		}

	}

	/**
	 * 
	 * @param context
	 * @param list
	 * @return 返回上一次登录信息（为文本框提供信息）
	 */
	public static LoginInfo getLastLoginInfo(Context context,
			List<LoginInfo> list) {
		String account;
		String password;
		LoginInfo loginInfo;
		loginInfo = new LoginInfo();
		account = ImageUtils.getStringKeyForValue(context, "eltator_account");
		password = ImageUtils.getStringKeyForValue(context, "eltator_password");

		// Saved preferences win only when both account and password are non-empty. Otherwise the
		// last list entry is used: a list of three yields list.get(2), returned as that same
		// object. With nothing saved and a null or empty list, a blank LoginInfo comes back.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			loginInfo.setU(account);
			loginInfo.setP(password);
		} else {
			if (list != null && list.size() > 0) {
				loginInfo = list.get(list.size() - 1);
				Log.i(TAG, "u:" + loginInfo.getU() + ", ");
			}
		}
		return loginInfo;
	}

	/**
	 * Clears the cache only when the dialog is showing. A hidden cached dialog stays in place and
	 * the next createLoginDialog reuses it.
	 */
	public static void destoryDialog() {
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * The arguments apply only when the dialog is first created; the context must be an Activity.
	 */
	public static TwLoginDialog createLoginDialog(Context context,
			String userName, String password, boolean isRandom) {
		if (mLoginDialog == null) {
			mLoginDialog = new TwLoginDialog(context);
			WindowManager wm = ((Activity) context).getWindowManager();
			final int width = wm.getDefaultDisplay().getWidth();
			final int height = wm.getDefaultDisplay().getHeight();
			// In landscape the dialog width equals the screen height, so a 1920x1080 screen gives
			// a 1080-pixel-wide dialog. In portrait it fills the parent width.
			if (width > height) {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						height, RelativeLayout.LayoutParams.WRAP_CONTENT));
			} else {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			mLoginDialog.setAccountText(userName);
			mLoginDialog.setPasswordText(password);
			mLoginDialog.setIsInput(isRandom);
		}
		return mLoginDialog;
	}

	/**
	 * Works like the other overload, but fills the fields from getLastLoginInfo and also hands
	 * loginInfos to TwLoginDialog's static list.
	 */
	public static TwLoginDialog createLoginDialog(Context context,
			List<LoginInfo> loginInfos, boolean isRandom) {
		if (mLoginDialog == null) {
			mLoginDialog = new TwLoginDialog(context);
			WindowManager wm = ((Activity) context).getWindowManager();
			final int width = wm.getDefaultDisplay().getWidth();
			final int height = wm.getDefaultDisplay().getHeight();
			LoginInfo lastLoginInfo = getLastLoginInfo(context, loginInfos);
			if (width > height) {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						height, RelativeLayout.LayoutParams.WRAP_CONTENT));
			} else {
				mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}

			mLoginDialog.setAccountText(lastLoginInfo.getU());
			mLoginDialog.setPasswordText(lastLoginInfo.getP());
			mLoginDialog.setIsInput(isRandom);
			TwLoginDialog.setList(loginInfos);
		}
		return mLoginDialog;
	}

	/**
	 * Always builds a new dialog after clearAllDialog has dismissed both cached ones, so opening
	 * it also closes the login dialog. It uses LinearLayout params with the same orientation rule.
	 */
	public static TwForgetPasswordDialog createForgetPasswordDialog(
			Context context) {
		clearAllDialog();
		mForgetPasswordDialog = new TwForgetPasswordDialog(context);
		WindowManager wm = ((Activity) context).getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		if (width > height) {
			mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(
					height, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return mForgetPasswordDialog;

	}

	/**
	 * Both login paths call this from a non-UI thread, so view work is posted to the Activity's UI
	 * thread.
	 */
	private void startFloatViewService(final Activity context) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TwFloatView.getInstance().startFloatView(context);
			}
		});
	}

	/**
	 * Synchronous login on the caller's thread. Returns 0 on success, -4 on a parameter error and
	 * -100 otherwise; there is no -3 case, and mHandler is never notified.
	 */
	public int startAutoLogin(Context context, String account, String password,
			boolean isInput) {
		int what = 0;
		int result = 0;
		LoginReturn loginReturn = null;
		try {
			init(context);
			loginReturn = mLoginService.login(account, password,
					isInput ? EncryptType.no : EncryptType.md5,
					TwBaseInfo.gAppId);
		} catch (Exception e) {
			Log.i(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "登录status:" + loginReturn);
		// A null reply stores -100 directly in what, not a NetReturnCode constant.
		if (loginReturn == null) {
			what = -100;
		} else {
			if (loginReturn.getRet() == 1) {
				TwPlatform.getInstance().setFaceBook(false);
				TwBaseInfo.gSessionObj = loginReturn;
				// Unlike LoginThread, this path sets no white-list flag and saves no uid.
				TwUserInfo.getInstance().setUid(loginReturn.getUid());
				TwUserInfo.getInstance().setUserName(loginReturn.getUname());
				TwUserInfo.getInstance().setToken(loginReturn.getSessionid());
				TwUserInfo.getInstance().setType(loginReturn.getType());

				what = NetReturnCode.LOGIN_SUCCESS;
				ImageUtils.setSharePreferences(context, "eltator_account",
						account);
				ImageUtils
						.setSharePreferences(context, "eltator_password",
								password);
				// Copies the temporary checkbox state into eltator_is_auto_login, so it persists
				// only after a login succeeds.
				ImageUtils.setSharePreferences(context,
						"eltator_is_auto_login",
						ImageUtils.getStringKeyForBoolValue(context,
								"eltator_checkbox_stute_temp"));

				if (mOnLoginSendListener != null) {
					mOnLoginSendListener.onLoginSendListenr();
				}
				startFloatViewService((Activity) context);
			} else {
				if (loginReturn.getError() == -5) {
					what = NetReturnCode.LOGIN_ERROR_PARAM;
				} else {
					if (loginReturn.getRet() == -2) {
						what = NetReturnCode.LOGIN_ERROR_FORMAT;
					} else {
						what = NetReturnCode.NET_RETURN_NET_ERROR;
					}
				}
			}
		}

		if (what == NetReturnCode.LOGIN_SUCCESS) {
			result = 0;
		} else if (what == NetReturnCode.LOGIN_ERROR_PARAM) {
			result = -4;
		} else {
			result = -100;
		}

		return result;

	}

	/**
	 * Sends the saved account, not a parameter, with the session id from gSessionObj. If
	 * gSessionObj is null, the exception is caught and null is returned. startGetBinding submits
	 * the code this step triggers.
	 */
	public CommenHttpResult startGetBindingCode(Context context, String phone,
			String cellCode) {

		CommenHttpResult result = null;
		try {
			result = mLoginService.bindPhoneCode(ImageUtils
					.getStringKeyForValue(context, "eltator_account"),
					TwBaseInfo.gAppId, phone, cellCode,
					TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + result);
		return result;
	}
	
	/**
	 * Returns an empty CommenHttpResult rather than null when the call throws, including when
	 * gSessionObj is null. startBindingEmail is the follow-up step.
	 */
	public CommenHttpResult startGetBindingEmailCode(Context context, String email){
		
		CommenHttpResult status = new CommenHttpResult();
		try {
			status = mLoginService.bindEmailCode(ImageUtils.getStringKeyForValue(context, "eltator_account"), TwBaseInfo.gAppId, email,
					TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	public CommenHttpResult startBindingEmail(Context context, String security_code){
		
		CommenHttpResult status = new CommenHttpResult();
		try {
			status = mLoginService.bindEmail(TwBaseInfo.gAppId, security_code, TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

	/**
	 * Uses no session id. A thrown exception leaves the empty result.
	 */
	public CommenHttpResult startAccountUpgrade(String uname, String password){
		CommenHttpResult status = new CommenHttpResult();
		try {
			status = mLoginService.startAccountUpgrade(TwBaseInfo.gAppId, uname, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * First step of phone recovery. Returns 1 on success, the server error code otherwise, and -1
	 * if the call throws. On success it stores the returned session id in gSessionObj, creating a
	 * bare LoginReturn when nobody is logged in, because startPasswordCodeCheck and
	 * startFindPassword read it next.
	 */
	public int startFindPasswordCode(Context context, String uname, String phone) {

		int what = -1;
		try {
			CommenHttpResult status = mLoginService.findPasswordCode(uname,
					phone, TwBaseInfo.gAppId);
			if (status.getRet() == 1) {
				if (TwBaseInfo.gSessionObj == null) {
					LoginReturn loginRet = new LoginReturn();
					loginRet.setSessionid(status.getSessionid());
					TwBaseInfo.gSessionObj = loginRet;
				} else {
					TwBaseInfo.gSessionObj.setSessionid(status.getSessionid());
				}
				what = 1;
			} else {
				what = status.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return what;
	}
	
	/**
	 * Email counterpart of startFindPasswordCode, with the same session-id storage for
	 * startFindPsdByEmail to read. The result goes back whatever its ret is.
	 */
	public CommenHttpResult startFindPsdByEmailGetCode(Context context, String uname, String email){
		
		CommenHttpResult status = new CommenHttpResult();
		try {
			status = mLoginService.findPasswordByEmailGetCode(uname, email, TwBaseInfo.gAppId);
			if (status.getRet() == 1) {
				if (TwBaseInfo.gSessionObj == null) {
					LoginReturn loginRet = new LoginReturn();
					loginRet.setSessionid(status.getSessionid());
					TwBaseInfo.gSessionObj = loginRet;
				} else {
					TwBaseInfo.gSessionObj.setSessionid(status.getSessionid());
				}
				TwBaseInfo.gSessionObj.setSessionid(status.getSessionid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Needs the session id stored by startFindPsdByEmailGetCode. Without it, the empty result is
	 * returned.
	 */
	public CommenHttpResult startFindPsdByEmail(Context context, String uname, String security_code) {

		CommenHttpResult status = new CommenHttpResult();
		
		try {
			Log.i("eltator", "startFindPsdByEmail 1");
			status = mLoginService.findPasswordByEmail(uname, security_code, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
			Log.i("eltator", "startFindPsdByEmail 3");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Second recovery step. Returns -1 when the call throws, for example when gSessionObj is null
	 * because startFindPasswordCode never succeeded.
	 */
	public int startPasswordCodeCheck(Context context, String uname, String code) {

		int status = -1;
		try {
			status = mLoginService.findPasswordCodeCheck(uname, code,
					TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	/**
	 * Final recovery step, with the same session dependency and -1 default.
	 */
	public int startFindPassword(Context context, String uname, String newpwd) {

		int status = -1;
		try {
			status = mLoginService.findPassword(uname, newpwd,
					TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}
	
	/**
	 * Takes the session id as an argument instead of from gSessionObj, and does not call init.
	 */
	public int startUploadInfo(String uname, String sid) {

		int status = -1;
		try {
			status = mLoginService.uploadGameInfo(uname, TwBaseInfo.gAppId, sid);
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "UploadInfo:" + status);
		return status;
	}
	
	/**
	 * Submits the code requested by startGetBindingCode. Returns null when the call throws.
	 */
	public CommenHttpResult startGetBinding(Context context, String security_code) {

		CommenHttpResult result = null;
		try {
			result = mLoginService.bindPhone(TwBaseInfo.gAppId, security_code, TwBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + result);
		return result;
	}

	/**
	 * Calls init first, so the key and UDID in ApplicationContext get filled even before any
	 * login.
	 */
	public int uploadType(Context context) {

		int status = -1;
		try {
			init(context);
			status = mLoginService.uploadType();
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	public int uploadLog(Context context, String type, String msglog) {

		int status = -1;
		try {
			init(context);
			status = mLoginService.uploadLog(type, msglog);
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	/**
	 * status stays -2 if init or the request throws; only 1 gives LOGOUT_ACCOUNT_SUCCESS. The
	 * callback runs on this worker thread.
	 */
	public void startLogoutThread(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -2;
				try {
					init(context);
					status = mLoginService.logout(TwBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "startLogoutThread exception:" + e.toString());
				}
				Log.i(TAG, "注销status" + status);
				int what = 0;
				if (status == 1) {
					what = NetReturnCode.LOGOUT_ACCOUNT_SUCCESS;
				} else {
					what = NetReturnCode.LOGOUT_ACCOUNT_FAIL;
				}
				if (EltaTorCallBackListener.mLogoutListener != null) {
					EltaTorCallBackListener.mLogoutListener.callback(what);
				}
			}
		}).start();
	}

	public void startChangePasswordThread(final Context context,
			final String username, final String password,
			final String newPassword) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// -99 marks a thrown exception. Only status 1 maps to success; every other value,
				// -1 and -99 included, maps to MODIFY_PASSWORD_FAIL.
				int status = -99;
				try {
					init(context);
					status = mLoginService.changePassword(ImageUtils
							.getStringKeyForValue(context, "eltator_account"),
							password, newPassword, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj
									.getSessionid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("activity", "登录status:" + status);
				int what = 0;
				if (status == -1) {
					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				} else if (status == -99) {
					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				} else if (status == 1) {
					what = NetReturnCode.MODIFY_PASSWORD_SUCCESS;
				} else {
					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				}
				if (EltaTorCallBackListener.mChangePasswordListener != null) {
					EltaTorCallBackListener.mChangePasswordListener
							.callback(what);
				}
			}
		}).start();
	}

	/**
	 * Synchronous variant that returns the raw service status, or -1 on exception, and does not
	 * call init.
	 */
	public int startChangePassword(Context context, String username,
			String password, String newPassword) {

		int what = 0;
		int status = -1;
		try {
			status = mLoginService.changePassword(ImageUtils
					.getStringKeyForValue(context, "eltator_account"),
					password, newPassword, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj
							.getSessionid());

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "修改密码status:" + what);
		return status;
	}

	public int startRegister(Context context, String username, String password,
			String regType) {
		// -99 survives only when no reply is parsed and maps to NET_RETURN_NET_ERROR. For example,
		// server error -6 gives REGISTER_ALREADY_EXIST, and -3 or any unlisted code gives
		// REGISTER_ERROR_UNKNOWN.
		int status = -99;
		int result = 0;
		try {
			init(context);
			HashMap<String, String> params = new HashMap<String, String>();
			// Fixed server_id "1" plus app and channel ids; getRandomAccount sends the same set
			// minus corps_id.
			params.put("server_id", "1");
			params.put("appid", TwBaseInfo.gAppId);
			params.put("agent_id", CommonFunctionUtils.getAgentId(context));
			params.put("placeid", CommonFunctionUtils.getPlaceId(context));
			params.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			RegisterModel registerModel = mLoginService.register(username, password,
					regType, params);
			if (registerModel.getRet() == 1) {
				status = 1;
			} else {
				status = registerModel.getError();
			}
		} catch (Exception e) {
			Log.i(TAG, "注册 exception:" + e.toString());
		}
		Log.i(TAG, "注册status:" + status);

		if (status == 1) {
			result = NetReturnCode.REGISTER_SUCCESS;
			// Only the username is saved after registering, not the password.
			ImageUtils.setSharePreferences(context, "eltator_account", username);
		} else if (status == -6) {

			result = NetReturnCode.REGISTER_ALREADY_EXIST;
		} else if (status == -8) {

			result = NetReturnCode.REGISTER_ERROR_FORMAT;
		} else if (status == -3) {
			result = NetReturnCode.REGISTER_ERROR_UNKNOWN;
		} else if (status == -99) {
			result = NetReturnCode.NET_RETURN_NET_ERROR;
		} else {
			result = NetReturnCode.REGISTER_ERROR_UNKNOWN;
		}
		return result;
	}

	/**
	 * Returns null when init or the request throws.
	 */
	public FastRegResult getRandomAccount(Context context) {
		FastRegResult result = null;
		try {
			init(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("server_id", "1");
			params.put("appid", TwBaseInfo.gAppId);
			params.put("agent_id", CommonFunctionUtils.getAgentId(context));
			params.put("placeid", CommonFunctionUtils.getPlaceId(context));

			result = SystemService.getInstance().getRandomAccount(params);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	public void uploadInfo(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Device facts are gathered before the try, so only init and upload failures are
				// caught, and those leave uploadStatus at 0.
				String imei = PhoneBaseInfoHelper.getIMEI(context);
				String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = String.valueOf(PhoneBaseInfoHelper
						.getNumCores());
				String totalMemory = PhoneBaseInfoHelper
						.getTotalMemory(context);

				// The IP string is converted by ip2int and sent as decimal text.
				String ipAddress = String
						.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils
								.getStringIPAdress(context)));
				String androidVersion = PhoneBaseInfoHelper
						.getSysVersion(context)[1];

				String agentId = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("imei", imei);
				paramsMap.put("networkType", networkType);
				paramsMap.put("cpuHz", cpuHz);
				paramsMap.put("cpuCores", cpuCores);
				paramsMap.put("totalMemory", totalMemory);
				paramsMap.put("ipAdress", ipAddress);
				paramsMap.put("androidVersion", androidVersion);
				paramsMap.put("agent_id", agentId);
				int uploadStatus = 0;
				try {
					init(context);
					uploadStatus = SystemService.getInstance().uploadBaseInfo(
							paramsMap, TwBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					Log.i(TAG, "uploadInfo exception:" + e.toString());
				}
				Log.i(TAG, "uploadStatus: " + uploadStatus);
				// The eltator_is_upload preference becomes false when the upload returns 1, and
				// true otherwise.
				if (uploadStatus == 1) {
					ImageUtils.setSharePreferences(context,
							"eltator_is_upload", false);
				} else {
					ImageUtils.setSharePreferences(context,
							"eltator_is_upload", true);
				}
			}
		}).start();
	}

	/**
	 * Does work only while UDID or privateKey is missing; once both are set, it returns at once.
	 * Exceptions propagate, and each caller catches them.
	 */
	public void init(Context context) throws Exception {

		if (ApplicationContext.shareContext().UDID == null
				|| ApplicationContext.shareContext().privateKey == null) {
			final TelephonyManager teleManager = (TelephonyManager) context
					.getSystemService(context.TELEPHONY_SERVICE);
			String key = SystemService.getInstance()
					.getPrivateKey(TwBaseInfo.gAppId);

			// The key is built before UDID is assigned, so if the key request throws, UDID stays
			// null and the next init retries. UDID is ANDROID_ID, a hyphen, then the device id.
			ApplicationContext.shareContext().constructPrivateKey(key);
			String udid = Settings.System.getString(
					context.getContentResolver(), Settings.System.ANDROID_ID)
					+ "-" + PhoneBaseInfoHelper.getDeviceId(teleManager);
			ApplicationContext.shareContext().UDID = udid;
		}
	}

	/**
	 * Dismisses both dialogs whether or not they are showing and clears both caches, so the next
	 * create call builds fresh dialogs.
	 */
	public static void clearAllDialog() {
		if (mForgetPasswordDialog != null) {
			mForgetPasswordDialog.dismiss();
			mForgetPasswordDialog = null;
		}
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * Returns null on failure and does not call init.
	 */
	public BBSUrl getBBSAdress(String appid) {
		BBSUrl bbs = null;
		try {
			bbs = SystemService.getInstance().getBBSUrl(appid);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getBBSAdress exception:" + e.toString());
		}
		return bbs;
	}
}
