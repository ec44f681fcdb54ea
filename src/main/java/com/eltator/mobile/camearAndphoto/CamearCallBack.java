/*
 * Lazily created singleton that keeps the Activity and listener used when a camera or album image
 * arrives as a Bitmap.
 */
package com.eltator.mobile.camearAndphoto;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 相机与系统相册获取图片后的回调接口
 */
public class CamearCallBack{
	private static CamearCallBack mInstance;
	private Activity mActivity;
	public interface CamearCallBackListener{
		void onCCBResult(Bitmap bmap);
	}
	public CamearCallBackListener mCallBack;
	private CamearCallBack(){}
	public static CamearCallBack getInstance(){
		if(mInstance == null){
			mInstance = new CamearCallBack();
		}
		return mInstance;
	}
	/**
	 * 获取图片回调
	 * @param act
	 */
	public void setCallback(Activity act,CamearCallBackListener callback){
		mActivity = act;
		// A null callback keeps the earlier listener, while the Activity is replaced on every
		// call.
		if(callback != null){
			mCallBack = callback;
		}
	}

}
