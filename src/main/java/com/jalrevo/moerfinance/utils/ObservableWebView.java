/*
 * A WebView that passes each scroll-position change on to one optional callback, after the
 * platform has handled it. This lets a host react to the page's scroll offset, and setting the
 * callback to null stops the forwarding.
 */
package com.jalrevo.moerfinance.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    private OnScrollChangedCallback scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.scrollCallback = callback;
    }

    public interface OnScrollChangedCallback {
        /**
         * Receives the new horizontal and vertical scroll offsets l and t, plus the previous ones
         * oldl and oldt, in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
