package com.eltator.mobile;

import android.app.Activity;

import com.eltator.mobile.utils.ImageUtils;

/**
 * Game activation: on the first start the device info is reported to the server once.
 * A failed report leaves "eltator_is_upload" set, so TwControlCenter.inital retries it later.
 */
public class EltatorManage {

	private static final String ELTATOR_IS_ACTIVATE = "eltator_is_activate";

	private static EltatorManage mInstance;

	private EltatorManage() {
	}

	public static EltatorManage getInstance() {
		if (mInstance == null) {
			mInstance = new EltatorManage();
		}
		return mInstance;
	}

	public void activateGame(Activity activity) {
		if (!ImageUtils.getStringKeyForBoolValue(activity, ELTATOR_IS_ACTIVATE)) {
			ImageUtils.setSharePreferences(activity, ELTATOR_IS_ACTIVATE, true);
			TwLoginControl.getInstance().uploadInfo(activity);
		}
	}
}
