package com.jalrevo.moerfinance.framework.view.convenientBanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.view.convenientBanner.adapter.LoopPagerAdapter;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;

/**
 * ViewPager over a {@link LoopPagerAdapter}: when looping it starts in the middle of the repeated
 * pages, and a tap on a page reports the page's real position.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapter loopAdapter;
    private boolean canLoop = true;
    private boolean canScroll = true;
    private BannerClickListener onItemClickListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoopAdapter(LoopPagerAdapter adapter, boolean canLoop, int offscreenLimit) {
        loopAdapter = adapter;
        this.canLoop = canLoop;
        adapter.setCanLoop(canLoop);
        setAdapter(adapter);
        setOffscreenPageLimit(Math.max(1, offscreenLimit));
        setCurrentItem(getFirstItem(), false);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (loopAdapter != null) {
            int real = getRealItem();
            loopAdapter.setCanLoop(canLoop);
            loopAdapter.notifyDataSetChanged();
            setCurrentItem(getFirstItem() + Math.max(real, 0), false);
        }
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    /** Whether a finger may turn the pages. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** The looped position of the first real page: the middle of the repeats when looping. */
    public int getFirstItem() {
        if (loopAdapter == null || !canLoop || loopAdapter.getRealCount() <= 1) {
            return 0;
        }
        int real = loopAdapter.getRealCount();
        return real * (LoopPagerAdapter.MULTIPLE / 2);
    }

    /** The real position of the current page. */
    public int getRealItem() {
        return loopAdapter == null ? 0 : loopAdapter.toRealPosition(getCurrentItem());
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (onItemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    onItemClickListener.onItemClick(getRealItem());
                }
                break;
            default:
                break;
        }
        return canScroll ? super.onTouchEvent(ev) : true;
    }
}
