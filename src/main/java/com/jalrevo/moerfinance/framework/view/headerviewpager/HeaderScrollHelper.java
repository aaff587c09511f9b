package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;

/**
 * Tells whether the scrollable view of the page under a collapsing header is at its top or bottom,
 * so the header knows when to take over the scroll.
 */
public class HeaderScrollHelper {

    /**
     * A page whose scrolling view sits under a collapsing header. A page implements one of the two:
     * it names its scrolling view, or the scrolling view is looked up in its content view.
     */
    public interface ScrollableContainer {
        default View getScrollableView() {
            return getContentView();
        }

        default View getContentView() {
            return getScrollableView();
        }
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public View getScrollableView() {
        return findScrolling(container == null ? null : container.getScrollableView());
    }

    /** The view itself when it scrolls, else the first shown scrolling view inside it. */
    private static View findScrolling(View v) {
        if (v instanceof PullToRefreshBase) {
            v = ((PullToRefreshBase<?>) v).getRefreshableView();
        }
        if (v instanceof ViewGroup && !isScrolling(v)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    View found = findScrolling(child);
                    if (isScrolling(found)) {
                        return found;
                    }
                }
            }
        }
        return v;
    }

    private static boolean isScrolling(View v) {
        return v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView
                || v instanceof NestedScrollView;
    }

    /** True when the page's view cannot scroll further up (or there is none). */
    public boolean isTop() {
        View v = getScrollableView();
        return v == null || !v.canScrollVertically(-1);
    }

    public boolean isBottom() {
        View v = getScrollableView();
        return v == null || !v.canScrollVertically(1);
    }

    /** Scrolls the page's view back to its first row. */
    public void scrollToTop() {
        View v = getScrollableView();
        if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(0);
        } else if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(0);
        } else if (v instanceof ScrollView) {
            v.scrollTo(0, 0);
        } else if (v != null) {
            v.scrollTo(0, 0);
        }
    }
}
