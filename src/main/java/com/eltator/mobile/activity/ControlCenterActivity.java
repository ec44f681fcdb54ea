/*
 * Shows the SDK's panel screen and reports payment results to the registered pay listener.
 * onCreate either reruns initialization and closes when TwBaseInfo.gAppId is blank, or builds the
 * frame from TwPlatformPanelHelper, registers a TwManageInnerView with the static
 * TwChangeCenterView and opens the page named by the intent extras. Key presses reach the current
 * content page first. Cleanup happens in onPause when finishing and again in onDestroy, and the
 * shared flag TwBaseInfo.gIsPayCallback makes the pay listener get a single cancel result if no
 * result arrived before closing.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.statistics.util.Util;
import com.eltator.mobile.utils.StringHelper;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwManageInnerView;
import com.eltator.mobile.widget.TwPlatformPanelHelper;

/**
 * 进入SDK入口的Activity。
 */
public class ControlCenterActivity extends Activity {
	
	private static final String TAG = "ControlCenterActivity";
	
	protected TwManageInnerView mHandleChange;
	
	protected TwPlatformPanelHelper mHelper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The orientation is requested before super.onCreate so the window starts in the
    	// configured orientation.
    	setScreenOrientation();
        super.onCreate(savedInstanceState);
        // 初始化数据未完成时TwBaseInfo.gAppId为空，此时重新初始化并关闭界面
        if(StringHelper.isBlank(TwBaseInfo.gAppId)){
        	TwAppInfo appInfo = new TwAppInfo();
        	appInfo.setCtx(ControlCenterActivity.this);
        	// inital needs the app id and key too: the meta-data twInitSDK reads them from
        	appInfo.setAppId(Util.getStringFromMateData(this, "TPLAY_APP_ID"));
        	appInfo.setAppKey(Util.getStringFromMateData(this, "TPLAY_APP_KEY") + "");
        	TwControlCenter.getInstance().inital(appInfo);
        	// On this path mHelper and mHandleChange stay null, so onKeyDown falls back to default
        	// handling and both cleanup methods skip the helper.
        	finish();
        }else{
        	mHelper = new TwPlatformPanelHelper();
        	mHelper.init(this);
        	setContentView(mHelper.getFrameView());//SDK的基础控件
        	mHandleChange = new TwManageInnerView(this, mHelper);//SDK页面管理控制
        	TwChangeCenterView.init(mHandleChange);
        	//判断从哪个启动的
        	int typeId = getIntent().getIntExtra("intent_category", -1);
        	// Both extras default to -1 when the launching intent lacks them; the pair and a null
        	// transfer argument go to initCenterView to choose the first page.
        	int viewId = getIntent().getIntExtra("intent_view", -1);
        	TwChangeCenterView.initCenterView(typeId, viewId, null);
        }
    }
    
	/**
	 * 按键先交给当前内容页处理，返回键由页面管理处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mHandleChange is null when onCreate took the reinitialize-and-finish path.
		if(mHandleChange != null){
			TwFrameInnerView innerView = mHandleChange.getCurrentContentView();
			if(innerView != null && innerView.onKeyDown(keyCode, event)){
				return true;
			}
			// A back press the page did not consume is always swallowed here and routed through
			// addTransferInfo(null), so the default back handling never runs while the page
			// manager exists.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				TwChangeCenterView.addTransferInfo(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(TAG, "onDestroy");
    	if (mHelper != null) {
    		mHelper.destory();
    		mHelper = null;
		}
    	// Clears the static reference so TwChangeCenterView does not keep this destroyed page
    	// manager.
    	TwChangeCenterView.init(null);
        callbackPayCancelIfPending();
    }
    
    /**
     * Runs from both onPause and onDestroy; setting the flag makes the second call a no-op, so a
     * closed screen with no result yields exactly one finishPayProcess(-152), the same code
     * onActivityResult sends for a cancel.
     */
    private void callbackPayCancelIfPending() {
    	// 尚未回调支付结果时，按支付取消回调
        if(!TwBaseInfo.gIsPayCallback){
        	if(EltaTorCallBackListener.mOnPayProcessListener != null){
                EltaTorCallBackListener.mOnPayProcessListener.finishPayProcess(-152);
            }
        	TwBaseInfo.gIsPayCallback = true;
        }
	}

	@Override
    protected void onResume() {
    	Log.i(TAG, "onResume");
        super.onResume();
        
        // TwChangeCenterView is static and shared, and onDestroy sets it to null, so a resumed
        // instance registers its own manager again.
        TwChangeCenterView.init(mHandleChange);
        
        new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
    }
    

	@Override
    protected void onPause() {
    	// 只在Activity结束时清理
        if(isFinishing()){
        	// Nulling the helper here stops onDestroy from destroying it a second time.
        	if (mHelper != null) {
        		mHelper.destory();
				mHelper = null;
			}
        	TwChangeCenterView.exitPlatform();
        	TwChangeCenterView.addTransferInfo(null);
        	callbackPayCancelIfPending();
        	
        	// The exit listener is told after the pay result has been settled.
        	if (EltaTorCallBackListener.mExitPlatformListener != null) {
        		EltaTorCallBackListener.mExitPlatformListener.onExitPlatform();
			}
        }
        super.onPause();
    }
    
	/**
     * 根据配置设置屏幕方向
     */
	private void setScreenOrientation() {
		// The value goes straight to setRequestedOrientation, so it must be an ActivityInfo screen
		// orientation constant.
		setRequestedOrientation(TwBaseInfo.screenOrientation);
	}
	
	
	/**
	 * 支付页面返回时回调支付结果，并弹框显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With null data nothing is reported, the flag stays false and the cancel is left to
		// onPause or onDestroy.
		if(null != data) {
			String msg = "";
			// The code is read from resultCode, then pay_result, then respCode; for example
			// pay_result "SUCCESS" matches case-insensitively and gives 0, while respCode "00" is
			// not "01" and gives -152.
			String respCode = data.getStringExtra("resultCode");
			if (TextUtils.isEmpty(respCode)) {
				respCode = data.getStringExtra("pay_result");
			}
			if (!TextUtils.isEmpty(respCode)){
				if (respCode.equalsIgnoreCase("success")) {
					msg = "支付成功";
					if (EltaTorCallBackListener.mOnPayProcessListener != null) {
						EltaTorCallBackListener.mOnPayProcessListener.finishPayProcess(0);
					}
					
				} else {
					if (EltaTorCallBackListener.mOnPayProcessListener != null) {
						EltaTorCallBackListener.mOnPayProcessListener.finishPayProcess(-152);
					} 
					msg = "支付取消";
				}
			} else {
				respCode = data.getStringExtra("respCode");
				if ("01".equals(respCode)) {
					msg = "支付成功";
					if (EltaTorCallBackListener.mOnPayProcessListener != null) {
						EltaTorCallBackListener.mOnPayProcessListener.finishPayProcess(0);
					}
				} else {
					if (EltaTorCallBackListener.mOnPayProcessListener != null) {
						EltaTorCallBackListener.mOnPayProcessListener.finishPayProcess(-152);
					}
					msg = "支付取消";
				}
			}
			// Marking the result delivered stops the later cancel callback on close.
			TwBaseInfo.gIsPayCallback = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("关闭",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							finish();
						}
					});
			// The dialog cannot be dismissed by back or outside touch, so the only way out is the
			// close button, which also finishes the Activity.
			builder.setCancelable(false);
			builder.create().show();
		}
		
	}
}
