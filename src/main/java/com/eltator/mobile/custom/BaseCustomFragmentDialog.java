/*
 * A DialogFragment built through newInstance, which records cancelability, a dialog callback and
 * an optional cancel listener. onAttach keeps the host activity in mContext. onStart then styles
 * the shown dialog's window: centre animation, 60% dim, transparent background, full-screen size
 * and a hidden navigation bar. onCancel passes a cancellation on to the listener when one was
 * given.
 */
package com.eltator.mobile.custom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.mobile.base.RR;

public class BaseCustomFragmentDialog extends DialogFragment {

    public View rootView;

    private OnDialogCancelListener mCancelListener;

    public Activity mContext;

    /** 对外生成对话框接口. */
    private OnCallDialog mOnCallDialog;



    /**
     * 新建
     *
     * @param onCallDialog dialog 创建.
     * @param isCancel
     */
    public static BaseCustomFragmentDialog newInstance(OnCallDialog onCallDialog, boolean isCancel) {
        // With a null cancel listener, onCancel does nothing beyond the default.
        return newInstance(onCallDialog, isCancel, null);
    }

    /**
     * 新建
     *
     * @param onCallDialog dialog 创建.
     * @param mCancelListener dialog 关闭
     */
    public static BaseCustomFragmentDialog newInstance(OnCallDialog onCallDialog, boolean isCancel,
                                                         OnDialogCancelListener mCancelListener) {

        BaseCustomFragmentDialog dialog = new BaseCustomFragmentDialog();
        // When false, the back key and outside taps do not cancel the dialog, so the cancel
        // listener is not reached that way.
        dialog.setCancelable(isCancel);
        dialog.mCancelListener = mCancelListener;
        dialog.mOnCallDialog = onCallDialog;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {


            // On API 19 and older, progress and date picker dialogs also get a transparent (colour
            // 0) window background here.
            if (Build.VERSION.SDK_INT <= 19) {
                if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
            }

            Window win = getDialog().getWindow();

            // The animation is written straight into the attributes object; the setAttributes call
            // below applies it together with the dim amount.
            win.getAttributes().windowAnimations = RR.style.tw_centre_dialog_ani;

            WindowManager.LayoutParams wmlp = win.getAttributes();
            wmlp.dimAmount = 0.6f;

            win.setAttributes(wmlp);

            win.setBackgroundDrawable(new ColorDrawable(0));

            // Filling the screen both ways with the navigation bar hidden; a user touch clears
            // this flag and the bar comes back.
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reapplies onStart's full-screen layout and hidden navigation; getDialog must already be
     * non-null.
     */
    public void setHideNavigation() {
        Window win = getDialog().getWindow();
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public interface OnCallDialog {
        /**
         * 回调dialog生成地方.
         *
         * @param context
         */
        Dialog getDialog(Context context);
    }


    @Override
    public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);

        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    public interface OnDialogCancelListener {

        void onCancel();
    }

}
