package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout of a header (the first child) over a pager or page (the other children). An
 * upward drag first scrolls the header away, up to topOffset pixels from its bottom, and only then
 * scrolls the current page; a downward drag brings the header back once the page is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScrolled(int currentY, int maxY);
    }

    /** Told when a drag of the header ends, so an owner with an empty page can reset it. */
    public interface OnEmptyStatusScrollListener {
        void onEmptyStatusScroll();
    }

    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private OnScrollListener onScrollListener;
    private OnEmptyStatusScrollListener emptyStatusScrollListener;
    private int topOffset;
    private int maxY;
    private boolean shrinkable = true;
    private boolean autoShrink;
    private float lastY;
    private float downY;
    private boolean dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnEmptyStatusScrollListener(OnEmptyStatusScrollListener listener) {
        emptyStatusScrollListener = listener;
    }

    /** Height of the header part that stays in sight when the header is scrolled away. */
    public void setTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            requestLayout();
        }
    }

    public void setIsShrinkable(boolean shrinkable) {
        this.shrinkable = shrinkable;
    }

    /** When set, a released header settles fully shown or fully scrolled away. */
    public void setIsAutoShrink(boolean autoShrink) {
        this.autoShrink = autoShrink;
    }

    public int getMaxY() {
        return maxY;
    }

    /** True when the current page is scrolled to its top. */
    public boolean isPageTop() {
        return scrollHelper.isTop();
    }

    public boolean isHeaderTop() {
        return getScrollY() >= maxY;
    }

    /** Shows the whole header again at once. */
    public void resetScroll() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /** Scrolls the current page to its top and shows the whole header. */
    public void scrollToTop() {
        scrollHelper.scrollToTop();
        resetScroll();
    }

    public void expand() {
        smoothScrollTo(0);
    }

    public void collapse() {
        smoothScrollTo(maxY);
    }

    /** Stops a running fling of the header. */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    private void smoothScrollTo(int y) {
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header == null || getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxY = 0;
            return;
        }
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        int headerHeight = header.getMeasuredHeight();
        maxY = shrinkable ? Math.max(0, headerHeight - topOffset) : 0;
        // The pages get the whole height less the part of the header that stays, so that with the
        // header scrolled away they fill the layout.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(clamped, maxY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && shouldHeaderScroll(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True when a drag by dy (positive down) moves the header: up while it is not yet scrolled
     * away, down while it is partly away and the page is at its top.
     */
    boolean shouldHeaderScroll(float dy) {
        if (maxY <= 0) {
            return false;
        }
        if (dy < 0) {
            return getScrollY() < maxY;
        }
        return getScrollY() > 0 && scrollHelper.isTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return maxY > 0;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int delta = (int) (lastY - y);
                lastY = y;
                dragging = true;
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    settle(velocity);
                    if (emptyStatusScrollListener != null) {
                        emptyStatusScrollListener.onEmptyStatusScroll();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settle(int velocity) {
        if (autoShrink) {
            boolean away = Math.abs(velocity) > minFlingVelocity ? velocity < 0 : getScrollY() > maxY / 2;
            smoothScrollTo(away ? maxY : 0);
        } else if (Math.abs(velocity) > minFlingVelocity) {
            scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxY);
            HeaderPagerController.getInstance().setActive(this);
            postInvalidateOnAnimation();
        }
    }
}
