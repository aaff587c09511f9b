/*
 * Declares a callback for views that report scroll movement in pixels and changes of scroll state,
 * with two state constants.
 */
package com.jalrevo.moerfinance.framework.view;

import android.view.View;

/**
 * Scroll Listener
 *
 */
public interface OnScrollListener {

    public static final int SCROLL_STOPPED = 0;
    public static final int NO_SCROLL = -1;

    /**
     * View滚动时调用的方法。
     */
    void onScrolled(View view, int goalScrollPixel, int fingerScrollPixel);
    /**
     * 状态发生改变时调用。
     */
    void onStateChanged(int state);
}
