package com.jalrevo.moerfinance.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * View helpers shared by screens: fitting a content view to the window and the status bar, and
 * setting up a grid.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Fits the content view to the whole window: it fills the screen width and height, and keeps
     * its content clear of the status bar.
     */
    public static void adaptContentView(Activity activity, View content) {
        if (content == null) {
            return;
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            content.setLayoutParams(params);
        }
        adjustForStatusBar(activity, content);
    }

    /**
     * Pads the view's top by the status bar's height, so what it shows is not under the bar.
     */
    public static void adjustForStatusBar(Activity activity, View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity.getResources());
        view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * A grid that shows its cells without a selector or scroll bars of its own.
     */
    public static void setupGridView(GridView gridView) {
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
