/*
 * Shows one commodity's price-gain detail: a K-line chart for one related stock above a paged,
 * sortable list of related stocks. initViews fetches the current page right away. When page 1
 * arrives, its first stock is charted, and tapping a row charts that row's stock instead. Reaching
 * the bottom of the list requests the next page, and a sort tab resets paging and reloads. The
 * stocks list, paging flags and selected index are shared by the loader, the scroll listener, the
 * adapter and the click listener.
 */
package com.jalrevo.moerfinance.research.monitoring.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IContentFactory;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.research.model.MonitorStockInfo;
import com.jalrevo.moerfinance.research.model.PointData;
import com.jalrevo.moerfinance.research.monitoring.detail.holder.CommodityKLineHolder;
import com.jalrevo.moerfinance.research.monitoring.detail.holder.RelatedStockHolder;
import com.jalrevo.moerfinance.research.monitoring.list.CustomHorizontalScrollView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品涨价详情：K线图与相关个股列表
 */
public class CommodityGainDetailView extends BaseViewGroup {


    private CustomHorizontalScrollView scrollView;
    private View isOverView;
    /**
     * Overlay that stays visible while the sort columns still reach past the right edge of the
     * horizontal scroller, and hides once the scroller reaches their end.
     */
    private View gainMask;
    /**
     * 排序类型 1 => 营收占比；2 => 1日涨幅；3 => 5日涨幅；4 => 20日涨幅
     */
    private String sortType = "1";
    private PullToRefreshRecyclerView refreshRecyclerView;
    private FrameLayout kLineContainer;
    private ResearchRepository repository;
    private PointData pointData;
    /**
     * Current page of related stocks; loadStocks and setStocks treat getPage() == 1 as the first
     * page.
     */
    private PageCounter pager = new PageCounter();
    /**
     * A response shorter than this marks the last page: 10 items means more may follow, 7 means
     * the list is complete.
     */
    private final int pageSize = 10;
    /**
     * Set from the size of the latest response and checked before another page is requested.
     */
    private boolean isLastPage;
    /**
     * True from the start of a stock request until it succeeds or fails; it keeps page requests
     * from overlapping.
     */
    private boolean isLoading;
    /**
     * Set when the last stock request failed, so the next bottom scroll asks for the same page
     * instead of advancing.
     */
    private boolean pageFailed;
    private StockAdapter adapter;
    /**
     * Rows shown by the adapter; setStocks replaces its contents on each load, so it holds every
     * page fetched so far.
     */
    private List<MonitorStockInfo> stocks = new ArrayList<>();
    /**
     * Holder bound to the final row once the last page is loaded; horizontal scroll offsets are
     * forwarded to it.
     */
    private RelatedStockHolder relatedStockHolder;
    private LayoutInflater inflater;
    private String commodityId;
    private String commodityCode;
    /**
     * Position of the row whose stock is charted; reset to 0 when a non-empty first page arrives.
     */
    private int selectedIndex = 0;
    private int previousIndex;
    private CommodityKLineHolder chartHolder;
    /**
     * Code of the stock currently charted; showStockDetail ignores a stock with this code.
     */
    private String stockCode;
    private Drawable sortDrawable;
    /**
     * Insertion order is kept, so iterating the keys in the click listener visits the tabs in the
     * order 1 to 4 used for sortType.
     */
    private Map<Integer, TextView> sortTextViews = new LinkedHashMap<>();
    private String commodityName;

