/*
 * Shows the ways to recover a password from the tw_forget_password layout, filling its two method
 * lines from string resources, with one button that leaves the view through TwChangeCenterView.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.base.RR;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * View 604: how to get a forgotten password back (the service contacts of TwForgetPasswordDialog);
 * "I know" steps back.
 */
public class TwInnerForgetPwdView extends TwFrameInnerView {

    public TwInnerForgetPwdView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_forget_password", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // Both method texts are set by resource id after inflating, so whatever text the layout
        // holds is replaced each time the view is built.
        View layout = inflater.inflate(RR.layout.tw_forget_password, null);
        ((TextView) layout.findViewById(RR.id.tw_password_method_one)).setText(RR.string.tw_find_password_1);
        ((TextView) layout.findViewById(RR.id.tw_password_method_two)).setText(RR.string.tw_find_password_2);
        layout.findViewById(RR.id.tw_password_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwChangeCenterView.back(getContext());
            }
        });
        return layout;
    }
}
