package com.eltator.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Holds the SDK's current listeners as static globals; TwControlCenter's setters replace them.
 * The Handler listeners receive result codes through sendEmptyMessage and run them on the main
 * thread.
 */
public class EltaTorCallBackListener {

	public static OnLoginProcessListener mOnLoginProcessListener;
	public static OnCallbackListener mLogoutListener;
	public static OnCallbackListener mChangePasswordListener;
	public static OnCallbackListener mRegisterListener;
	public static OnExitPlatformListener mExitPlatformListener;
	public static OnPayProcessListener mOnPayProcessListener;

	/**
	 * Login results: 0 success, -3 network error, -4 / -100 failure go to finishLoginProcess;
	 * -1 (the login window was left) goes to finishLogoutProcess.
	 */
	public static abstract class OnLoginProcessListener extends Handler {
		public static final int LOGIN_EXIT = -1;

		public OnLoginProcessListener() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOGIN_EXIT) {
				finishLogoutProcess(msg.what);
			} else {
				finishLoginProcess(msg.what);
			}
		}

		public abstract void finishLoginProcess(int code);

		public abstract void finishLogoutProcess(int code);
	}

	/**
	 * Result codes of logout, change password and register (see NetReturnCode).
	 */
	public static abstract class OnCallbackListener extends Handler {

		public OnCallbackListener() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}

		public abstract void callback(int code);
	}

	public interface OnExitPlatformListener {
		void onExitPlatform();
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
