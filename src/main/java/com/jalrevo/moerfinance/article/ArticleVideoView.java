/*
 * Hosts an embedded web video player in a container whose height is set to 16:9 of its width, and
 * can load a URL or raw HTML, run page scripts and open a full-screen activity. onInit creates the
 * WebView, configures its clients, caches it in ArticleStatistics under a per-instance tag and
 * attaches it to the container after a 100 ms background delay. Host pause and resume detach and
 * reattach the WebView, and resume falls back to the cached instance when the field is null.
 * Detaching the view destroys the WebView and clears its cache entry. After each page load, a
 * script set through setJsCommand is replayed.
 */
package com.jalrevo.moerfinance.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class ArticleVideoView extends BaseViewGroup implements ArticleStatistics.VideoPlayerListener {

    private static final String TAG = "VideoView";

    public static final String sourceKey = "YOUR_VIDEO_CLIENT_ID";

    private String videoTag = null;//为每一个视频设置一个tag作为唯一标识
    private WebView webView;
    private RelativeLayout webContainer;
    private PageFinishedListener pageListener;
    private String jsCommand = null;

    public ArticleVideoView(Context context) {
        super(context);
    }

    public void setJsCommand(String jsCommand) {
        this.jsCommand = jsCommand;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_web_view_portrait;
    }

    /**
     * isUrl chooses between navigating to content as an address and rendering it as an HTML string
     * with no base URL, so relative links in inline HTML have nothing to resolve against. webView
     * is created in onInit, so that must run first.
     */
    public void loadContent(String content, boolean isUrl) {
        if (isUrl) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onInit() {
        // The tag comes from this view's toString(). It is both the key the WebView is cached
        // under and the value handed to the full-screen activity.
        videoTag = toString();
        webView = new WebView(getContext());
        webContainer = getRootView().findViewById(R.id.web_view_container);
        // One-shot layout listener: it removes itself first, then uses the container's first
        // measured width.
        webContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    webContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    webContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                ViewGroup.LayoutParams params = webContainer.getLayoutParams();
                // Integer math sets the height to 9/16 of the width: a 1080 px wide container
                // gives 9720 / 16 = 607.
                params.height = webContainer.getWidth() * 9 / 16;
            }
        });
        ImageView fullScreenEnter = getRootView().findViewById(R.id.fullscreen_enter);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(TAG, "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
                super.onPageFinished(view, url);
                // The page listener is notified before the script is scheduled, and the script
                // runs only when a non-empty command was set.
                if (pageListener != null) {
                    pageListener.onPageFinished();
                }
                if (!StringUtils.isEmpty(jsCommand)) {
                    runJsCommand();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        fullScreenEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra carries the tag under which this player's WebView is cached.
                Intent intent = new Intent(getContext(), FullScreenVideoActivity.class);
                intent.putExtra("video_tag", videoTag);
                getContext().startActivity(intent);
            }
        });
        //将webview缓存至内存
        ArticleStatistics.getInstance().putWebView(videoTag, webView);

        // attach the WebView to the container after a short delay
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The sleep runs off the main thread. onPostExecute then runs on the main
                    // thread, where the view hierarchy may be changed.
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A view detached before the delay ends has let go of its destroyed WebView.
                if (webView != null) {
                    attachWebView();
                }
            }
        }.execute();

        // Mixed content mode exists from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP resources, such as media.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();

        // When the field has been cleared, the cached WebView for this tag is reused. If the cache
        // has none either, resume does nothing.
        if (webView == null) {
            webView = ArticleStatistics.getInstance().getWebView(videoTag);
            if (webView == null) {
                return;
            }
        }
        attachWebView();
        webView.onResume();
    }

    private void attachWebView() {
        ViewParent parent = webView.getParent();
        // Nothing happens when the WebView is already inside the container. Otherwise it is first
        // removed from its current parent, because a View can have only one parent and addView
        // would throw.
        if (!webContainer.equals(parent)) {
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Index 0 places the WebView beneath the container's other children in drawing order,
            // filling the container.
            webContainer.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        if (webView == null) {
            return;
        }
        // WebView.onPause is called only above API 21 here. On all versions, the WebView is still
        // removed from the container so onHostResume can reattach it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.onPause();
        }
        webContainer.removeView(webView);

    }

    @Override
    public void onViewAttached(View v) {
        super.onViewAttached(v);

        // Registers with ArticleStatistics as a VideoPlayerListener while attached; onViewDetached
        // unregisters it.
        ArticleStatistics.getInstance().addListener(this);
    }

    /**
     * Detaching drops the cache entry, destroys the WebView and lets go of it, so a later resume
     * finds none and it cannot be reattached afterwards.
     */
    @Override
    public void onViewDetached(View v) {
        super.onViewDetached(v);

        ArticleStatistics.getInstance().removeListener(this);

        ArticleStatistics.getInstance().removeWebView(videoTag);
        if (webView == null) {
            return;
        }
        webContainer.removeView(webView);
        webView.destroy();
        webView = null;
    }

    public void setPageListener(PageFinishedListener pageListener) {
        this.pageListener = pageListener;
    }

    public void playVideo() {
        // Calls play() on the first video element of the loaded page.
        webView.loadUrl("javascript: var v = document.getElementsByTagName('video'); v[0].play();");
    }

    public void runJsCommand() {
        // The script runs on the UI thread 100 ms after posting, and jsCommand is read at that
        // moment rather than when posted.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + jsCommand);
            }
        }, 100);
    }
}