    public CommodityGainDetailView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_commodity_price_gain_detail;
    }

    @Override
    public void initViews() {

        refreshRecyclerView = (PullToRefreshRecyclerView) getRootView().findViewById(R.id.PullToRefreshRecyclerView);
        refreshRecyclerView.getRefreshableView().setHasFixedSize(true);
        // Pull-to-refresh is off; paging is driven by the scroll listener below instead.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        kLineContainer = (FrameLayout) getRootView().findViewById(R.id.k_line_container);
        scrollView = (CustomHorizontalScrollView) getRootView().findViewById(R.id.scroll_view);
        gainMask = getRootView().findViewById(R.id.gain_mask);
        adapter = new StockAdapter();
        refreshRecyclerView.setAdapter(adapter);
        repository = new ResearchRepository();
        // The first request uses whatever commodity id and code were set before initViews ran.
        loadStocks();

        refreshRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event at the bottom; a page is requested only when none is
                // pending, and a failed page is requested again.
                if (!refreshRecyclerView.getRecyclerView().canScrollVertically(1)) {
                    // An empty list never triggers paging, so a first page that failed or came
                    // back empty is not retried from here.
                    if (stocks.size() > 0 && !isLastPage && !isLoading) {
                        if (!pageFailed) {
                            pager.increase();
                        }
                        loadStocks();
                    }
                }
            }
        });

        isOverView = getRootView().findViewById(R.id.is_over);
        sortDrawable = getContext().getResources().getDrawable(R.drawable.research_monitor_sort_flag_desc);
        // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
        // minimum size here; without bounds the sort flag would not show.
        sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(), sortDrawable.getMinimumHeight());

        initSortTabs();

        scrollView.setScrollViewListener(new CustomHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

                int scrollViewX = scrollView.getScrollX();
                int scrollViewWidth = scrollView.getWidth();
                // The header is taken as 497dp wide. For example, where 497dp is 994px, scrollX
                // 300 plus width 720 gives 1020, which reaches it, so the mask hides.
                int totalWidth = DimenUtils.dpToPx(497.0F);

                gainMask.setVisibility(scrollViewX + scrollViewWidth >= totalWidth ? View.GONE : View.VISIBLE);

                if (relatedStockHolder != null) {
                    // Only the holder captured for the final row gets the offset.
                    relatedStockHolder.onHorizontalScroll(scrollViewX);
                }
            }
        });
    }

    private void initSortTabs() {
        TextView companyRevenuesAccounted = (TextView) getRootView().findViewById(R.id.company_revenues_accounted);
        TextView commodityDailyIncreasesOne = (TextView) getRootView().findViewById(R.id.commodity_daily_increases_one);
        TextView commodityDailyIncreasesFive = (TextView) getRootView().findViewById(R.id.commodity_daily_increases_five);
        TextView commodityDailyIncreasesTwenty = (TextView) getRootView().findViewById(R.id.commodity_daily_increases_twenty);

        companyRevenuesAccounted.setOnClickListener(itemClickListener);
        commodityDailyIncreasesOne.setOnClickListener(itemClickListener);
        commodityDailyIncreasesFive.setOnClickListener(itemClickListener);
        commodityDailyIncreasesTwenty.setOnClickListener(itemClickListener);

        // Keys are the view ids that itemClickListener compares against the clicked view's id.
        sortTextViews.put(R.id.company_revenues_accounted, companyRevenuesAccounted);
        sortTextViews.put(R.id.commodity_daily_increases_one, commodityDailyIncreasesOne);
        sortTextViews.put(R.id.commodity_daily_increases_five, commodityDailyIncreasesFive);
        sortTextViews.put(R.id.commodity_daily_increases_twenty, commodityDailyIncreasesTwenty);
    }

    public void showStockDetail(MonitorStockInfo monitorStockInfo) {
        // Empty codes and the stock already charted are ignored, so tapping the selected row again
        // leaves the chart as it is.
        if (StringUtils.isEmpty(monitorStockInfo.getStockCode()) || monitorStockInfo.getStockCode().equals(stockCode)) {
            return;
        }
        stockCode = monitorStockInfo.getStockCode();
        // Each stock gets a fresh chart holder, and the old chart view is removed first, so the
        // container holds one chart.
        kLineContainer.removeAllViews();
        chartHolder = new CommodityKLineHolder(getContext());
        setCommodityName(commodityName);
        chartHolder.setProductId(monitorStockInfo.getStockCode());
        chartHolder.inflateRootView((ViewGroup) null);
        chartHolder.onAttach();
        chartHolder.setProductName(commodityName);

        chartHolder.bindStockInfo(monitorStockInfo);
        kLineContainer.addView(chartHolder.getRootView());
        // Point data is requested with only the commodity id and code, so it is fetched once and
        // reused for every stock; after a failed fetch it is still null and is requested again on
        // the next switch.
        if (pointData == null) {
            loadPointData();
        } else {
            chartHolder.setPointData(pointData);
        }
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    private void loadStocks() {
        isLoading = true;
        // The request carries the current page and sort type, so callers set those before calling.
        repository.getRelatedStocks(pager.getPage(), sortType, commodityId, commodityCode).subscribe(new ResponseSubscriber<List<MonitorStockInfo>>(null) {
            @Override
            public void onData(List<MonitorStockInfo> data) {
                isLoading = false;
                pageFailed = false;
                // On page 1 the chart switches to the first stock and the old rows are dropped, so
                // a sort change replaces the list instead of appending. An empty first page leaves
                // the previous rows and chart in place.
                if (pager.getPage() == 1 && data.size() > 0) {
                    showStockDetail(data.get(0));
                    stocks.clear();
                    selectedIndex = 0;
                }
                // Example: page 2 returns 7 stocks, so isLastPage becomes true, and the 10
                // existing rows plus 7 new ones give 17.
                isLastPage = data.size() < pageSize;
                // A new list is built because setStocks clears the shared stocks field before
                // copying from its argument.
                List<MonitorStockInfo> newStocks = new ArrayList<>();
                newStocks.addAll(stocks);
                newStocks.addAll(data);
                adapter.setStocks(newStocks);
            }

            @Override
            public void onFailure(Throwable e) {
                isLoading = false;
                // The pager is left where it is, so the scroll listener requests this same page
                // again.
                pageFailed = true;
                ExceptionHandler.getInstance().handleException(CommodityGainDetailView.this.getContext(), e);
            }
        });
    }

    private void loadPointData() {
        repository.getPointData(commodityId, commodityCode).subscribe(new ResponseSubscriber<PointData>(null) {
            @Override
            public void onData(PointData data) {
                // Applied to whichever chartHolder exists when the response arrives, which may be
                // a chart built after the request was sent.
                pointData = data;
                pointData.calculateMaxAndMinPrice();
                chartHolder.setPointData(pointData);
            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionHandler.getInstance().handleException(CommodityGainDetailView.this.getContext(), e);
            }
        });
    }

    class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public void setStocks(List<MonitorStockInfo> stocks) {
            // A null list is ignored and the current rows stay.
            if (stocks != null) {
                CommodityGainDetailView.this.stocks.clear();
                CommodityGainDetailView.this.stocks.addAll(stocks);
                notifyDataSetChanged();
                if (pager.getPage() == 1) {    // 第一页时滚到顶部
                    refreshRecyclerView.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RelatedStockHolder(getContext(), inflater.inflate(R.layout.research_commodity_price_gain_detail_list, parent, false), itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Once the final page is loaded, the holder of the last row is kept so horizontal
            // scrolls reach it.
            if (isLastPage && position == stocks.size() - 1) {
                relatedStockHolder = (RelatedStockHolder) holder;
            }
            ((RelatedStockHolder) holder).bind(stocks.get(position), position, selectedIndex, isLastPage && position == stocks.size() - 1);
        }

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView never
            // reuses a holder for a different position.
            return position;
        }
    }

    /**
     * Shared by the row views, which get it through RelatedStockHolder, and by the four sort tabs;
     * the clicked view's id chooses the branch.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (v.getId() == R.id.item_root) {
                previousIndex = selectedIndex;
                // The row's tag holds its position in stocks.
                selectedIndex = (int) v.getTag();
                MonitorStockInfo monitorStockInfo = stocks.get(selectedIndex);
                showStockDetail(monitorStockInfo);
                // Both the new and the previous row are redrawn so the selection moves; a tap on
                // the same row redraws it once.
                adapter.notifyItemChanged(selectedIndex);
                if (previousIndex != selectedIndex) {
                    adapter.notifyItemChanged(previousIndex);
                }
            } else if (v.getId() == R.id.strategy_preference) {
                IContentFactory api = ApiManager.getInstance().getApi(IContentFactory.class);
                // The strategy link opens only when the content factory reports it is available;
                // otherwise the click does nothing.
                if (api.isAvailable()) {
                    intent = api.converterContentUrl(getContext(), stocks.get((int) v.getTag()).getStrategyPreference().getUrl());
                }
            } else {
                int i = 0;
                // Walks the tabs in insertion order, counting i from 1, and puts the sort flag
                // only on the clicked tab. For example, clicking the third tab, the 5-day gain,
                // sets sortType to "3".
                for (Integer tabId : sortTextViews.keySet()) {
                    sortTextViews.get(tabId).setCompoundDrawables(null, null, v.getId() == tabId ? sortDrawable : null, null);
                    i++;
                    if (v.getId() == tabId) {
                        sortType = String.valueOf(i);
                        // Resets paging to page 1, so the reload replaces the list and picks its
                        // first stock.
                        pager.reset(0);
                        loadStocks();
                    }
                }
            }
            // Only the strategy branch sets an intent.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };
}
