/*
 * Shows one swipeable page per stock pool and jumps to the pool that matches the stock code passed
 * in the launching intent. loadData fetches the pools behind a loading dialog. The parsed list is
 * kept in pools, and initPager builds a matching list of view groups in holders, which the pager
 * adapter serves by position. The empty view is shown when the fetch fails, parsing throws, or no
 * pools come back, and a tap on it starts the fetch again.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.stockpool;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.homepage.model.StockPool;
import com.jalrevo.moerfinance.core.homepage.model.stockpool.StockPoolManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolItemViewGroup;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class StockPoolActivity extends BaseActivity {
    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one stay
     * attached instead of being rebuilt.
     */
    private final static int PAGE_LIMIT = 3;

    private static final String TAG = "StockPoolActivity";
    public final static String EXTRA_STOCK_CODE = "stock_code";
    private ViewPager viewPager;
    private View emptyView;
    private View pagerSizeContainer;
    private TextView currentIndex;
    private TextView pagerSize;

    /**
     * Null until a fetch succeeds. Whenever initPager runs, the list is non-null and has at least
     * one pool.
     */
    private ArrayList<StockPool> pools;
    /**
     * Filled by initPager in the same order as pools, so the holder at index i shows the pool at
     * index i.
     */
    private ArrayList<StockPoolItemViewGroup> holders = new ArrayList<>();
    private String stockCode;

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_stock_pool;
    }

    @Override
    protected void onBackgroundChanged(int backgroundResource) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    /**
     * The stock code may be missing. selectStockPage treats null or empty as "no preference" and
     * opens the first page.
     */
    @Override
    protected boolean parseIntent() {
        stockCode = getIntent().getStringExtra(EXTRA_STOCK_CODE);
        return super.parseIntent();
    }

    @Override
    protected void initTitleBar() {
        final TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        mTitleBar.setTitleText(getTitleText());
        mTitleBar.init();
        mTitleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.stock_pool_title, R.string.common_null, 0);
        mTitleBar.setBarColorRes(com.jalrevo.lib.R.color.TRANSPARENT);
        mTitleBar.hideDivider();
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(com.caibuluo.app.R.id.view_pager);
        emptyView = findViewById(com.caibuluo.app.R.id.empty_view);
        pagerSizeContainer = findViewById(com.caibuluo.app.R.id.pager_size_container);
        currentIndex = findViewById(com.caibuluo.app.R.id.current_index);
        pagerSize = findViewById(com.caibuluo.app.R.id.pager_size);
        viewPager.setOffscreenPageLimit(PAGE_LIMIT);
        // Sends touches anywhere in the content area to the pager, so a swipe that starts outside
        // the pager's own bounds still turns the page.
        findViewById(com.jalrevo.lib.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.onTouchEvent(event);
            }
        });
        // The empty view also works as a retry button for the whole fetch.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        loadStockPools();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        pagerSizeContainer.setVisibility(View.GONE);
    }

    private void showPoolView() {
        emptyView.setVisibility(View.GONE);
        pagerSizeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each pool gets a holder that is inflated without a parent, attached and bound before the
     * adapter is set. This way every page view exists before the pager asks for it. The listener
     * keeps the "current / total" counter and currentHolder in step with the selected page.
     */
    private void initPager() {
        for (StockPool listItem : pools) {
            StockPoolItemViewGroup holder = new StockPoolItemViewGroup(getContext());
            holder.inflateRootView(null);
            holder.onAttach();
            holder.bindStock(listItem);
            holders.add(holder);
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex.setText(String.valueOf(position + 1));
                currentHolder = holders.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the counter at "1 / n" before selectStockPage runs, because a jump to a later
        // page changes the counter through onPageSelected.
        if (pools != null) {
            currentIndex.setText(String.valueOf(1));
            pagerSize.setText(String.valueOf(pools.size()));
            currentHolder = holders.get(0);
            selectStockPage();
        }
    }

    /**
     * Picks the first pool whose code equals the intent's code. For example, with pool codes A, B,
     * C and code B, it selects item 1, and onPageSelected sets the counter to 2. If no pool
     * matches, the pager stays on page 0.
     */
    private void selectStockPage() {
        if (TextUtils.isEmpty(stockCode)) {
            viewPager.setCurrentItem(0);
            return;
        }
        for (int i = 0; i < pools.size(); i++) {
            if (stockCode.equals(pools.get(i).getStockCode())) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * The holder of the page now shown. It is set to the first holder in initPager and then
     * updated on each page selection.
     */
    private StockPoolItemViewGroup currentHolder;

    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pools == null ? 0 : pools.size();
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * destroyItem leaves views in the container, so a page view may still have a parent when
         * it is asked for again. Detaching it first avoids the IllegalStateException that addView
         * throws for a child that already has a parent.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = holders.get(position % holders.size()).getRootView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * The dialog is dismissed on both success and failure before the UI switches to the pool pager
     * or the empty view.
     */
    private void loadStockPools() {
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        StockPoolManager.getInstance().fetchStockPools(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> processor) {
                LoadingUtils.dismiss(getContext());
                Logger.debug(TAG, "onSuccess:" + processor.result.toString());
                try {
                    // A MoerException from parsing is passed to the shared handler, and the empty
                    // view is shown in place of the pager.
                    pools = StockPoolManager.getInstance().parseStockPools(processor.result.toString());
                    if (pools != null && pools.size() > 0) {
                        showPoolView();
                        initPager();
                    } else {
                        showEmptyView();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(TAG, "onFailure: " + content, error);
                LoadingUtils.dismiss(getContext());
                showEmptyView();
            }
        });
    }

}
