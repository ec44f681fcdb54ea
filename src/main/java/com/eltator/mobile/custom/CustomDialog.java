/*
 * Wraps a single inflated layout in a window with a transparent background. addView does all the
 * inflating, setting of content and sizing, using the scales stored by the constructors, and getV
 * returns the inflated root so callers can find its child views.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Untitled dialog showing one layout (addView), sized as a fraction of the screen width and,
 * when given, of the screen height (otherwise the height wraps the content).
 */
public class CustomDialog extends Dialog {

    private float widthScale;
    private float heightScale;
    private View contentView;

    public CustomDialog(Context context, float widthScale) {
        // A height scale of 0 makes addView fall back to WRAP_CONTENT for the height.
        this(context, widthScale, 0);
    }

    public CustomDialog(Context context, float widthScale, float heightScale) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * Call after construction and before showing; each call replaces the content view and sets the
     * window size again.
     */
    public void addView(int layoutId) {
        // Inflating with a null parent drops the root view's own layout width and height, so the
        // window size is set explicitly below.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: on a 1080x1920 display with widthScale 0.8 and heightScale 0.5, the window is
        // 864 by 960 pixels; the casts cut off any fractions.
        int height = heightScale > 0 ? (int) (dm.heightPixels * heightScale) : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout((int) (dm.widthPixels * widthScale), height);
    }

    public View getV() {
        return contentView;
    }
}
