package com.eltator.mobile.personcenter.fragment;

import android.content.Context;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.base.NetReturnCode;
import com.eltator.mobile.dialog.TwUserCenterDialog;

/**
 * Home page of the personal center: refreshes the account line after a phone/email binding and
 * reports a finished logout to the listener the game gave to twEnterPersonalCenter.
 */
public class TwPersonCenterFrgmentHomePage implements TwListeners.OnBindPhoneSucListener {

	private static TwPersonCenterFrgmentHomePage mInstance;
	private static TwListeners.OnLogoutFinishListener mOnLogoutFinishListener;

	private TwPersonCenterFrgmentHomePage() {
	}

	public static TwPersonCenterFrgmentHomePage getInstance() {
		if (mInstance == null) {
			mInstance = new TwPersonCenterFrgmentHomePage();
		}
		return mInstance;
	}

	public static void setOnLogoutFinishListener(TwListeners.OnLogoutFinishListener listener) {
		mOnLogoutFinishListener = listener;
	}

	@Override
	public void onBindPhoneSucListener() {
		if (TwUserCenterDialog.defaultInstance != null) {
			TwUserCenterDialog.defaultInstance.setAccountView();
		}
	}

	/**
	 * Logs out on the server; a successful logout is reported to the logout-finish listener.
	 */
	public void logout(Context context) {
		TwControlCenter.getInstance().logout(context, new EltaTorCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				// The logout thread calls back directly, so the listener is posted to the main thread.
				if (code == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS && mOnLogoutFinishListener != null) {
					post(new Runnable() {
						@Override
						public void run() {
							mOnLogoutFinishListener.onLogoutFinishListener();
						}
					});
				}
			}
		});
	}
}
