/*
 * Shows a list of stocks as swipeable pages, one StockPoolItemViewGroup per stock, with a title
 * bar, a history button and an empty-state area. The caller sets source and the click listener,
 * then setStockList builds each page with its own chart type and installs the adapter. Selecting a
 * page binds its stock again. The history button opens the big-data history through
 * ProductRecommendManager when source is BIG_DATA, and HistoryActivity otherwise.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.research.breakthroughselection.history.HistoryActivity;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class StockPoolDetailViewGroup extends BaseViewGroup {

    /**
     * 预加载
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 3;

    /**
     * Handles title bar clicks; when null, the whole top bar container is hidden in onInit.
     */
    private View.OnClickListener clickListener;

    private List<StockListBean> stockList;

    private ViewPager viewPager;

    private View emptyArea;

    private View historyButton;

    private View stockTitle;

    /**
     * Pages in stockList order; the adapter and the page listener index into it by position.
     */
    private ArrayList<StockPoolItemViewGroup> pageViews = new ArrayList<>();

    /**
     * Read when the history button is clicked and copied into each page in setStockList, so it
     * must be set before setStockList.
     */
    private String source;

    public StockPoolDetailViewGroup(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_stock_pool_detail;
    }

    @Override
    public void onInit() {
        super.onInit();
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(getRootView().findViewById(R.id.top_bar));
        titleBar.setClickListener(clickListener);
        titleBar.onAttach();
        titleBar.setBarResources(0, R.drawable.back, R.string.break_through_the_selection, 0, R.drawable.moer_assistant_entrance_top_bar);
        titleBar.getRootView().findViewById(R.id.right_second_icon).setVisibility(View.GONE);

        getRootView().findViewById(R.id.top_bar_container).setVisibility(clickListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        viewPager = getRootView().findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // source is read at click time, so a later setSource still changes where the button leads.
        getRootView().findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StockPoolItemViewGroup.BIG_DATA.equals(source)) {
                    ProductRecommendManager.getInstance().openBigDataHistory(getContext());
                } else {
                    getContext().startActivity(new Intent(getContext(), HistoryActivity.class));
                }
            }
        });

        emptyArea = getRootView().findViewById(R.id.empty_area);
        historyButton = getRootView().findViewById(R.id.history);
        stockTitle = getRootView().findViewById(R.id.stock_title);
    }


    /**
     * Needs onAttach first, since it uses viewPager and the empty-state views found there. Null or
     * empty input shows only the empty area and builds no pages.
     */
    public void setStockList(final List<StockListBean> stockList) {
        this.stockList = stockList;
        if (stockList == null || stockList.size() == 0) {
            updateVisibility(false);
            return;
        }
        updateVisibility(true);

        // Chart types start at 2000 and rise by one per stock, e.g. three stocks get 2000, 2001
        // and 2002.
        int type = 2000;
        StockPoolItemViewGroup itemView;
        for (StockListBean stock : stockList) {
            itemView = new StockPoolItemViewGroup(getContext());
            // bindStock reads both chartType and source, so both are set before it.
            itemView.onViewAttached(null);
            itemView.setChartType(type);
            itemView.onAttach();
            itemView.setSource(source);
            itemView.bindStock(stock);
            pageViews.add(itemView);
            type++;
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebinding the selected page rebuilds its values and its chart.
                pageViews.get(position).bindStock(stockList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateVisibility(boolean show) {
        emptyArea.setVisibility(show ? View.GONE : View.VISIBLE);
        stockTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        historyButton.setVisibility(show ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The page count follows stockList, not pageViews.
         */
        @Override
        public int getCount() {
            return stockList == null ? 0 : stockList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are left in the container here; instantiateItem detaches a view before adding it
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so it is removed from any previous parent first,
            // otherwise addView would throw IllegalStateException.
            ViewGroup view = pageViews.get(position % pageViews.size()).getRootView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which is why isViewFromObject compares identity.
            return view;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }
}
