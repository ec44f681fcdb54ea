package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.RR;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * View 604: how to get a forgotten password back. It names the service contacts and opens the
 * email route (TwForgetPsdEmailDialog), whose success shows the reset view 605 on top.
 */
public class TwInnerForgetPwdView extends TwFrameInnerView implements View.OnClickListener {
    private Button mIknowBtn;
    private Button mEmailBtn;

    public TwInnerForgetPwdView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_forget_password", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        LinearLayout layout = (LinearLayout) inflater.inflate(RR.layout.tw_forget_password, null);
        mEmailBtn = new Button(getContext());
        mEmailBtn.setText("郵箱找回密碼");
        layout.addView(mEmailBtn);
        return layout;
    }

    @Override
    protected void initChildView(View v) {
        ((TextView) v.findViewById(RR.id.tw_password_method_one)).setText(RR.string.tw_find_password_1);
        ((TextView) v.findViewById(RR.id.tw_password_method_two)).setText(RR.string.tw_find_password_2);
        mIknowBtn = (Button) v.findViewById(RR.id.tw_password_i_know);
        mIknowBtn.setOnClickListener(this);
        mEmailBtn.setOnClickListener(this);
    }

    @Override
    protected void resume(boolean isBackTo, int innertype) {
    }

    @Override
    public void onClick(View v) {
        if (v == mIknowBtn) {
            TwChangeCenterView.back(getContext());
        } else if (v == mEmailBtn) {
            TwControlCenter.getInstance().enterForgetPwdEmailCenter(getContext());
        }
    }
}
