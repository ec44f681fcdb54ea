/*
 * Serves as the single entry point a game calls into: one lazily created instance forwards most
 * calls to TwControlCenter, TwCallBack and the Facebook and Google Play controllers, and relays
 * Activity lifecycle events to them. twInitSDK has to run first, because it registers the game's
 * callback listener, builds the app info handed to TwControlCenter and sets up networking, the X5
 * core and Google Play. The static fields CTRL_TYPE and GETORDER_STATU are shared state:
 * googlelogin sets CTRL_TYPE so twOnActivityResult can route a returned result, and twPay uses
 * GETORDER_STATU to refuse a second order while one is marked as begun. chooselogin picks a login
 * path from the login type saved in preferences.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.eltator.mobile.activity.LoginGooglePlay;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.dialog.TwChooseLoginDialog;
import com.eltator.mobile.dialog.TwSwiAccountCallBack;
import com.eltator.mobile.dialog.TwSwiAccountLoadingDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.gamenotice.TwShowGameNotice;
import com.eltator.mobile.googlebase.GooglePlay;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.haiwai.FaceBookShareControl;
import com.eltator.mobile.haiwai.GooglePlayControl;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.service.SystemService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.okhttpbuild.OkhttpSetData;
import com.eltator.mobile.orderSyn.Budan;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.service.AdvanceLoadX5Service;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class TwPlatform {
	/**
	 * Values for GETORDER_STATU; twPay treats GETORDER_BEGIN as a busy mark that blocks a new
	 * order.
	 */
	public static final int GETORDER_BEGIN = 3; //订单开始
	public static final int GETORDER_END = 4; // 订单结束
	public static final int PAY_BEGIN = 5;
	public static final int PAY_END = 6;
	/**
	 * Values for CTRL_TYPE, compared in twOnActivityResult to decide which controller receives an
	 * activity result.
	 */
	public static final int CTRL_PAY = 1;// 支付
	public static final int CTRL_LOGIN = 2;// 登陆
	public static final int CTRL_FACEBOOK = 10;
	public static final int CTRL_GOOGLELOGIN = 11;

	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;// 竖屏
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;// 横屏
	public static final int SCREEN_ORIENTATION_AUTO = 2;// 自动旋转

	/**
	 * These codes are compared against CTRL_TYPE in twOnActivityResult, not against the request
	 * code, so camera and gallery results reach CamearPhotoControl only while CTRL_TYPE holds one
	 * of them.
	 */
	public static final int CODE_CAMERA_REQUEST = 21;
	public static final int CODE_GALLERY_REQUEST = 22;
	public static final int CODE_RESULT_REQUEST = 23;

	public static final int SCREEN_CAPTURE = 99;
	/**
	 * Starts at -1, which matches no routed value, so before any login or pay sets it,
	 * twOnActivityResult forwards only a result whose request code equals
	 * LoginGooglePlay.RC_SIGN_IN.
	 */
	public static int CTRL_TYPE = -1;
	/**
	 * Starts at 0, so the first twPay call passes the order gate; within this class only twPay
	 * writes it, setting it to GETORDER_BEGIN.
	 */
	public static int GETORDER_STATU = 0;
	public static int PAY_STUTE = -2; //订单状态
	LoginGooglePlay loginGooglePlay;

	/**
	 * Holds the one instance; the first getInstance call creates it and every later call returns
	 * the same object.
	 */
	private static TwPlatform commplatform = null;

	private Dialog mDialog = null;

	public static TwPlatform getInstance() {
		if (commplatform == null) {
			commplatform = new TwPlatform();
		}
		return commplatform;
	}
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private TwPlatform() {

	}

	public void twInitFacebook(Activity activity){
		FaceBookControl.getInstance().initFaceBook(activity);
	}

	private boolean isFaceBook = false;

	public boolean isFaceBook() {
		return isFaceBook;
	}

	public void setFaceBook(boolean faceBook) {
		this.isFaceBook = faceBook;
	}

	public static int sdkType = 0;

	/**
	 * 初始化接口
	 * @param context
	 * @param eltaTorCallBackListener
	 */
	public void twInitSDK(Activity context,TwCallBack.TwCallBackListener eltaTorCallBackListener){
		// OkHttp is set up with the application context first, so the network calls made later in
		// this method have a client.
		OkhttpSetData.getDefault().initOkHttp(context.getApplication());
		loginGooglePlay = new LoginGooglePlay(context);
		// The game's listener is registered before TwControlCenter is initialised, so results
		// raised during the steps below have somewhere to go.
		TwCallBack.getInstance().setEltatorCallback(context, eltaTorCallBackListener);
		TwAppInfo appInfo = new TwAppInfo();
		appInfo.setActivity(context);
		appInfo.setCtx(context);
			// App id, key and SDK version come from manifest meta-data; appending "" to key and
			// version turns a missing value into the string "null" rather than null.
			appInfo.setAppId(Util.getStringFromMateData(context,
					"TPLAY_APP_ID"));
			appInfo.setAppKey(Util.getStringFromMateData(context,
					"TPLAY_APP_KEY")+"");
			appInfo.setSdkVersion(Util.getStringFromMateData(context,
					"BUGLY_APP_VERSION")+"");
			// TwControlCenter keeps this app info, which later calls such as login, account lookup
			// and logout go through.
			TwControlCenter.getInstance().inital(appInfo);
		// The X5 core is pre-initialised only when it is not already inited, then
		// AdvanceLoadX5Service is started so the core loads before any web page needs it.
		if(QbSdk.isTbsCoreInited() == false) {
			QbSdk.preInit(context, null);
		}
		Intent x5Service = new Intent(context, AdvanceLoadX5Service.class);
		context.startService(x5Service);

			EltatorManage.getInstance().activateGame(context);
			ImageUtils.getStringKeyForValue(
					context, "eltator_uploadtype");
			TwControlCenter.getInstance().uploadType(context);
			TwControlCenter.getInstance().uploadLog(context,"get_type","");
		UtilCom.setIsOpenBuglyLog(false);
		// Google Play is initialised last, after the activity and app info are in place.
		GooglePlay.getInstance().initGoogle(context, "1");

	}

	/**
	 * 显示游戏公告
	 * @param appId
	 * @param listener
	 */
	public void showGameNotice(Activity context,String appId, TwListeners.OnPopupMissListener listener) {
		TwShowGameNotice.show(context,appId, listener);
	}

	public void setAutoLogin(Activity context,boolean auto){
		ImageUtils.setSharePreferences(context,"eltator_is_auto_login", auto);
	}

	public void setLoginType(Activity context,String type){
		ImageUtils.setSharePreferences(context,"eltator_type", type);
	}

	public void twSetScreenOrientation(int orientation) {
		TwControlCenter.getInstance().setScreenOrientation(orientation);
	}

	public boolean twIsLogined(Context context) {
		return TwControlCenter.getInstance().isLogin(context);
	}

	public String twGetAccountName(Context context) {
		return TwControlCenter.getInstance().getAccount(context);
	}

	/**
	 * 支付
	 * @param activity
	 * @param platformParams
	 */
	public void twPay(Activity activity,TwPayParams platformParams) {
		// A null uid means no user is logged in, so a "please log in" toast is shown and no order
		// is attempted.
		if(TwUserInfo.getInstance().getUid() != null) {
			// Example: GETORDER_STATU is 0, so it becomes 3 and doPay runs; a second tap while it
			// is still 3 shows the "do not order" toast instead of opening a second order.
			if(GETORDER_STATU != GETORDER_BEGIN) {
				GETORDER_STATU = GETORDER_BEGIN;
				TwCallBack.getInstance().doPay(activity,platformParams);
			}else{
				// Message text is looked up by resource name through the activity stored in
				// UtilCom, not through the activity passed in.
				String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_donot_order"));
				Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
			}
			Log.i("eltator","params.getPruductId()  :  "+platformParams.getPruductId());
		}else{
			String msg = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_please_login"));
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void twSetOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener listener) {
		TwControlCenter.getInstance().setOnExitPlatform(listener);
	}

	public void twLogout(Activity context) {
		TwCallBack.getInstance().logout(context);
	}

	public void twLogout(Context context,final EltaTorCallBackListener.OnCallbackListener callbackListener) {
		TwControlCenter.getInstance().logout(context,callbackListener);
	}

	public void twRegister(Context context) {
		TwControlCenter.getInstance().register(context);
	}

	public boolean twIsAutoLogin(Context context){
		return TwControlCenter.getInstance().isAutoLogin(context);
	}
	/**
	 * Guards run in order: missing required permissions trigger a permission request and nothing
	 * else; a null UtilCom.getInfo() means initialisation did not happen, so a restart message is
	 * shown; fast repeat taps and no network return silently.
	 */
	public void chooselogin(final Activity context,boolean isAutoLogin) {

		if (!PermissionApply.getInstance().checkSDkMustP(context)) {
			PermissionApply.getInstance().checkAll(context);
		}else if(UtilCom.getInfo() != null){
			if (Util.isFastDoubleClick(context)) {// 防止快速点击
				return;
			}
			if (!CommonFunctionUtils.isNetWorkAvailable(context)) {// 网络不可用
				return;
			}
			// Any current session is logged out before a new login starts.
			twLogout(context);
			if (isAutoLogin) {
				// The saved login type selects the path: "1" or "2" logs in with the stored
				// account and password, "3" uses Facebook, "4" uses Google, and any other value
				// opens the login chooser.
				String type = ImageUtils.getStringKeyForValue(context, "eltator_type");
				if (type.equals("1") || type.equals("2")) {
					String uName = TwControlCenter.getInstance().getAccount(context);
					String pwd = ImageUtils.getStringKeyForValue(context, "eltator_password");
					// Auto login needs both a stored account name and a stored password; if either
					// is empty the chooser is shown instead.
					if (!TextUtils.isEmpty(uName) && !TextUtils.isEmpty(pwd)) {
						TwControlCenter.getInstance().userAutologin(context, uName, pwd,true);
					} else {
						TwChooseLoginDialog.getInstance().show();
					}
				} else if (type.equals("3")) {
					FaceBookControl.getInstance().loginFacebook(true);
				} else if (type.equals("4")) {
					// The Google login attempt counter is reset before a fresh auto login.
					GooglePlayControl.getInstance().loginCount = 0;
					googlelogin(true);
				} else if (UtilCom.getInfo().getCtx() != null) {
					TwChooseLoginDialog.getInstance().show();
				}
			} else {
				// Without auto login the chooser is shown only while the stored activity is not
				// finishing, so no dialog is attached to a closing window.
				if(UtilCom.getInfo().getCtx() != null && !UtilCom.getInfo().getActivity().isFinishing()){
					TwChooseLoginDialog.getInstance().show();
				}
			}
		}
		else {
			PermissionApply.getInstance().showMessage(context,"提示","遊戲初始化失敗。請重新啟動試試。");
		}
	}

	public void googlelogin( boolean isAutoLogin) {
		// CTRL_TYPE is set before sign-in starts so that twOnActivityResult sends the returned
		// intent to the Google sign-in handler.
		CTRL_TYPE = CTRL_GOOGLELOGIN;
		// The floating view is torn down while a login is in progress.
		if (TwFloatView.getInstance() != null) {
			TwFloatView.getInstance().onDestroyFloatView();
		}
		if (isAutoLogin) {
			// For auto login a loading dialog is shown first; its callbacks decide whether to
			// continue with Google or switch accounts.
			TwSwiAccountLoadingDialog loadingDialog = new TwSwiAccountLoadingDialog();
			loadingDialog.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
				@Override
				public void timeOutLogin() {
					// If a Google uid and token were saved by an earlier login they are reused for
					// auto login; if either is empty an interactive Google sign-in starts.
					String uid = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_uid");
					String token = ImageUtils.getStringKeyForValue(UtilCom.getInfo().getActivity(), "eltator_google_token");
					if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
						LoginGooglePlay.getInstent().login();
					} else {
						GooglePlayControl.getInstance().autoLogin(uid, token);
					}
				}

				@Override
				public void swiAccount() {
						TwChooseLoginDialog.getInstance().show();
				}

			});
			FragmentManager fragmentManager = UtilCom.getInfo().getActivity().getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				// commitAllowingStateLoss lets the dialog be added even after the activity has
				// saved its state, where a plain commit would throw.
				transaction.add(loadingDialog, "DignDialog").commitAllowingStateLoss();
			}

		}
		else {
			LoginGooglePlay.getInstent().login();
		}
	}

	/**
	 * Same fast-tap and network guards as chooselogin, then login is handed to TwCallBack.
	 */
	public void twLogin(Activity context) {
		if (Util.isFastDoubleClick(context)) {// 防止快速点击
			return;
		}
		if (!CommonFunctionUtils.isNetWorkAvailable(context)) {// 网络不可用
			return;
		}
		TwCallBack.getInstance().eltatorLogin(context);
	}

	public void twFBsharelink(String contentURL,String quote) {
		FaceBookShareControl.getInstance().sharelink(contentURL, quote);
	}


	public void gettwAppFriends(){
		FaceBookControl.getInstance().getAppFriends();
	}

	public void gettwTaggable_friends(){
		FaceBookControl.getInstance().getTaggable_friends();
	}

	public void twEnterAppBBS(Context context) {
		TwControlCenter.getInstance().enterAppBBS(context);
	}

	/**
	 * The logout listener is set statically on the personal centre fragment class, so it applies
	 * to whichever page instance is shown.
	 */
	public void twEnterPersonalCenter(Activity context,TwListeners.OnLogoutFinishListener listener) {
		TwControlCenter.getInstance().enterPersonalCenter(context);
		TwPersonCenterFrgmentHomePage.setOnLogoutFinishListener(listener);
	}

	public void twEnterForgetPwdCenter(Context context) {
		TwControlCenter.getInstance().enterForgetPwdEmailCenter(context);
	}

	public String twGetAccount(Context context) {
		return TwControlCenter.getInstance().getAccount(context);
	}

	public String twGetSessionId(Context context) {
		return TwControlCenter.getInstance().getSessionId(context);
	}

	public String twGetUid() {
		return TwControlCenter.getInstance().getUserID();
	}

	public void twSetRegisterListener(EltaTorCallBackListener.OnCallbackListener callbackListener) {
		TwControlCenter.getInstance().setRegisterListener(callbackListener);
	}

	/**
	 * Keeps the last submitted role data, stored even when the submit below is skipped because no
	 * user is logged in.
	 */
	public  TwUserExtraData mExtraData;

	/**
	 * 用户数据提交
	 * @param extraData
	 */
	public void twSubmitExtendData(TwUserExtraData extraData) {
		mExtraData = extraData;
		// All reporting is skipped unless a user id is present.
		if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())){
			// Data type 3 also uploads the server id; appending "" turns a null id into the string
			// "null".
			if (extraData.getDataType()==3){
				TwControlCenter.getInstance().uploadGameInfo(extraData.getServerId()+"");
			}
			com.eltator.mobile.log.Log.i("eltator","dataType : "+extraData.getDataType());
			// Each role and server field is either saved or removed, so a value left over from a
			// previous role is not reported for the new one.
			if(extraData.getRoleId()!=null)
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleId",extraData.getRoleId());
			else
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),"roleId");
			if(extraData.getRoleName()!=null)
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "roleName",extraData.getRoleName());
			else
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),"roleName");

			if(extraData.getServerId()!=null)
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverId",extraData.getServerId());
			else
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),"serverId");

			if(extraData.getServerName()!=null)
				TwSPUtils.put(TwBaseInfo.gContext.getApplicationContext(), "serverName",extraData.getServerName());
			else
				TwSPUtils.remove(TwBaseInfo.gContext.getApplicationContext(),"serverName");
			// After saving locally the same data goes to the server, pending Google purchases are
			// queried, the crash reporter is tagged with the user and role, and order syncing
			// starts.
			SystemService.getInstance().upDataToServer(extraData.getDataType(),TwBaseInfo.gAppId,"1",extraData.getServerId(),extraData.getServerName(), TwUserInfo.getInstance().getUid(), extraData.getRoleId(),extraData.getRoleName(),
					extraData.getRoleLevel(),extraData.getMoneyNum());
			GooglePlay.getInstance().doQueryInventoryAsync();
			CrashReport.setUserId("uid="+TwUserInfo.getInstance().getUid()+" roleid="+extraData.getRoleId()+" rolename= "+extraData.getRoleName());
			Budan.getInstance().startSynOrder(1);

		}
	}




	public void twOnCreate(Bundle savedInstanceState) {
	}
	
	public void twOnStart() {

	}
	
	/**
	 * Any open payment-method dialog is destroyed when the activity pauses, so it does not outlive
	 * the window it belongs to.
	 */
	public void twOnPause(Activity activity) {

		if(TwPayWayControl.getPayWayDialog() != null){
			TwPayWayControl.destoryDialog();
		}
	}
	
	public void twOnResume(Activity activity) {

	}
	
	public void twOnNewIntent(Intent newIntent) {

	}
	
	public void twOnStop() {

	}
	
	/**
	 * Destroy removes the floating view and payment dialog and releases the Google Play billing
	 * resources.
	 */
	public void twOnDestroy() {
		TwFloatView.getInstance().onDestroyFloatView();
		if(TwPayWayControl.getPayWayDialog() != null){
			TwPayWayControl.destoryDialog();
		}
		GooglePlay.getInstance().disposed();
	}
	
	public void twOnRestart() {

	}
	
	public void twOnConfigurationChanged(Configuration newConfig) {

	}
	
	public void twOnSaveInstanceState(Bundle outState) {

	}
	
	public void twOnActivityResult(int jsonRequest, int resultCode, Intent data) {
		com.eltator.mobile.log.Log.i("eltator", "twOnActivityResult");
		com.eltator.mobile.log.Log.i("eltator", "CTRL_TYPE : "+CTRL_TYPE);
		// Example: after googlelogin, CTRL_TYPE is 11 and any result goes to handleSignInResult;
		// with CTRL_TYPE 10 and a different request code, the result goes to Facebook; with
		// CTRL_TYPE 1 every result goes to Google billing.
		if (CTRL_TYPE == CTRL_PAY) {
			GooglePlay.getInstance().handleActivity(jsonRequest, resultCode, data);
		} else if (CTRL_TYPE != CTRL_GOOGLELOGIN && jsonRequest != LoginGooglePlay.RC_SIGN_IN) {
			if (CTRL_TYPE == CTRL_FACEBOOK) {
				FaceBookControl.getInstance().setFacebookCallBack(jsonRequest, resultCode, data);
			} else if (CTRL_TYPE == CODE_CAMERA_REQUEST || CTRL_TYPE == CODE_GALLERY_REQUEST
					|| CTRL_TYPE == CODE_RESULT_REQUEST) {
				CamearPhotoControl.getInstance().onActivityResult(jsonRequest, resultCode, data);
			}
		} else {
			// Google sign-in result (login flow or sign-in request code 9001)
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			GooglePlayControl.getInstance().handleSignInResult(result);
		}
	}

	/**
	 * 打印log
	 */
	private String version = "this SDK version is V1.0.0";
	/**
	 * Logs the fixed version string held in version under the "version" tag.
	 */
	public void twPrintVersion(){
		com.eltator.mobile.log.Log.i("version", version);
	}

	public boolean isAPPinit = false;
	
}
