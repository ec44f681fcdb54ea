/*
 * Singleton that sends Adjust SDK events for registration and activation, using event tokens held
 * in public static fields that callers assign before tracking.
 */
package com.eltator.mobile.haiwai;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustControl {
	public static String ADJUST_APPID = "";
	public static String E_REGISTER = "";// 注册事件
	public static String E_ACTIVATE =""; //激活事件
	
	public static String ADJUST_SENDBOX="s0";
	public static String adid ="";
	public static String gps_adid="";
	
    private static final String TAG = "AdjustControl";
	private static AdjustControl mInstance = null;

	/**
	 * Created on the first call and reused after that.
	 */
	public static AdjustControl getInstance() {
		if (mInstance == null)
			mInstance = new AdjustControl();

		return mInstance;
	}

	// 记录注册事件
	public void onTrackRegisterEvent() {
		// Uses whatever token E_REGISTER holds at the time of the call.
		AdjustEvent adjustEvent = new AdjustEvent(E_REGISTER);
		Adjust.trackEvent(adjustEvent);
	}

	// 记录充值事件
	public void onTrackPayMoneyEvent(Double money) {
	}

	/**
	 * 记录激活事件
	 */
	public void onTrackActivateEvent(){
		AdjustEvent event = new AdjustEvent(E_ACTIVATE);
		Adjust.trackEvent(event);
	}
}
