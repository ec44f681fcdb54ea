/*
 * Keeps a single pay-way dialog in a static field. createPayWayDialog builds and sizes it on the
 * first call, and later calls return that same dialog. destoryDialog dismisses it and clears the
 * field, so the next create builds a fresh one.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.eltator.mobile.dialog.TwPayWayDialog;
import com.eltator.mobile.net.model.TwPayParams;

/**
 * Holds the one pay-way chooser dialog, sized like the login dialog.
 */
public class TwPayWayControl {

	private static TwPayWayDialog mPayWayDialog = null;

	public static TwPayWayDialog getPayWayDialog() {
		return mPayWayDialog;
	}

	public static TwPayWayDialog createPayWayDialog(Activity activity, TwPayParams params) {
		// Parameters passed to later calls are ignored until destoryDialog has run.
		if (mPayWayDialog == null) {
			mPayWayDialog = new TwPayWayDialog(activity, params.getPrice(), params.getPruductId(), params.getServerId(),
					params.getCpOrderId(), params.getRoleName(), params.getRoleId(), params.getExt());
			WindowManager wm = activity.getWindowManager();
			// For example, a 1920x1080 landscape screen gives a dialog width of 1080; in portrait
			// the width matches the parent.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// landscape: as wide as the screen is high
			mPayWayDialog.setViewSize(new RelativeLayout.LayoutParams(
					width > height ? height : RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		return mPayWayDialog;
	}

	public static void destoryDialog() {
		if (mPayWayDialog != null) {
			if (mPayWayDialog.isShowing()) {
				mPayWayDialog.dismiss();
			}
			mPayWayDialog = null;
		}
	}
}
