package com.jalrevo.moerfinance.preferencestock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrolling strip of a stock page's tabs; tells a listener each time it scrolls.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnTabScrollChangeListener onTabScrollChangeListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTabScrollChangeListener(OnTabScrollChangeListener listener) {
        this.onTabScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onTabScrollChangeListener != null) {
            onTabScrollChangeListener.onTabScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Told the new and old scroll position of the strip.
     */
    public interface OnTabScrollChangeListener {
        void onTabScrollChanged(int l, int t, int oldl, int oldt);
    }
}
