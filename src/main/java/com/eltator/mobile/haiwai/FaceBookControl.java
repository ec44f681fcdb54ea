/*
 * Drives Facebook login through the Facebook SDK and turns a successful login into a session with
 * the program's own auth service. initFaceBook must run first: it stores the activity, initialises
 * the SDK and registers the login callback, and the host activity forwards results through
 * setFacebookCallBack. A successful login passes through handleLoginResult to getGraphuser, which
 * fetches token_for_business, stores user id, token and that value through ImageUtils, then calls
 * autoLogin. autoLogin builds a JSON parameter string and runs AuthTask in the background. On
 * success AuthTask fills the TwUserInfo singleton, starts the floating view, notifies the callback
 * listener and sends the Adjust register event.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwSwiAccountCallBack;
import com.eltator.mobile.dialog.TwSwiAccountLoadingDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.Arrays;

import org.json.JSONObject;

public class FaceBookControl {
	private String TAG = "FaceBookControl";
	/**
	 * Each autoLogin call replaces this with a new task.
	 */
	AuthTask authTask;
	/**
	 * Set by the first login error so that exactly one retry in web-only mode happens;
	 * initFaceBook resets it.
	 */
	boolean isfirstFail = false;
	/**
	 * Created in initFaceBook; setFacebookCallBack dereferences it, so init must come first.
	 */
	private CallbackManager callbackManager;
	/**
	 * Activity from initFaceBook, used for stored credentials, starting logins and the auth
	 * request.
	 */
	private Activity mActivity;
	private static FaceBookControl mInstance = null;

	private CustProgressDialog mProgressdialog;
	/**
	 * Non-null only while a dialog is shown; hideProgressDialog clears it so the next show builds
	 * a fresh one.
	 */
	private ProgressDialog loadingDialog = null;

	private FaceBookControl() {
	}

	public static FaceBookControl getInstance() {

		if (mInstance == null) {
			// The instance is checked a second time inside the lock, so the lock is taken only
			// while it is still missing.
			synchronized (FaceBookControl.class) {
				if (mInstance == null) {
					mInstance = new FaceBookControl();
				}
			}
		}
		return mInstance;
	}

	public void initFaceBook(final Activity activity) {
		mActivity = activity;
		isfirstFail = false;
		Log.i("eltator", "init facebook");
		// The SDK is initialised before the callback manager is created and registered.
		FacebookSdk.sdkInitialize(activity);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						// The platform is marked as in Facebook mode and the control type is
						// switched to login before the result is checked.
						TwPlatform.getInstance().setFaceBook(true);
						TwPlatform.CTRL_TYPE = TwPlatform.CTRL_LOGIN;

						if (loginResult == null) {
							Log.e("eltator",
									"LoginResult, FB get LoginResult arg0 is null: ");
						} else {
							Log.i("eltator", "LoginResult, arg0 : " + loginResult.toString());
						}

						// Null or incomplete results are filtered out inside handleLoginResult.
						handleLoginResult(loginResult);

					}

					@Override
					public void onError(FacebookException error) {
						Log.e("eltator",
								"FacebookException , arg0 : "
										+ error.getMessage());

						// On the first error the login switches to web-only and starts again once;
						// every later error, until initFaceBook runs again, shows the
						// connection-error toast.
						if (!isfirstFail) {
							isfirstFail = true;
							setBehavior();
						} else {
							String errorMessage = UtilCom.getInfo()
									.getActivity()
									.getString(
											UtilCom.getIdByName("string",
													"tw_facebook_connect_error"));
							ToastUtils.toastShow( UtilCom.getInfo().getActivity(),
									errorMessage);
						}
					}

					@Override
					public void onCancel() {
						Log.i("eltator", "onCancel facebook login");
						// createInstance must run before CookieSyncManager.getInstance, which
						// throws otherwise; all WebView cookies are then removed and synced, so a
						// following web login starts without stored cookies.
						CookieSyncManager.createInstance(activity);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						CookieSyncManager.getInstance().sync();
					}
				});
	}

	/**
	 * Called from the host activity's onActivityResult so the SDK can deliver login results to the
	 * callback registered in initFaceBook.
	 */
	public void setFacebookCallBack(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void loginFacebook(boolean isAutoLogin) {

		// Auto login shows a loading dialog fragment that either lets the user switch account or,
		// on timeout, logs in silently; the other branch logs out and starts a fresh interactive
		// login.
		if (isAutoLogin) {
			TwSwiAccountLoadingDialog twSwiAccountLoadingDialog = new TwSwiAccountLoadingDialog();
			twSwiAccountLoadingDialog
					.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {

						@Override
						public void timeOutLogin() {
							if (null != TwFloatView.getInstance()) {
								TwFloatView.getInstance().onDestroyFloatView();
							}
							TwPlatform.CTRL_TYPE = TwPlatform.CTRL_FACEBOOK;
							String userid = ImageUtils
									.getStringKeyForValue(mActivity,
											"eltator_facebook_uid");
							String token = ImageUtils
									.getStringKeyForValue(mActivity,
											"eltator_facebook_token");
							String token_for_business = ImageUtils
									.getStringKeyForValue(mActivity,
											"eltator_facebook_tokenfbus");
							// All three stored values are needed for a silent login; if any is
							// empty, the full Facebook login flow runs instead.
							if (TextUtils.isEmpty(userid)
									|| TextUtils.isEmpty(token)
									|| TextUtils.isEmpty(token_for_business)) {
								LoginManager.getInstance()
										.logInWithReadPermissions(
												mActivity,
												Arrays.asList("public_profile"));
							} else {
								autoLogin(userid, token, token_for_business);
							}
						}

						@Override
						public void swiAccount() {
							TwChooseLoginDialog.getInstance().show();
						}
					});

			// The dialog receives the stored value under eltator_account as its name argument.
			Bundle bundle = new Bundle();
			bundle.putString(
					"name",
					ImageUtils.getStringKeyForValue(UtilCom.getInfo()
							.getActivity(), "eltator_account"));
			twSwiAccountLoadingDialog.setArguments(bundle);

			FragmentTransaction ft = UtilCom.getInfo().getActivity()
					.getFragmentManager().beginTransaction();
			ft.add(twSwiAccountLoadingDialog, UtilCom.getInfo().getActivity()
					.getClass().getSimpleName());
			// commitAllowingStateLoss lets the dialog be added even after the activity has saved
			// its state, at the cost of that addition being lost on restore.
			ft.commitAllowingStateLoss();
		} else {
			if (null != TwFloatView.getInstance()) {
				TwFloatView.getInstance().onDestroyFloatView();
			}
			// Logging out first drops the current token, so the SDK starts a new login.
			facebookLogout();
			TwPlatform.CTRL_TYPE = TwPlatform.CTRL_FACEBOOK;
			LoginManager
					.getInstance()
					.logInWithReadPermissions(mActivity,
							Arrays.asList("public_profile"));
		}
	}

	/** 当前环境下不支持facebook登录,以web形式登录 */
	public void setBehavior() {
		// The behaviour is set on the shared LoginManager, so it also applies to every later
		// login.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		loginFacebook(false);
	}

	/** 获取用户的基本数据信息 */
	public void getGraphuser(final LoginResult loginResult) {

		// Asks the Graph API for only the token_for_business field of the logged-in user.
		GraphRequest request = GraphRequest.newMeRequest(
				loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						if (null != object) {
							android.util.Log.i(TAG, "jsonobject" + object);
							String token_for_business = object
									.optString("token_for_business");
							android.util.Log.i(TAG, "fb email token_for_business===>"
									+ token_for_business);
							// Without token_for_business nothing is stored and no auth request
							// starts, so the login ends here.
							if (!TextUtils.isEmpty(token_for_business)) {
								String userid = loginResult.getAccessToken()
										.getUserId();
								String token = loginResult.getAccessToken()
										.getToken();
								ImageUtils.setSharePreferences(mActivity,
										"eltator_facebook_uid", userid);
								ImageUtils.setSharePreferences(mActivity,
										"eltator_facebook_token", token);
								ImageUtils.setSharePreferences(mActivity,
										"eltator_facebook_tokenfbus",
										token_for_business);

								autoLogin(userid, token, token_for_business);
							}
						}
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "token_for_business");
		request.setParameters(parameters);
		request.executeAsync();
	}

	public void getAppFriends() {
		// Only logs the response; no result reaches any caller.
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/friends?fields=id,name,picture{url}", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						/* handle the result */
						Log.i(TAG, "response=" + response.toString());
					}
				});
		request.executeAsync();
	}

	public void getTaggable_friends() {
		// Same as getAppFriends but for the taggable_friends edge; the response is only logged.
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/taggable_friends?fields=id,name,picture{url}", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						/* handle the result */
						Log.i(TAG, "response=" + response.toString());
					}
				});
		request.executeAsync();
	}

	private void handleLoginResult(LoginResult loginResult) {
		// The result must carry an access token with both a user id and a token string; anything
		// missing is logged and the login is dropped.
		if (null == loginResult || null == loginResult.getAccessToken()
				|| null == loginResult.getAccessToken().getUserId()
				|| null == loginResult.getAccessToken().getToken()) {
			android.util.Log.e("eltator",
					"null=arg0||null!=arg0.getAccessToken()||null!=arg0.getAccessToken().getUserId()||null!=arg0.getAccessToken().getToken()");
			return;
		}

		getGraphuser(loginResult);
	}

	public void autoLogin(String openid, String access_token,
			String token_for_business) {

		// Device params, agent id and place id are collected from the activity; the place id is
		// sent under the key site_id.
		String paramString = getEltatorLoginParam(openid, access_token,
				token_for_business, Util.getDeviceParams(mActivity), CommonFunctionUtils.getAgentId(mActivity), CommonFunctionUtils.getPlaceId(mActivity));
		authTask = new AuthTask();
		authTask.execute(paramString);
	}

	class AuthTask extends AsyncTask<String, Void, FacebookUserInfo> {

		@Override
		protected FacebookUserInfo doInBackground(String... params) {
			// Only the first parameter is used.
			String loginParam = params[0];
			try {
				// Runs on the background thread; a failure here is printed and the auth request
				// still proceeds.
				TwLoginControl.getInstance().init(UtilCom.getInfo().getCtx());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TWVerify.auth(mActivity, loginParam);
		}

		@Override
		protected void onPostExecute(FacebookUserInfo result) {

			// A null username or a false isSuc counts as failure and shows the network-error
			// toast, leaving TwUserInfo unchanged.
			if (result.getUsername() == null || !result.isSuc()) {
				String errorMessage = UtilCom.getInfo().getActivity()
						.getString(UtilCom.getIdByName("string", "tw_network_error"));
				ToastUtils.toastShow(UtilCom.getInfo().getCtx(), errorMessage);
				return;
			} else {
				Log.i("FacebookUserInfo : " + result);
				// Appending an empty string turns the id into a String whatever its type.
				TwUserInfo.getInstance().setUid(result.getUserID() + "");
				TwUserInfo.getInstance().setUserName(result.getUsername());
				TwUserInfo.getInstance().setToken(result.getToken());
				TwUserInfo.getInstance().setThirdUid(result.getSdkUserID());
				TwUserInfo.getInstance().setType(result.getType());
				TwPlatform.getInstance().setLoginType(
						UtilCom.getInfo().getActivity(), "3");
				// onPostExecute runs on the UI thread, so the dialog can be dismissed directly
				// here.
				hideProgressDialog(mActivity);
				startFloatViewService(mActivity);
				// The listener is notified before the Adjust register event and upAdjustInfo run.
				TwCallBack.getInstance().getCallBackListener()
						.onLoginResult(TwUserInfo.getInstance());
				GooglePlay.getInstance().isDoQueryInventoryAsync = false;
				AdjustControl.getInstance().onTrackRegisterEvent();
				TwControlCenter.getInstance().upAdjustInfo();
			}

		}

	}

	private void startFloatViewService(final Activity context) {
		// 在这里启动浮动服务
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TwFloatView.getInstance().startFloatView(context);
			}
		});
	}

	private String getEltatorLoginParam(String openid, String access_token,
			String token_for_business, String deviceid, String agentId,
			String siteId) {
		// Builds the request body with keys openid, access_token, token_for_business, uuid,
		// agent_id and site_id.
		JSONObject jsonObj = new JSONObject();
		try {
			// If a put fails, later keys are left out, but the JSON built so far is still
			// returned.
			jsonObj.put("openid", openid);
			jsonObj.put("access_token", access_token);
			jsonObj.put("token_for_business", token_for_business);
			jsonObj.put("uuid", deviceid);
			jsonObj.put("agent_id", agentId);
			jsonObj.put("site_id", siteId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	private void showProgressDialog(Activity context, String message) {
		// A dialog is built only when none is held, so repeated calls never stack dialogs; it
		// cannot be cancelled by back or by touching outside.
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

	private void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void facebookLogout() {
		// Clears the SDK's current login; loginFacebook(false) calls this before each fresh login.
		LoginManager.getInstance().logOut();
	}

}
