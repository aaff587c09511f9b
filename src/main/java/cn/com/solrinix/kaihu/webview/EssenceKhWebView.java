/*
 * Shows the account-opening pages in a WebView with JavaScript and DOM storage on, and exposes a
 * bridge object to them as window.kaihu. Bridge calls arrive on a WebView thread and are posted to
 * the main thread. startMedia parses its json into a KhDataBean and passes it in a Bundle to the
 * activity set by setStartActivityInter; closeWeb notifies the WebCloseListener. Page start,
 * finish and load errors go to the listener given to setOtherViewLister. Results come back through
 * the static callH5, which targets the most recently constructed view held in a shared weak
 * reference.
 */
package cn.com.solrinix.kaihu.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.solrinix.kaihu.BasePermissionActivity;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.log.Logger;

import java.lang.ref.WeakReference;

/**
 * The WebView of the account-opening H5 pages. The page calls {@code window.kaihu.startMedia(json)} to
 * ask for a photo or a video (json as {@link KhDataBean} reads it) and {@code window.kaihu.closeWeb()}
 * to leave; the result goes back to the page's callback function through {@link #callH5(String, String)}.
 */
public class EssenceKhWebView extends WebView {

    public interface WebErrorListener {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onMainFrameError(WebView view, WebResourceRequest request, WebResourceError error);

        void onMainFrameHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    public interface WebLoadStateListener {
        void showWebContent();

        void showLoadingState();
    }

    private static final String TAG = "EssenceKhWebView";
    /** The page that is showing, the one capture results go back to. */
    private static WeakReference<EssenceKhWebView> current;

    /**
     * JavascriptInterface methods run on a background thread of the WebView, while WebView calls
     * and listener callbacks belong on the main thread, so the bridge and callH5 post their work
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setStartActivityInter is called; startMedia requests made before then are dropped
     * without any reply to the page.
     */
    private BasePermissionActivity startActivityInter;
    private WebErrorListener errorListener;
    private WebLoadStateListener loadStateListener;
    private WebCloseListener webCloseListener;

    /**
     * The "kaihu" name is the global object the page sees, so the page's calls must use
     * window.kaihu.
     */
    public EssenceKhWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new KhBridge(), "kaihu");
        setWebViewClient(new KhWebViewClient());
        // Each newly constructed view replaces the previous one as the target of callH5. Because
        // the reference is weak, a view that is gone makes callH5 log and return.
        current = new WeakReference<>(this);
    }

    /**
     * A null url is ignored and nothing is loaded.
     */
    public void setKhUrl(String url) {
        if (url != null) {
            loadUrl(url);
        }
    }

    public void setStartActivityInter(BasePermissionActivity activity) {
        this.startActivityInter = activity;
    }

    /**
     * One object must implement both listener interfaces, and it fills both fields.
     */
    public <L extends WebErrorListener & WebLoadStateListener> void setOtherViewLister(L listener) {
        this.errorListener = listener;
        this.loadStateListener = listener;
    }

    public void setWebCloseListener(WebCloseListener listener) {
        this.webCloseListener = listener;
    }

    /** Calls the page's function {@code callback} with the result json. */
    public static void callH5(final String callback, final String result) {
        // This can be called from any thread: the view is looked up here and the script runs on
        // the main thread. A missing view, or a null or empty callback name, is logged and the
        // result is dropped.
        final EssenceKhWebView view = current == null ? null : current.get();
        if (view == null || callback == null || callback.length() == 0) {
            Logger.error(TAG, "no page to return the result to");
            return;
        }
        view.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The script is the callback name followed by the result in parentheses, so result
                // must be a valid JavaScript expression. For example, callback "onMedia" and
                // result {"code":0} give javascript:onMedia({"code":0}).
                view.evaluateJavascript("javascript:" + callback + "(" + result + ")", null);
            }
        });
    }

    private class KhBridge {

        @JavascriptInterface
        public void startMedia(final String params) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (startActivityInter == null) {
                        return;
                    }
                    KhDataBean data;
                    try {
                        data = new KhDataBean(params, getContext());
                    } catch (KhDataBean.KhDataArgumentException e) {
                        Logger.error(TAG, e.getMessage());
                        return;
                    }
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("data", data);
                    // The parsed request travels under the Bundle key "data"; the activity's
                    // loadData receives it.
                    startActivityInter.loadData(arguments);
                }
            });
        }

        @JavascriptInterface
        public void closeWeb() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no close listener set, the page's request to close does nothing.
                    if (webCloseListener != null) {
                        webCloseListener.onWebClose();
                    }
                }
            });
        }
    }

    private class KhWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadStateListener != null) {
                loadStateListener.showLoadingState();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadStateListener != null) {
                loadStateListener.showWebContent();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorListener != null) {
                errorListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (errorListener != null) {
                errorListener.onMainFrameError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (errorListener != null) {
                errorListener.onMainFrameHttpError(view, request, errorResponse);
            }
        }
    }
}
