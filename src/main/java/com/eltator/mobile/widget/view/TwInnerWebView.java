package com.eltator.mobile.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.mobile.base.RR;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

/**
 * View 601: the forum page whose address TwInnerBBSMenuView passes as "home_bbs_url".
 */
public class TwInnerWebView extends TwFrameInnerView {

    public TwInnerWebView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void initVariable() {
        isScrollView = false;
        mTitleId = RR.string.tw_bbs;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View getBaseView(LayoutInflater inflater) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        TwTransferInfo info = TwChangeCenterView.getTransferInfo(601);
        String url = info == null ? null : (String) info.getElement("home_bbs_url");
        // A tap on the menu before its addresses arrived passes no address.
        webView.loadUrl(TextUtils.isEmpty(url) ? TwInnerBBSMenuView.DEFAULT_BBS_URL : url);
        return webView;
    }
}
