package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.dialog.TwChangePsdDia;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * View 600: the personal center. It shows the account and leads to changing the password, to
 * phone binding (view 602), to email binding (view 603) and to logout, whose end is reported to
 * the listener given to twEnterPersonalCenter.
 */
public class TwInnerPersonCenterView extends TwFrameInnerView implements View.OnClickListener {
    private TextView mAccountView;
    private TextView mChangePwdView;
    private TextView mBindPhoneView;
    private TextView mBindEmailView;
    private TextView mLogoutView;

    public TwInnerPersonCenterView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_personal_center_title", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mAccountView = addRow(layout);
        mChangePwdView = addRow(layout);
        mBindPhoneView = addRow(layout);
        mBindEmailView = addRow(layout);
        mLogoutView = addRow(layout);
        return layout;
    }

    private TextView addRow(LinearLayout layout) {
        TextView row = new TextView(getContext());
        row.setPadding(20, 20, 20, 20);
        layout.addView(row);
        return row;
    }

    @Override
    protected void initChildView(View v) {
        mChangePwdView.setText(AppInfoUtils.getStaticId(getContext(), "tw_personal_center_changepwd", "string"));
        mBindPhoneView.setText(RR.string.tw_personal_center_bindphone);
        mBindEmailView.setText(AppInfoUtils.getStaticId(getContext(), "tw_personal_center_bindemail", "string"));
        mLogoutView.setText("登出帳號");
        mChangePwdView.setOnClickListener(this);
        mBindPhoneView.setOnClickListener(this);
        mBindEmailView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
    }

    @Override
    protected void resume(boolean isBackTo, int innertype) {
        // Read again on each return, since a view above may have changed the login.
        mAccountView.setText(getContext().getString(AppInfoUtils.getStaticId(getContext(), "tw_personal_center_account", "string"))
                + TwControlCenter.getInstance().getAccount(getContext()));
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePwdView) {
            TwChangePsdDia.getDefault().showPsdDia(getContext(), 0.65f);
        } else if (v == mBindPhoneView) {
            TwChangeCenterView.toShowNextView(602, null);
        } else if (v == mBindEmailView) {
            TwChangeCenterView.toShowNextView(603, null);
        } else if (v == mLogoutView) {
            TwPersonCenterFrgmentHomePage.getInstance().logout(getContext());
        }
    }
}
