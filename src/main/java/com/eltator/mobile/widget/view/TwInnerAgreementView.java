/*
 * Shows the user agreement as one padded TextView, with title and body taken from string resources
 * found by name.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * View 101: the user agreement that the register pages link to.
 */
public class TwInnerAgreementView extends TwFrameInnerView {

    public TwInnerAgreementView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        // Resource ids are looked up by name at runtime, so these names must exist under the
        // string type or the lookup fails.
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_register_agreement_title", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        TextView textView = new TextView(getContext());
        textView.setPadding(20, 20, 20, 20);
        textView.setText(AppInfoUtils.getStaticId(getContext(), "tw_register_agreement", "string"));
        return textView;
    }
}
