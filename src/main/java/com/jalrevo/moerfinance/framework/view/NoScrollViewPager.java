package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager the user cannot swipe; its pages change from code. A page can be let swipe while it is
 * the one on show.
 */
public class NoScrollViewPager extends ViewPager {

    private final SparseBooleanArray swipeEnabled = new SparseBooleanArray();

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the user swipe away from the page at index, or not.
     */
    public void setPageEnabled(int index, boolean enabled) {
        swipeEnabled.put(index, enabled);
    }

    private boolean canSwipe() {
        return swipeEnabled.get(getCurrentItem(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe() && super.onTouchEvent(ev);
    }
}
