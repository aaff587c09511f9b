package com.jalrevo.moerfinance.framework.view.convenientBanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.view.convenientBanner.adapter.LoopPagerAdapter;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.BannerItemCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.holder.HolderCreator;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;
import com.jalrevo.moerfinance.framework.view.convenientBanner.view.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages that turns by itself every few seconds, with a row of dots showing the current
 * page. Pages come from a {@link HolderCreator}; the number of pages is set by setDataSize.
 */
public class ConvenientBanner extends FrameLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final LoopViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> dots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HolderCreator holderCreator;
    private int dataSize;
    private int[] indicatorIds;
    private boolean pointViewVisible = true;
    private boolean canLoop = true;
    private boolean autoTurning = true;
    private boolean turning;
    private boolean pauseOnTouch = true;
    private boolean smoothScroll = true;
    private long interval;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || dataSize <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (!canLoop && next >= dataSize) {
                next = 0;
            }
            viewPager.setCurrentItem(next, smoothScroll);
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    // ---- pages ----

    public ConvenientBanner setPages(HolderCreator creator) {
        return setPages(creator, dataSize);
    }

    /** Pages made by creator, count of them. */
    public ConvenientBanner setPages(HolderCreator creator, int count) {
        holderCreator = creator;
        dataSize = count;
        viewPager.setLoopAdapter(new PageAdapter(), canLoop, 1);
        buildDots();
        return this;
    }

    /** Number of pages; the pages are made again for it. */
    public void setDataSize(int size) {
        dataSize = size;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(viewPager.getFirstItem(), false);
        }
        buildDots();
        if (turning) {
            startTurning(interval);
        }
    }

    public void setStartPosition(int position) {
        viewPager.setCurrentItem(viewPager.getFirstItem() + position, false);
    }

    public int getCurrentItem() {
        return viewPager.getRealItem();
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
        return this;
    }

    public ConvenientBanner setManualCanScroll(boolean canScroll) {
        viewPager.setCanScroll(canScroll);
        return this;
    }

    public ConvenientBanner setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public ConvenientBanner setBannerHeight(int height) {
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = height;
        viewPager.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(BannerClickListener listener) {
        viewPager.setOnItemClickListener(listener);
        return this;
    }

    // ---- dots ----

    /** Drawables of a dot: not selected, selected. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        pointViewVisible = visible;
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        int horizontal = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setIndicatorMargin(int margin) {
        return setIndicatorMargin(margin, margin, margin, margin);
    }

    public ConvenientBanner setIndicatorMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    private void buildDots() {
        indicatorLayout.removeAllViews();
        dots.clear();
        if (indicatorIds == null || dataSize <= 1) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dataSize; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorLayout.addView(dot);
            dots.add(dot);
        }
        updateDots();
    }

    private void updateDots() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int current = viewPager.getRealItem();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    // ---- turning ----

    /** Turns to the next page every interval milliseconds. */
    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        handler.removeCallbacks(turnTask);
        turning = autoTurning && interval > 0;
        if (turning) {
            handler.postDelayed(turnTask, interval);
        }
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    /** Whether the pages turn by themselves. */
    public ConvenientBanner setAutoTurning(boolean autoTurning) {
        this.autoTurning = autoTurning;
        if (!autoTurning) {
            stopTurning();
        } else if (interval > 0 && !turning) {
            startTurning(interval);
        }
        return this;
    }

    /** Whether turning stops while a finger is on the banner. */
    public ConvenientBanner setPauseOnTouch(boolean pauseOnTouch) {
        this.pauseOnTouch = pauseOnTouch;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pauseOnTouch && interval > 0 && autoTurning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(turnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (turning) {
                    handler.removeCallbacks(turnTask);
                    handler.postDelayed(turnTask, interval);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, interval);
        }
    }

    /** One view per page made by the holder creator, refilled for its real position. */
    private class PageAdapter extends LoopPagerAdapter {
        @Override
        public int getRealCount() {
            return dataSize;
        }

        @Override
        public View getView(int position, View convertView) {
            BannerItemCreator holder;
            View view = convertView;
            if (view == null || !(view.getTag(com.caibuluo.app.R.id.loop_item_tag) instanceof BannerItemCreator)) {
                holder = (BannerItemCreator) holderCreator.createHolder();
                view = holder.createView();
                view.setTag(com.caibuluo.app.R.id.loop_item_tag, holder);
            } else {
                holder = (BannerItemCreator) view.getTag(com.caibuluo.app.R.id.loop_item_tag);
            }
            holder.updateView(position);
            return view;
        }
    }
}
