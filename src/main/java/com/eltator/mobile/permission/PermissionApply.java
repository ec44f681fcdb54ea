package com.eltator.mobile.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the SDK needs (phone state for the device id; external storage up to
 * Android 9, later versions no longer grant it). Every permission result the host activity
 * forwards is answered to the listener given to initPermiss.
 */
public class PermissionApply {

	private static final int REQUEST_CODE_SDK = 1024;

	private static PermissionApply mInstance;
	private Activity mActivity;
	private PermissionCallBack.PermissionCallBackListener mListener;

	private PermissionApply() {
	}

	public static PermissionApply getInstance() {
		if (mInstance == null) {
			mInstance = new PermissionApply();
		}
		return mInstance;
	}

	private String[] getMustPermissions() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return new String[] { Manifest.permission.READ_PHONE_STATE };
		}
		return new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	private List<String> getMissing(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : getMustPermissions()) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing;
	}

	/**
	 * Answers true at once when the permissions are granted, otherwise asks for them and answers
	 * from onRequestPermissionsResult.
	 */
	public void initPermiss(Activity activity, PermissionCallBack.PermissionCallBackListener listener) {
		mActivity = activity;
		mListener = listener;
		if (checkSDkMustP(activity)) {
			listener.onPCBResult(true);
		} else {
			checkAll(activity);
		}
	}

	public boolean checkSDkMustP(Activity activity) {
		return getMissing(activity).isEmpty();
	}

	/**
	 * Asks for every SDK permission not granted yet.
	 */
	public void checkAll(Activity activity) {
		List<String> missing = getMissing(activity);
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE_SDK);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mListener != null && mActivity != null) {
			mListener.onPCBResult(checkSDkMustP(mActivity));
		}
	}

	public void showMessage(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
