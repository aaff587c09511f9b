/*
 * Wraps a WebView with JavaScript enabled and handles HTML5 fullscreen. When the page asks to show
 * a custom view, the WebView is hidden and the view is placed in the supplied container; hiding
 * reverses both steps. Each fullscreen change is posted as a FullscreenEvent on the default
 * EventBus (0 for entering, 1 for leaving) and also passed to an optional listener. A script set
 * with setPendingScript runs as a javascript: URL 100 ms after each page finishes loading. After
 * destroy, webView is null.
 */
package com.jalrevo.moerfinance.article;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class ArticleWebContainer {

    public WebView webView;
    private FullscreenChromeClient chromeClient;
    /**
     * Not cleared after it runs, so the same script runs again after every later page finish.
     */
    private String pendingScript = null;
    private FullscreenListener fullscreenListener;
    private PageFinishedListener pageFinishedListener;

    /**
     * Hosts the fullscreen custom view; it is made visible only while that view is shown.
     */
    private FrameLayout container;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            EventBus.getDefault().post(new FullscreenEvent(0));
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChanged(0);
            }

            webView.setVisibility(View.INVISIBLE);

            // If a custom view is already shown, the new one is refused at once through its
            // callback; the event and listener calls above, and the hiding of the WebView, have
            // already happened by then.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            container.addView(view);
            customView = view;
            customViewCallback = callback;

            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no custom view is shown, so it posts no event in that case.
            if (customView == null) return;
            EventBus.getDefault().post(new FullscreenEvent(1));
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChanged(1);
            }
            customView.setVisibility(View.GONE);
            container.removeView(customView);
            customView = null;
            container.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    public class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every navigated URL in this same WebView and returns false.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (pageFinishedListener != null) {
                pageFinishedListener.onPageFinished();
            }

            if (!StringUtils.isEmpty(pendingScript)) {
                runPendingScript();
            }

        }
    }

    public ArticleWebContainer(Context context, FrameLayout container) {
        this.container = container;
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView是否支持JavaScript，默认是false
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new PageClient());
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setPendingScript(String pendingScript) {
        this.pendingScript = pendingScript;
    }


    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    public void exitFullscreen() {
        // When a custom view is shown, onHideCustomView already posts event 1 and calls the
        // listener, so leaving fullscreen this way sends two "1" notifications; when none is
        // shown, only the ones below are sent.
        chromeClient.onHideCustomView();
        EventBus.getDefault().post(new FullscreenEvent(1));
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(1);
        }
    }

    public void onPause() {
    }

    /**
     * Also announces leaving fullscreen (type 1) on every resume, whether or not fullscreen was
     * active.
     */
    public void resume() {
        webView.onResume();
        webView.resumeTimers();
        EventBus.getDefault().post(new FullscreenEvent(1));
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(1);
        }
    }

    public void destroy() {
        // Removing the container's views also drops any fullscreen view; webView is nulled last,
        // which the delayed script runner checks for.
        container.removeAllViews();
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    public void runPendingScript() {
        // pendingScript is read when the runnable runs, 100 ms later, so a value set in between is
        // the one executed.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                webView.loadUrl("javascript:" + pendingScript);
            }
        }, 100);
    }

    /**
     * type is 0 when entering fullscreen and 1 when leaving, the same values posted in
     * FullscreenEvent.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(int type);
    }

}
