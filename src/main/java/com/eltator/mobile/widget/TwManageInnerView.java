package com.eltator.mobile.widget;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.widget.view.TwInnerAgreementView;
import com.eltator.mobile.widget.view.TwInnerBBSMenuView;
import com.eltator.mobile.widget.view.TwInnerBindingEmail;
import com.eltator.mobile.widget.view.TwInnerBindingPhone;
import com.eltator.mobile.widget.view.TwInnerForgetPwdView;
import com.eltator.mobile.widget.view.TwInnerPayView;
import com.eltator.mobile.widget.view.TwInnerPersonCenterView;
import com.eltator.mobile.widget.view.TwInnerResetPasswordView;
import com.eltator.mobile.widget.view.TwInnerWebView;
import com.eltator.mobile.widget.view.TwRegisterInnerView;

import java.util.Stack;

/**
 * The stack of inner views of one ControlCenterActivity. Each view id names one view; the view on
 * top is the one shown.
 */
public class TwManageInnerView {
    private ControlCenterActivity mActivity;
    private TwPlatformPanelHelper mHelper;
    private Stack<TwFrameInnerView> mViews = new Stack<TwFrameInnerView>();
    private Stack<Integer> mViewIds = new Stack<Integer>();

    public TwManageInnerView(ControlCenterActivity activity, TwPlatformPanelHelper helper) {
        mActivity = activity;
        mHelper = helper;
    }

    public TwFrameInnerView getCurrentContentView() {
        return mViews.isEmpty() ? null : mViews.peek();
    }

    /**
     * Puts the view of the id on top. Returns false for an id without a view.
     */
    boolean showView(int viewId) {
        TwFrameInnerView view = createView(viewId);
        if (view == null) {
            return false;
        }
        if (!mViews.isEmpty()) {
            mViews.peek().pause();
        }
        view.create();
        mViews.push(view);
        mViewIds.push(viewId);
        mHelper.setContentView(view);
        view.resume(false, viewId);
        return true;
    }

    /**
     * Closes the view on top and shows the one below; without one the activity finishes.
     */
    void back() {
        if (!mViews.isEmpty()) {
            mViews.pop().pause();
            mViewIds.pop();
        }
        if (mViews.isEmpty()) {
            mActivity.finish();
        } else {
            TwFrameInnerView view = mViews.peek();
            mHelper.setContentView(view);
            view.resume(true, mViewIds.peek());
        }
    }

    /**
     * The activity is finishing: the view on top is paused and the stack emptied.
     */
    void exit() {
        if (!mViews.isEmpty()) {
            mViews.peek().pause();
        }
        mViews.clear();
        mViewIds.clear();
    }

    private TwFrameInnerView createView(int viewId) {
        switch (viewId) {
            case 100:
                return new TwRegisterInnerView(mActivity);
            case 101:
                return new TwInnerAgreementView(mActivity);
            case 200:
                return new TwInnerBBSMenuView(mActivity);
            case 600:
                return new TwInnerPersonCenterView(mActivity);
            case 601:
                return new TwInnerWebView(mActivity);
            case 602:
                return new TwInnerBindingPhone(mActivity);
            case 603:
                return new TwInnerBindingEmail(mActivity);
            case 604:
                return new TwInnerForgetPwdView(mActivity);
            case 605:
                return new TwInnerResetPasswordView(mActivity);
            case 9001:
                return new TwInnerPayView(mActivity);
            default:
                return null;
        }
    }
}
