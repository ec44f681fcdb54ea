/*
 * Draws a red dot over the normal look of a RadioButton: setShowRedPoint stores the flag and calls
 * invalidate, and onDraw paints the dot after the button itself whenever the flag is set.
 */
package com.eltator.mobile.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button that can draw a red point in its top right corner (e.g. unread replies).
 */
public class CustomRadioButton extends RadioButton {

    private boolean showRedPoint = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            // The radius is 4 dp in pixels. At density 2 it is 8 px, so the dot's center sits 16
            // px in from the right edge and 16 px down from the top.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
