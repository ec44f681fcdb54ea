/*
 * A lazily created singleton that builds a new full-screen web pay dialog on each
 * createPayWayWebDialog call, dismissing the previous one first if it is still showing.
 */
package com.eltator.mobile;

import android.content.Context;
import android.widget.RelativeLayout;

import com.eltator.mobile.dialog.TwPayWayWebDialog;
import com.eltator.mobile.net.model.TwPayParams;

/**
 * Builds the web pay dialog for one pay way; the dialog fills the screen.
 */
public class TwPayWayWebControl {

	private static TwPayWayWebControl mInstance = null;

	private TwPayWayWebDialog mPayWayWebDialog = null;

	private TwPayWayWebControl() {
	}

	public static TwPayWayWebControl getInstance() {
		if (mInstance == null) {
			mInstance = new TwPayWayWebControl();
		}
		return mInstance;
	}

	public TwPayWayWebDialog createPayWayWebDialog(Context context, TwPayParams params, String title, String url) {
		if (mPayWayWebDialog != null && mPayWayWebDialog.isShowing()) {
			mPayWayWebDialog.dismiss();
		}
		// Unlike the pay-way chooser, nothing is reused: every call creates a dialog from the
		// given parameters, title and url, and leaves showing it to the caller.
		mPayWayWebDialog = new TwPayWayWebDialog(context, params, title, url);
		mPayWayWebDialog.setViewSize(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return mPayWayWebDialog;
	}
}
