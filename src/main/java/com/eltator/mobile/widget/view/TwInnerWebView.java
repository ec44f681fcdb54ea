package com.eltator.mobile.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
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
    private WebView mWebView;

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
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    protected void initChildView(View v) {
        TwTransferInfo info = TwChangeCenterView.getTransferInfo(601);
        String url = info == null ? null : (String) info.getElement("home_bbs_url");
        // A tap on the menu before its addresses arrived passes no address.
        if (TextUtils.isEmpty(url)) {
            url = TwInnerBBSMenuView.DEFAULT_BBS_URL;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void resume(boolean isBackTo, int innertype) {
    }

    /**
     * Back goes back in the page history first, then to the previous view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
