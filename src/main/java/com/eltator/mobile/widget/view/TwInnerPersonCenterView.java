/*
 * Builds the personal center as a vertical list of plain TextView rows, all sent to one click
 * handler that matches the clicked view against the stored row fields. The account row is empty at
 * build time and filled in resume, so it shows the current account each time the view comes on
 * top, first or on return.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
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
    private View mChangePwdView;
    private View mBindPhoneView;
    private View mBindEmailView;
    private View mLogoutView;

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
        // Empty here; resume writes the label and account, and its clicks match no branch in
        // onClick.
        mAccountView = addRow(layout, "");
        mChangePwdView = addRow(layout, getString("tw_personal_center_changepwd"));
        mBindPhoneView = addRow(layout, getString("tw_personal_center_bindphone"));
        mBindEmailView = addRow(layout, getString("tw_personal_center_bindemail"));
        // Unlike the other rows, this label is a literal rather than a string resource.
        mLogoutView = addRow(layout, "登出帳號");
        return layout;
    }

    /**
     * Each row gets the same padding and this view as click listener, and is returned so onClick
     * can compare by identity.
     */
    private TextView addRow(LinearLayout layout, String text) {
        TextView row = new TextView(getContext());
        row.setPadding(20, 20, 20, 20);
        row.setText(text);
        row.setOnClickListener(this);
        layout.addView(row);
        return row;
    }

    /**
     * Resolves a string resource by name; the name must exist under the string type.
     */
    private String getString(String name) {
        return getContext().getString(AppInfoUtils.getStaticId(getContext(), name, "string"));
    }

    @Override
    protected void resume(boolean isBackTo, int innertype) {
        // Read again on each return, since a view above may have changed the login.
        mAccountView.setText(getString("tw_personal_center_account") + TwControlCenter.getInstance().getAccount(getContext()));
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePwdView) {
            TwChangePsdDia.getDefault().showPsdDia(getContext(), 0.65f);
        } else if (v == mBindPhoneView) {
            // Phone and email binding are opened by view id with null as transfer info.
            TwChangeCenterView.toShowNextView(602, null);
        } else if (v == mBindEmailView) {
            TwChangeCenterView.toShowNextView(603, null);
        } else if (v == mLogoutView) {
            TwPersonCenterFrgmentHomePage.getInstance().logout(getContext());
        }
    }
}
