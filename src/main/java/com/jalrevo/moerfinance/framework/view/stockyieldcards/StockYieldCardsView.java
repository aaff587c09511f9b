/*
 * Builds a looping ViewPager that shows stock-yield cards and offers chained setters for its size,
 * loop mode, card factory, page transformer and listeners. The constructor creates the pager and
 * swaps in a custom scroller. setViewFactory must be called before setData, because setData hands
 * the data to the adapter that setViewFactory creates. setData turns one StockYieldInfo into cards
 * through that adapter, refreshes it and jumps without animation to the pager's first item.
 * Position queries and changes go straight to the wrapped pager.
 */
package com.jalrevo.moerfinance.framework.view.stockyieldcards;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.view.convenientBanner.ViewPagerScroller;
import com.jalrevo.moerfinance.framework.view.convenientBanner.listener.BannerClickListener;
import com.jalrevo.moerfinance.framework.view.convenientBanner.view.LoopViewPager;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.holder.StockYieldCardHolderFactory;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.adapter.StockYieldCardsLoopPagerAdapter;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

import java.lang.reflect.Field;

/**
 * 展示近月涨幅榜、最强大V表现、次新股表现（前日涨幅榜）
 */
public class StockYieldCardsView {

    /**
     * Page limit passed to setLoopAdapter; setData uses one less than it, 2, as the offscreen page
     * limit.
     */
    public static final int DEFAULT_PAGE_LIMIT = 3;
    //布局内容
    private LoopViewPager viewPager;
    //能否循环滑动
    private boolean canLoop = true;

    private ViewPagerScroller scroller;

    private StockYieldCardsLoopPagerAdapter adapter;

    public StockYieldCardsView(Context context) {
        init(context);
    }

    /**
     * @param context
     * 初始化各组件
     */
    public void init(Context context) {
        viewPager = new LoopViewPager(context);

        // Layout params are created here so that setHeight and setWidth can write into
        // getLayoutParams() directly.
        viewPager.setLayoutParams(new LoopViewPager.LayoutParams());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        initScroller();
    }

    public StockYieldCardsView setSize(int middleHeight, int width){
        setHeight(middleHeight);
        setWidth(width);
        return this;
    }

    public StockYieldCardsView setHeight(int middleHeight){
        viewPager.getLayoutParams().height = middleHeight;
        return this;
    }
    public StockYieldCardsView setWidth(int width){
        viewPager.getLayoutParams().width = width;
        return this;
    }

    // 通过反射替换ViewPager内部的Scroller
    private void initScroller() {
        try {
            // Replaces the private scroller field declared on ViewPager with a ViewPagerScroller
            // that uses an accelerate-decelerate interpolator; if the lookup or assignment throws,
            // the stack trace is printed and the pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
            mField.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param holderCreator
     * 自定义UI
     */
    public StockYieldCardsView setViewFactory(StockYieldCardHolderFactory holderCreator) {
        // Each call builds a new adapter, dropping any earlier one together with its items.
        adapter = new StockYieldCardsLoopPagerAdapter(holderCreator);
        viewPager.setLoopAdapter(adapter, canLoop, DEFAULT_PAGE_LIMIT);

        return this;
    }

    /**
     * @param canable
     * 设置能否循环滑动
     */
    public StockYieldCardsView setCanLoop(boolean canable) {
        // The field is kept as well, so a later setViewFactory installs its adapter with the same
        // loop mode.
        this.canLoop = canable;
        this.viewPager.setCanLoop(canable);
        return this;
    }

    /**
     * @param beans
     * 设置数据
     */
    public void setData(StockYieldInfo beans) {
        setDataWithLimit(beans, DEFAULT_PAGE_LIMIT - 1);
    }

    /**
     * @param beans
     * 设置数据及预加载页数
     */
    public void setDataWithLimit(StockYieldInfo beans, int limit) {
        if (beans != null) {
            adapter.setItems(beans);
            adapter.notifyDataSetChanged();
            // A null argument skips the adapter refresh, the page limit and the position reset.
            this.viewPager.setOffscreenPageLimit(limit);
            // false makes this a jump to the first item with no scroll animation.
            viewPager.setCurrentItem(viewPager.getFirstItem(), false);
        }
    }

    /**
     * @param transformer
     * @return
     * 设置翻页动画
     */
    public StockYieldCardsView setPageTransformer(LoopViewPager.PageTransformer transformer) {
        // The first argument true asks the pager to draw its child pages in reverse order.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * 添加viewpager 控制
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * @return 返回真实的位置
     */
    public int getCurrentRealPosition() {
        // Returns the pager's real item, or -1 when there is no pager.
        return viewPager == null ? -1 : viewPager.getRealItem();
    }

    public void setCurrentPosition(int position){
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }

    }

    /**
     * @param onItemClickListener
     * @return
     * 点击事件
     */
    public StockYieldCardsView setOnItemClickListener(BannerClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            viewPager.setOnItemClickListener(null);
            return this;
        }
        viewPager.setOnItemClickListener(onItemClickListener);
        return this;
    }

    /**
     * @return
     * 返回viewpager容器，方便扩展使用
     */
    public LoopViewPager getViewPager() {
        return viewPager;
    }

}
