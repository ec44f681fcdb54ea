package com.eltator.mobile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.base.RR;

/**
 * A page of the control center. TwManageInnerView builds it once with create() and then calls
 * resume() each time it comes to the top and pause() each time it leaves.
 */
public abstract class TwFrameInnerView extends FrameLayout {
    /**
     * The center puts a title bar (back button and mTitleId) above the view. Views that bring their
     * own title bar set it false in initVariable().
     */
    protected boolean isTitleVisible = true;
    /**
     * The center puts the view into a ScrollView.
     */
    protected boolean isScrollView = true;
    /**
     * String resource shown in the center's title bar.
     */
    protected int mTitleId;

    public TwFrameInnerView(Context ctx) {
        super(ctx);
    }

    protected abstract View getBaseView(LayoutInflater inflater);

    protected abstract void initVariable();

    /**
     * @param v the view built from getBaseView, inside the scroll view and title bar when set
     */
    protected void initChildView(View v) {
    }

    /**
     * @param isBackTo  true when the view comes back to the top after the one above it closed
     * @param innertype the view id it was shown under
     */
    protected void resume(boolean isBackTo, int innertype) {
    }

    /**
     * The view leaves the top: the soft keyboard it may have opened is closed.
     */
    protected void pause() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The back key steps back to the previous view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwChangeCenterView.back(getContext());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void create() {
        initVariable();
        View view = getBaseView(LayoutInflater.from(getContext()));
        if (isScrollView) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(view);
            view = scrollView;
        }
        if (isTitleVisible) {
            LinearLayout titleBar = new LinearLayout(getContext());
            TextView backView = new TextView(getContext());
            backView.setText(RR.string.tw_topbar_ret);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwChangeCenterView.back(getContext());
                }
            });
            titleBar.addView(backView);
            TextView titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            if (mTitleId != 0) {
                titleView.setText(mTitleId);
            }
            titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            LinearLayout frame = new LinearLayout(getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.addView(titleBar);
            frame.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            view = frame;
        }
        initChildView(view);
        addView(view);
    }
}
