/*
 * Builds the dialog content in code rather than from a layout. It is a horizontal, vertically
 * centered row on the given background, with an icon that spins without end and, only for a
 * non-empty message, a white text view after it.
 */
package com.eltator.mobile.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of CustProgressDialog: a spinning icon on the given background, with the message
 * beside it when there is one.
 */
public class ProgressDialogView extends LinearLayout {

    public ProgressDialogView(Context context, int bgResId, int iconResId, String message) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(bgResId);
        // 15 dp in pixels. The same value pads the row on all four sides and, as left padding,
        // separates the text from the icon.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        addView(icon);
        // The pivot is at half the icon's own width and height, so it turns about its center, one
        // full turn per 1000 ms at even speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotate);

        // A null or empty message leaves the row with the icon alone.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(padding, 0, 0, 0);
            addView(text);
        }
    }
}
