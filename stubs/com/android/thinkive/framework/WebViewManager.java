// Stand-in for the Thinkive framework's shared WebView pool com.android.thinkive.framework.WebViewManager (no registry serves it).
package com.android.thinkive.framework;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebViewManager {
    private static WebViewManager instance;

    private final List<WebView> webViews = new ArrayList<>();

    private WebViewManager() {
    }

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public synchronized void add(WebView webView) {
        webViews.add(webView);
    }

    public synchronized void remove(WebView webView) {
        webViews.remove(webView);
    }

    public synchronized void release() {
        for (WebView webView : webViews) {
            webView.stopLoading();
            webView.destroy();
        }
        webViews.clear();
    }
}
