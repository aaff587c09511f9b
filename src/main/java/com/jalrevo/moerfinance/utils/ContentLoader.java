package com.jalrevo.moerfinance.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * Shows the web page of one card of the live tab, named by its card key. The page is loaded when
 * the view is attached and again on reload.
 */
public class ContentLoader extends BaseViewGroup {

    public static final String CARD_URL = "https://www.finapp.example/liveCard.htm?key=";

    private final String cardKey;
    private WebView webView;

    public ContentLoader(Context context, String cardKey) {
        super(context);
        this.cardKey = cardKey;
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(getContext());
        webView = new WebView(getContext());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setRootView(root);
    }

    @Override
    public void onInit() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(CARD_URL + cardKey);
    }

    public void reload() {
        webView.reload();
    }
}
