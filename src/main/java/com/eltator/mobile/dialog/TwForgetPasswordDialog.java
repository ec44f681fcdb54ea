/*
 * A plain Dialog that shows two contact lines for recovering a password and turns a phone number
 * and a web address inside them into tappable, tinted links. Its confirm button closes it and
 * shows the login dialog from TwLoginControl. The constructor sets full-width, content-height
 * layout params. setViewSize can replace them, but only before onCreate applies them through
 * setContentView.
 */
package com.eltator.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.RR;

/**
 * 显示忘记密码dialog
 */
public class TwForgetPasswordDialog extends Dialog {
    private static final String TAG = "TwForgetPasswordDialog";
    private Context mContext;
    private Button mIknowBtn;
    private TextView mTelTextView;
    private TextView mWebTextView;
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Self reference so the anonymous click listener can dismiss this dialog.
     */
    private TwForgetPasswordDialog instance;
    public TwForgetPasswordDialog(Context context) {
        super(context, RR.style.tw_LoginDialog);
        mContext = context;
        // Full width, height fitted to content.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and mLayoutParams
        // supplies them.
        LinearLayout layout = (LinearLayout) inflater.inflate(RR.layout.tw_forget_password, null);
        setContentView(layout, mLayoutParams);
        // 联系方式1
        mTelTextView = (TextView) layout.findViewById(RR.id.tw_password_method_one);
        // 联系方式2
        mWebTextView = (TextView) layout.findViewById(RR.id.tw_password_method_two);
        mIknowBtn = (Button) layout.findViewById(RR.id.tw_password_i_know);

        mIknowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                instance.dismiss();
                // The login dialog is shown after this one is dismissed, so the two are never on
                // screen together.
                TwLoginControl.getmLoginDialog(mContext).show();
            }
        });
        initWidget();

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

    }

    public void initWidget() {
        String telphoneText = getContext().getString(RR.string.tw_find_password_1);
        String webText = getContext().getString(RR.string.tw_find_password_2);

        SpannableString telphoneSpan = new SpannableString(telphoneText);
        SpannableString webSpan = new SpannableString(webText);

        //设置电话展示
        String tel = "4000000000";
        String url = "www.support-site.example";

        // The resource text must contain tel exactly. indexOf gives its start, so a match at 5
        // spans 5 to 15 for the ten-digit number. A missing number yields -1, which setSpan
        // rejects with an exception.
        int index = telphoneText.indexOf(tel);
        telphoneSpan.setSpan(new URLSpan("tel:"+tel), index, index + tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        telphoneSpan.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, index + tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTelTextView.setText(telphoneSpan);
        //设置网址展示
        index = webText.indexOf(url);
        webSpan.setSpan(new URLSpan("http://"+url), index, index + url.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        webSpan.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, index + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWebTextView.setText(webSpan);

        // LinkMovementMethod makes the URLSpans respond to taps; without it the tinted text would
        // be inert.
        mTelTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mWebTextView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public void setViewSize(ViewGroup.LayoutParams lp) {
        mLayoutParams = lp;
    }
}
