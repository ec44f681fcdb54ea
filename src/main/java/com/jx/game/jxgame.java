/*
 * Hosts the Cocos2d-x game screen and bridges it to a platform SDK for login, logout, account
 * switching, payment and role-data reporting, with inputs arriving as JSON strings. onCreate fixes
 * the startup order: it asks for runtime permissions, publishes the instance in mClient, sets up
 * the native bridge and SD card, initialises the SDK behind a permission callback, then starts the
 * OBB expansion-file check. The OBB outcome is kept in nMountObb, which listener callbacks write
 * and gstMountObbState polls, applying an 8000 ms timeout measured from lMountTime.
 */
package com.jx.game;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.net.model.TwUserExtraData;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.permission.PermissionCallBack;
import com.eltator.mobile.utils.RechargeType;
import com.belnetia.ObbExpansionsManager;
import com.belnetia.belnetia;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class jxgame extends Cocos2dxActivity {
	private String sdk_uid = "";
	private String sdk_uname = "";
	private String[] permissionArray = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Static handle set in onCreate; the OBB listener callbacks and initObbFile use it for the
	 * package name, toasts and the UI thread.
	 */
	public static jxgame mClient=null;
	private boolean m_bGameInit=false;//游戏是否初始化
	/**
	 * Time in milliseconds of the last pay request that isValidHits accepted.
	 */
	protected long lastClickTime = 0L;//按钮上一次执行时间
	private static boolean m_isResumeInit = false;
	/**
	 * Callbacks cannot overwrite the timeout state 5 with 2 or 3, but onMountSuccess can still set
	 * 1 after a timeout.
	 */
	private int nMountObb = 0;//挂载obb文件 0: 未处理，1:已经挂载成功，2:挂载不成功，3:没找到obb文件 4:检测到安装文件完成 5:挂载超时
	/**
	 * Set only when a mount is started; if obb.dat exists it stays 0, but the state is then 4, so
	 * the timeout check in gstMountObbState never reads it.
	 */
	private long lMountTime = 0;//挂载obb的时钟记录
	private long lMountTimeMax = 8000;//最大挂载等待
	private String strMainObbPath;
	private static Dialog m_alertDialog;
	/**
	 * Only results with this code take the dialog and logging branch; the request made in onCreate
	 * uses code 3 and skips it.
	 */
	private static final int PERMISSION_REQUEST_CODE = 10086;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// On API 23 and later the request is asynchronous, so the rest of onCreate runs before the
		// user answers.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
		}
		// Assigned first because initObbFile, later in this method, reads the package name through
		// mClient.
		mClient=this;
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The native bridge is set up before SD card setup and SDK init. The OBB check runs last
		// because its failure paths delete the package folder and run SD card setup again.
		belnetia.initJni(this);
		isPermissionLocal();
		onSdkInit();

		initObbFile();

	}
	public void isPermissionLocal() {
		// m_bGameInit makes SD card setup run at most once per instance.
		if (!m_bGameInit) {
			m_bGameInit = true;
			belnetia.initSDCard();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Forwarded for every request code so the permission helper can call back the listener
		// registered in onSdkInit.
		PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {

			if (null != m_alertDialog && m_alertDialog.isShowing()) {
				m_alertDialog.cancel();
			}

			m_isResumeInit = true;
			// Each permission is only logged as granted or denied; a denial is not requested again
			// here.
			for (int i = 0; i < grantResults.length; i++) {

				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					Log.i("======未开启权限:" + permissions[i], "======未开启权限:" + permissions[i]);
				}else {
					Log.i("======开启权限:" + permissions[i], "======开启权限:" + permissions[i]);
				}
			}

		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TwPlatform.getInstance().twOnDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		TwPlatform.getInstance().twOnResume(this);


	}

	@Override
	protected void onPause() {
		super.onPause();
		TwPlatform.getInstance().twOnPause(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TwPlatform.getInstance().twOnActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Every key is required: a missing key throws JSONException, which is caught, so nothing is
	 * sent. A non-numeric userEMoney throws NumberFormatException, which this catch does not
	 * handle.
	 */
	public void setUserInfo(String userInfoJson) {
		try {
			JSONObject json = new JSONObject(userInfoJson);
			String serverSel = json.getString("serverSel");
			// An empty or "0" server falls back to "1", so serverSel "0" is reported as server
			// "1".
			if (serverSel.equals("") || serverSel.equals("0")) {
				serverSel = "1";
			}
			String sType = json.getString("nType");
			String roleId = json.getString("userId");
			String roleName = json.getString("userName");
			String roleLevel = json.getString("userLv");
			String serverName = json.getString("serverName");
			String userEMoney = json.getString("userEMoney");
			String userVip = json.getString("userVip");
			// nType picks the data type sent: "0" gives 3, "1" gives 2, "2" gives 4 only at level
			// "28", and "3" gives 5. Any other nType sends nothing.
			if (sType.equals("0")) {
				TwUserExtraData extdata = new TwUserExtraData();
				extdata.setDataType(3);
				extdata.setServerId(serverSel);
				extdata.setServerName(serverName);
				extdata.setRoleId(roleId);
				extdata.setRoleName(roleName);
				extdata.setRoleLevel(roleLevel);
				extdata.setMoneyNum(Integer.valueOf(userEMoney));

				Log.e("TAG","extdata is "+extdata.toString());
				TwPlatform.getInstance().twSubmitExtendData(extdata);
			} else if (sType.equals("1")) {
				TwUserExtraData extdata = new TwUserExtraData();
				extdata.setDataType(2);
				extdata.setServerId(serverSel);
				extdata.setServerName(serverName);
				extdata.setRoleId(roleId);
				extdata.setRoleName(roleName);
				extdata.setRoleLevel(roleLevel);
				extdata.setMoneyNum(Integer.valueOf(userEMoney));
				TwPlatform.getInstance().twSubmitExtendData(extdata);


			} else if (sType.equals("2")) {

				// For nType "2", level "8" and every level other than "28" send nothing.
				if (roleLevel.equals("8")) {

				} else if (roleLevel.equals("28")) {
					TwUserExtraData extdata = new TwUserExtraData();
					extdata.setDataType(4);
					extdata.setServerId(serverSel);
					extdata.setServerName(serverName);
					extdata.setRoleId(roleId);
					extdata.setRoleName(roleName);
					extdata.setRoleLevel(roleLevel);
					extdata.setMoneyNum(Integer.valueOf(userEMoney));
					TwPlatform.getInstance().twSubmitExtendData(extdata);
				}


			} else if (sType.equals("3")) {
				TwUserExtraData extdata = new TwUserExtraData();
				extdata.setDataType(5);
				extdata.setServerId(serverSel);
				extdata.setServerName(serverName);
				extdata.setRoleId(roleId);
				extdata.setRoleName(roleName);
				extdata.setRoleLevel(roleLevel);
				extdata.setMoneyNum(Integer.valueOf(userEMoney));
				TwPlatform.getInstance().twSubmitExtendData(extdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up the SDK, then waits for the permission helper. The SDK is initialised only when
	 * permission is granted and isAPPinit is still false. The flag is set before twInitSDK, so a
	 * repeated grant does not initialise it twice.
	 */
	public void onSdkInit() {
		TwPlatform.getInstance().twInitFacebook(this);
		TwPlatform.getInstance().twSetScreenOrientation(TwPlatform.SCREEN_ORIENTATION_PORTRAIT);

		RechargeType.setType(RechargeType.ALL_TYPE);

		PermissionApply.getInstance().initPermiss(this, new PermissionCallBack.PermissionCallBackListener() {
			@Override
			public void onPCBResult(boolean granted) {
				if (granted && !TwPlatform.getInstance().isAPPinit) {
					TwPlatform.getInstance().isAPPinit = true;// 标记是否已执行SDK初始化方法

					TwPlatform.getInstance().twInitSDK(jxgame.this, new TwCallBack.TwCallBackListener() {
						@Override
						public void onLoginResult(TwUserInfo twUserInfo) {

							// Passes the uid followed by "||" to the native side under
							// "loginSuccess"; uid 123 becomes "123||".
							belnetia.onCallFunctionToDo("loginSuccess",
									""+twUserInfo.getUid()+"||");
						}

						@Override
						public void onLogoutResult() {
							Log.i("eltator", "demo logout");
							// Tells the game the user logged out, then reopens the SDK login
							// chooser with false.
							belnetia.onCallFunctionToDo("loginOut",
									"");
							TwPlatform.getInstance().chooselogin(jxgame.this,false);
						}

						@Override
						public void onAccountUpgrade(TwUserInfo twUserInfo) {

						}

						@Override
						public void onSwitchAccount() {
							TwPlatform.getInstance().chooselogin(jxgame.this,false);
						}

						@Override
						public void onPayResult(int state) {
							// Results only raise a toast; state codes other than these three are
							// ignored.
							if (state == NetReturnCode.PAY_HAIWAI_SUCCESS) {
								Toast.makeText(jxgame.this, "支付成功", Toast.LENGTH_SHORT).show();
							} else if (state == NetReturnCode.PAY_HAIWAI_FAILED) {
								Toast.makeText(jxgame.this, "支付失败", Toast.LENGTH_SHORT).show();
							} else if (state == NetReturnCode.PAY_HAIWAI_CANCEL) {
								Toast.makeText(jxgame.this, "支付取消", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});


	}
	/**
	 * Login passes true to chooselogin, while switch and logout pass false; the SDK decides what
	 * the flag means.
	 */
	public void onSdkLogin(){
		TwPlatform.getInstance().chooselogin(jxgame.this,true);

	}
	public void onSdkSwitch(){
		TwPlatform.getInstance().chooselogin(jxgame.this,false);
	}
	public void onSdkLoginOut(){
		TwPlatform.getInstance().twLogout(this);
	}
	/**
	 * Throttles purchases: a call is accepted only if more than 3000 ms have passed since the last
	 * accepted one, and a rejected call leaves the timestamp alone. If a call is accepted at
	 * 10000, one at 12000 is rejected and one at 13001 is accepted.
	 */
	protected boolean isValidHits() {

		long currentTime = System.currentTimeMillis();
		boolean valid;

		if (currentTime - lastClickTime > 3000) {

			lastClickTime = currentTime;
			valid = true;

		} else {

			valid = false;
		}

		return valid;
	}
	/**
	 * All fields are parsed before the throttle check, so malformed input fails without using up
	 * the 3000 ms window. bili and goodmoney must be integer strings, or NumberFormatException
	 * escapes this method.
	 */
	public void onSdkPay(String strdata) {

		try {
			JSONObject json = new JSONObject(strdata);
			String url = json.getString("url");
			String regionMoney = json.getString("regionMoney");
			String goodmoney = json.getString("goodmoney");
			String goodName = json.getString("goodName");
			String goodId = json.getString("goodId");
			String userId = json.getString("userId");
			String userName = json.getString("userName");
			int conversion = Integer.parseInt(json.getString("bili"));
			String userLv = json.getString("userLv");
			String userVip = json.getString("userVip");
			String serverId = json.getString("serverSel");
			String serverName = json.getString("serverName");
			String accountId=json.getString("accountId");
			String order=json.getString("order");
			String nItemType=json.getString("nItemType");
            String sGameIP=json.getString("gameIP");
			// Fields are joined with underscores in a fixed order. For example userId 7, serverSel
			// 1, accountId a, order o, nItemType 0, goodmoney 60 and gameIP g give
			// "7_1_a_o_0_60_g".
			String extraStr = userId+"_"+serverId +"_"+accountId+"_"+order+"_"+nItemType+"_"+goodmoney+"_"+sGameIP;
			Log.e("TAG","extraStr is "+extraStr);
			int amountInt = Integer.parseInt(goodmoney);
			if (isValidHits()){
				// The SDK price comes from regionMoney as a float; goodmoney reaches the SDK only
				// inside the ext string.
				float money = Float.parseFloat(regionMoney);
				TwPayParams twPayParams = new TwPayParams();

				twPayParams.setPrice(money);
				twPayParams.setPruductId(goodId);
				twPayParams.setRoleId(userId);
				twPayParams.setRoleName(userName);
				twPayParams.setServerId(serverId);
				twPayParams.setCpOrderId(order);
				twPayParams.setExt(extraStr);
				TwPlatform.getInstance().twPay(jxgame.this, twPayParams);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Finishes the activity, then ends the JVM.
	 */
	public void _onExitGame(){
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * 不用sdk退出接口
	 */
	public void onExitGame() {
		// Confirming kills the process directly without finish(); cancelling only closes the
		// dialog.
		Dialog alertDialog = new AlertDialog.Builder(getContext()).
	            setTitle("警告").
	            setMessage("确认退出？").
	            setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {

	                	android.os.Process.killProcess(android.os.Process.myPid());
					}

	            }).
	            setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            }).
	            create(); //创建AlertDialog对象
	       alertDialog.show();
	}
	
	public static boolean installApp(String appPath) {
		File updateApk = new File(appPath);
		if (updateApk.exists()) 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
				intent.setDataAndType(Uri.fromFile(updateApk),
						"application/vnd.android.package-archive");
			
			Cocos2dxActivity.getContext().startActivity(intent);
			return true;
		}
		return false;
	}
	 @Override
	    protected void onLoadNativeLibraries() {
	    	System.loadLibrary("game");
	    }

	/**
	 * Returns the external storage root with a trailing slash when storage is mounted, otherwise
	 * the fixed "/mnt/sdcard/" path.
	 */
	public static String getSDPath(){ 
		 boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在 
		 String sdPath= "/mnt/sdcard/";
		 if(sdCardExist) {
			System.out.println(Environment.getExternalStorageDirectory().toString());  
	    	sdPath = Environment.getExternalStorageDirectory().toString()+"/";      
		    }
	      
		 return sdPath; 
	 }	
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Looks for an obb.dat marker under src in the package folder on external storage. If it
	 * exists, the state becomes 4 and no mount is tried. Otherwise it records the start time and
	 * starts the expansion manager with a listener.
	 */
	private void initObbFile()
	{
		String packagefile = belnetia.getExternalStorageDirectory() +
				File.separator +
				mClient.getPackageName();

		String isobbFile =  packagefile +
				File.separator +
				"src" +
				File.separator +
				"obb.dat";
		if (belnetia.fileIsExists(isobbFile))
		{
			nMountObb = 4;
		}
		else
		{

			lMountTime = System.currentTimeMillis();
			ObbExpansionsManager.createNewInstance(this, new ObbExpansionsManager.ObbListener() {
				@Override
				public void onObbStateChange(String path, int state) {
					super.onObbStateChange(path, state);
					Log.e("======挂载OBB文件失败", "======挂载OBB文件失败:"+state);
					// Any reported state change counts as a failure here. Unless the mount has
					// already timed out, the state becomes 2 and the package folder is cleared.
					if(nMountObb != 5)
					{
						nMountObb = 2;
						initSDFile();
					}
					// The toast is posted to the UI thread because the listener is not assumed to
					// run there.
					mClient.runOnUiThread(new Runnable() {
						public void run()
						{
							Toast.makeText(mClient, "Failed to mount obb, Error:"+state, Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onFilesNotFound() {
					Log.e("======没有找到OBB文件", "======没有找到OBB文件");
					// As with the state-change case, but the not-found outcome is recorded as 3.
					if(nMountObb != 5)
					{
						nMountObb = 3;
						initSDFile();
					}
					mClient.runOnUiThread(new Runnable() {
						public void run()
						{
							Toast.makeText(mClient, "Failed to mount obb file, Download obb...", Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onMountSuccess(String mountPath) {

					// Sets 1 even after a timeout; a null mount path is stored as "".
					nMountObb = 1;
					strMainObbPath = mountPath == null ? "" : mountPath;

					Log.e("======挂载OBB文件成功", "======挂载OBB文件成功:"+strMainObbPath);

				}
			});
		}
	}

	private void initSDFile()
	{
		String packagefile = belnetia.getExternalStorageDirectory() +
				File.separator +
				mClient.getPackageName();

		// Deletes the package folder and runs SD card setup again; if the folder is absent nothing
		// happens.
		if (belnetia.fileIsExists(packagefile))
		{
			Log.e("======清理包文件夹", "======清理包文件夹");
			belnetia.deleteSDFile(packagefile);
			belnetia.initSDCard();
		}
	}

	public int isObbFile()
	{
		// Always reports 1, whatever the mount state.
		return 1;
	}

	public int gstMountObbState()
	{
		//超过预定的挂载时间
		if(nMountObb == 0)
		{
			// Polled by the caller: while the state is still 0 and more than 8000 ms have passed,
			// the folder is cleared and the state set to 5. Started at 1000 and polled at 9001,
			// the elapsed 8001 exceeds 8000 and the state becomes 5. Other states are returned
			// unchanged.
			if( (System.currentTimeMillis()-lMountTime) > lMountTimeMax )
			{
				Log.e("======挂载OBB文件超时", "======挂载OBB文件超时");
				initSDFile();
				nMountObb = 5;
			}
		}
		return nMountObb;
	}

	public String getMainObbPath()
	{
		// Null until onMountSuccess runs, and "" if the mount reported no path.
		return strMainObbPath;
	}

}
