/*
 * A progress dialog with no title bar, whose content is a ProgressDialogView built in onCreate
 * from two drawable resources and an optional message. The theme-only and context-only
 * constructors remove the title and clear the dim flag before any content exists. The message
 * constructor does the same and also stores the text that onCreate later passes to the view. When
 * the window loses focus, the dialog dismisses itself if showing and asks TwControlCenter to
 * cancel its dialog.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.RR;

public class CustProgressDialog extends Dialog {
	private static final String TAG = CustProgressDialog.class.getName();

    /**
     * Assigned in onCreate, so it stays null until the dialog is first created.
     */
    public View view;

	/**
	 * Unlike the other constructors, this one leaves the title feature and the dim flag at the
	 * defaults, and message stays null.
	 */
	public CustProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

    public CustProgressDialog(Context context, int theme) {
        super(context, theme);

        // Window features must be requested before any content is set; doing it here, ahead of the
        // setContentView in onCreate, keeps that order.
        Window window = getWindow(); // 获取Window引用
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去除标题

        WindowManager.LayoutParams params = window.getAttributes();// 获取窗口管理器的布局参数

        window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 此代码的作用就是将Window的背景窗口去除变暗效果（Dim）

        params.alpha = 0.95f;// 设置透明度,范围在0与1之间

	}

	public CustProgressDialog(Context context) {
		super(context);

        Window window = getWindow(); // 获取Window引用
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去除标题

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.95f;// 设置透明度,范围在0与1之间
        window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 此代码的作用就是将Window的背景窗口去除变暗效果（Dim）

	}

    public CustProgressDialog(Context context, int theme, String message) {
        super(context, theme);

        Window window = getWindow(); // 获取Window引用
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去除标题

        WindowManager.LayoutParams params = window.getAttributes();// 获取窗口管理器的布局参数

        window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 此代码的作用就是将Window的背景窗口去除变暗效果（Dim）

        params.alpha = 0.95f;// 设置透明度,范围在0与1之间

        // Only this constructor sets message; otherwise it is null when onCreate builds the view.
        this.message = message;

    }

    private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new ProgressDialogView(getContext(), RR.drawable.tw_progressdialog_bg, RR.drawable.tw_progressdialog_icon, message);
        setContentView(view);

        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);

	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only focus loss is handled; gaining focus does nothing, not even the superclass call.
        if (!hasFocus) {
            if (this.isShowing() && this != null) {
                dismiss();
            }
            TwControlCenter.getInstance().cancelDialog();
            super.onWindowFocusChanged(hasFocus);
        }
    }

}
