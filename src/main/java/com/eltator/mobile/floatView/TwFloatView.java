package com.eltator.mobile.floatView;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.mobile.dialog.TwUserCenterDialog;

/**
 * Floating button over the game after login (the app icon in a round frame at the left edge);
 * a tap opens the user center. It lives in the activity's content view until
 * onDestroyFloatView.
 */
public class TwFloatView {

	private static TwFloatView mInstance;
	private View mFloatView;

	private TwFloatView() {
	}

	public static TwFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new TwFloatView();
		}
		return mInstance;
	}

	/**
	 * Must run on the UI thread. A float view already shown is removed first.
	 */
	public void startFloatView(final Activity activity) {
		onDestroyFloatView();
		float density = activity.getResources().getDisplayMetrics().density;
		int size = (int) (48 * density);
		ImageView floatView = new ImageView(activity);
		floatView.setImageDrawable(activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo()));
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0x99000000);
		floatView.setBackgroundDrawable(bg);
		int padding = (int) (6 * density);
		floatView.setPadding(padding, padding, padding, padding);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TwUserCenterDialog().show(activity.getFragmentManager(), "TwUserCenterDialog");
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(floatView, lp);
		mFloatView = floatView;
	}

	/**
	 * May run on any thread: the view is removed on the UI thread of its activity.
	 */
	public void onDestroyFloatView() {
		final View floatView = mFloatView;
		mFloatView = null;
		if (floatView != null && floatView.getParent() != null) {
			((Activity) floatView.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewGroup parent = (ViewGroup) floatView.getParent();
					if (parent != null) {
						parent.removeView(floatView);
					}
				}
			});
		}
	}
}
