package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.model.TwPayParams;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

/**
 * View 9001: the payment that TwControlCenter.pay asks for (TwTransferInfo "productCount",
 * "payDescription", "payServerId"). Confirming hands it to TwPlatform.twPay.
 */
public class TwInnerPayView extends TwFrameInnerView implements View.OnClickListener {
    private TextView mPayInfoView;
    private Button mPayBtn;
    private TwPayParams mParams = new TwPayParams();

    public TwInnerPayView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_pay_center", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mPayInfoView = new TextView(getContext());
        mPayInfoView.setPadding(20, 20, 20, 20);
        layout.addView(mPayInfoView);
        mPayBtn = new Button(getContext());
        mPayBtn.setText(AppInfoUtils.getStaticId(getContext(), "tw_sure_pay", "string"));
        layout.addView(mPayBtn);
        return layout;
    }

    @Override
    protected void initChildView(View v) {
        TwTransferInfo info = TwChangeCenterView.getTransferInfo(9001);
        if (info != null) {
            mParams.setPrice(((Integer) info.getElement("productCount")).floatValue());
            mParams.setPruductId((String) info.getElement("payDescription"));
            mParams.setServerId((String) info.getElement("payServerId"));
        }
        mPayInfoView.setText(getContext().getString(AppInfoUtils.getStaticId(getContext(), "tw_pay_you_will", "string"))
                + mParams.getPrice() + "\n" + mParams.getPruductId());
        mPayBtn.setOnClickListener(this);
    }

    @Override
    protected void resume(boolean isBackTo, int innertype) {
    }

    @Override
    public void onClick(View v) {
        TwPlatform.getInstance().twPay((Activity) getContext(), mParams);
    }
}
