package com.eltator.mobile.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.eltator.mobile.activity.ControlCenterActivity;

/**
 * The base view of ControlCenterActivity; it holds the inner view on top.
 */
public class TwPlatformPanelHelper {
    private FrameLayout mFrameView;

    public void init(ControlCenterActivity activity) {
        mFrameView = new FrameLayout(activity);
    }

    public View getFrameView() {
        return mFrameView;
    }

    /**
     * Replaces the shown inner view.
     */
    void setContentView(TwFrameInnerView innerView) {
        if (mFrameView != null) {
            mFrameView.removeAllViews();
            mFrameView.addView(innerView);
        }
    }

    public void destory() {
        if (mFrameView != null) {
            mFrameView.removeAllViews();
            mFrameView = null;
        }
    }
}
