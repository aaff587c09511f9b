package com.jalrevo.moerfinance.article.write.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of an article writing page: each time the orientation or the height taken by the
 * soft keyboard changes, the listener hears it (onLayoutChanged), and once more after the page has been
 * laid out again (onLayoutChangeEnd).
 */
public class ArticleWritePresenter implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The two events; pages implement them under one of two names each, and each name forwards to the
     * other, so overriding either receives the event.
     */
    public interface WriteViewListener {

        default void onLayoutChanged(boolean isLandscape, int keyHeight) {
            onInputStateChanged(isLandscape, keyHeight);
        }

        default void onInputStateChanged(boolean isLandscape, int keyHeight) {
        }

        default void onLayoutChangeEnd(boolean isLandscape, int keyHeight) {
            onInputVisibilityChanged(isLandscape, keyHeight);
        }

        default void onInputVisibilityChanged(boolean isLandscape, int keyHeight) {
        }
    }

    private final Activity activity;

    private final View rootView;

    private WriteViewListener listener;

    private boolean landscape;

    private int keyHeight;

    public ArticleWritePresenter(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getWindow().getDecorView();
        landscape = isLandscape();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(WriteViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        final boolean nowLandscape = isLandscape();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        final int nowKeyHeight = Math.max(0, rootView.getRootView().getHeight() - visible.bottom);
        if (nowLandscape == landscape && nowKeyHeight == keyHeight) {
            return;
        }
        landscape = nowLandscape;
        keyHeight = nowKeyHeight;
        if (listener != null) {
            listener.onLayoutChanged(nowLandscape, nowKeyHeight);
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLayoutChangeEnd(nowLandscape, nowKeyHeight);
                    }
                }
            });
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Stops watching; the listener hears nothing more.
     */
    public void destroy() {
        listener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
