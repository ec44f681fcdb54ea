/*
 * Builds the payment confirmation screen from the TwTransferInfo kept under view id 9001: it reads
 * amount, product and server into one TwPayParams, shows amount and product, and passes that same
 * object to TwPlatform.twPay when the button is tapped.
 */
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
public class TwInnerPayView extends TwFrameInnerView {

    public TwInnerPayView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        mTitleId = AppInfoUtils.getStaticId(getContext(), "tw_pay_center", "string");
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        final TwPayParams params = new TwPayParams();
        // Without transfer info the params keep their defaults, and both the screen and the
        // payment use those.
        TwTransferInfo info = TwChangeCenterView.getTransferInfo(9001);
        if (info != null) {
            // The cast requires productCount to be an Integer; 5 becomes price 5.0f.
            // payDescription is stored as the product id.
            params.setPrice(((Integer) info.getElement("productCount")).floatValue());
            params.setPruductId((String) info.getElement("payDescription"));
            params.setServerId((String) info.getElement("payServerId"));
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView payInfo = new TextView(getContext());
        payInfo.setPadding(20, 20, 20, 20);
        // The text is the localized prefix, then the price, then the product id on a second line.
        payInfo.setText(getContext().getString(AppInfoUtils.getStaticId(getContext(), "tw_pay_you_will", "string"))
                + params.getPrice() + "\n" + params.getPruductId());
        layout.addView(payInfo);
        Button payBtn = new Button(getContext());
        payBtn.setText(AppInfoUtils.getStaticId(getContext(), "tw_sure_pay", "string"));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the view's context to be an Activity; params is final, so the
                // tap sends exactly what was read when the view was built.
                TwPlatform.getInstance().twPay((Activity) getContext(), params);
            }
        });
        layout.addView(payBtn);
        return layout;
    }
}
