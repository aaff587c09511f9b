/*
 * Shows a paged, pull-to-refresh list of commodity price rows for one gains type inside a
 * horizontal scroll view, and opens a detail screen when a row is tapped. onInit builds the
 * refreshable list and loads the first page; pulling down resets paging, and scrolling to the
 * bottom asks for the next page. loadData replaces the rows on the first page and appends them on
 * later ones, while reachedEnd and isLoading gate further requests and decide whether a footer row
 * follows the data. priceList is shared state: the adapter refills it, and the scroll listener,
 * footer logic and click listener read it.
 */
package com.jalrevo.moerfinance.research.monitoring.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.MonitorPriceInfo;
import com.jalrevo.moerfinance.research.model.MonitorPriceListInfo;
import com.jalrevo.moerfinance.research.model.StrategyBean;
import com.jalrevo.moerfinance.research.monitoring.detail.MonitorDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GainsListView extends BaseViewGroup {
    /**
     * Tracks the page to request; pull-down resets it and the bottom-scroll listener advances it
     * before each load.
     */
    private PageCounter pageCounter = new PageCounter();
    /**
     * Delay between a load finishing, successfully or not, and the pull indicator being closed.
     */
    private final int refreshDelayMillis = 2000;
    private final int pageSize = 10;
    /**
     * True once a later page returns fewer than pageSize rows, that is, when the end is reached;
     * it then adds the footer row and stops further paging.
     */
    private boolean reachedEnd;
    /**
     * Set while a request is in flight so the scroll listener does not fire another page load;
     * cleared on both result and failure.
     */
    private boolean isLoading;
    private TextView updateTimeText;
    private GainsAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    private CustomHorizontalScrollView scrollView;
    private ResearchRepository repository;
    private String gainsType;

    public GainsListView(Context context) {
        super(context);
        // The adapter inflates rows and the footer through this inflater.
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;
    /**
     * Holds the most recently created footer holder so horizontal scrolling can shift its text;
     * null until the footer is first created.
     */
    private FooterHolder2 footerHolder;

    class FooterHolder2 extends RecyclerView.ViewHolder {
        TextView isOverText;

        /**
         * One params object is reused for every margin update of the footer text, with a height of
         * 44 dp.
         */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(44));

        public FooterHolder2(Context context, View root) {
            super(root);
            isOverText = (TextView) root.findViewById(R.id.is_over);
            isOverText.setText(context.getResources().getString(R.string.is_over));
            setOffset(0);

        }

        public void setOffset(int offset) {
            // Before the text has been laid out its width is 0, so 200 is assumed; for example,
            // with a screen width of 1080 and no offset, the left margin is (1080 - 200) / 2 =
            // 440.
            int textWidth = isOverText.getWidth() == 0 ? 200 : isOverText.getWidth();
            // Adding the horizontal scroll offset moves the text along with the scrolled content,
            // so it keeps the same spot on screen.
            params.setMargins((DimenUtils.screenWidth - textWidth) / 2 + offset, 0, 0, 0);
            isOverText.setLayoutParams(params);
        }
    }

    private List<MonitorPriceInfo> priceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.research_commodity_price_gain_list;
    }

    @Override
    public void onInit() {
        refreshView = new PullToRefreshRecyclerView(getContext());
        refreshView.getRefreshableView().setHasFixedSize(true);

        scrollView = getRootView().findViewById(R.id.scroll_view);

        FrameLayout listContainer = getRootView().findViewById(R.id.list_container);
        listContainer.addView(refreshView);

        adapter = new GainsAdapter();
        refreshView.setAdapter(adapter);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        repository = new ResearchRepository();
        // The first page is requested right away, before the listeners and header below are
        // attached.
        loadData();

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-down starts over: the end flag is cleared, so the footer row goes away with
                // the next data change, and the counter goes back to its first index.
                reachedEnd = false;
                pageCounter.setIndex(1);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {

            }
        });

        refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page when the list can no longer scroll down, holds rows,
                // the end has not been reached and no load is already in flight.
                if (!refreshView.getRecyclerView().canScrollVertically(1) && priceList.size() > 0 && !reachedEnd && !isLoading) {
                    pageCounter.increase();
                    loadData();
                }
            }

        });
        refreshView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);

        // 添加header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.update_tip, null);
        updateTimeText = headerView.findViewById(R.id.update_time);
        refreshView.setUpdateTipView(headerView, 1000);
        refreshView.setUpdateTipHeight(DimenUtils.dpToPx(150));

        scrollView.setScrollViewListener(new CustomHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                int scrollX = scrollView.getScrollX();
                // The same offset goes to the refresh view and to the footer, so both follow the
                // horizontal scroll of the rows.
                refreshView.setHorizontalOffset(scrollX);
                if (footerHolder != null) {
                    footerHolder.setOffset(scrollX);
                }
            }
        });
    }

    public void setGainsType(String gainsType) {
        this.gainsType = gainsType;
    }

    private void loadData() {
        // Set before subscribing; only onResult and onFailure clear it.
        isLoading = true;
        repository.getMonitorPriceList(pageCounter.getPage(), gainsType)
                .subscribe(new ResponseSubscriber<MonitorPriceListInfo>(null) {
                    @Override
                    public void onResult(MonitorPriceListInfo data) {
                        isLoading = false;
                        completeRefreshDelayed();
                        // Starts empty, so page 1 replaces all rows, while later pages copy the
                        // existing rows first and then append the new ones.
                        List<MonitorPriceInfo> temPriceList = new ArrayList<>();
                        // Only the first page updates the header time and shows the update tip;
                        // this branch leaves reachedEnd as it is.
                        if (pageCounter.getPage() == 1) {
                            updateTimeText.setText(String.format(getContext().getResources().getString(R.string.board_secretary_update_time), data.getUpdateTime()));
                            refreshView.showUpdateTip();
                        } else {
                            // A null list leaves this false, and the addAll below skips that
                            // null.
                            reachedEnd = data.getMonitorPriceInfoList() != null && data.getMonitorPriceInfoList().size() < pageSize;
                            temPriceList.addAll(priceList);
                        }
                        if (data.getMonitorPriceInfoList() != null) {
                            temPriceList.addAll(data.getMonitorPriceInfoList());
                        }

                        // setData ignores null, but temPriceList is never null here, so the
                        // adapter is refreshed after every result.
                        adapter.setData(temPriceList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        isLoading = false;
                        ExceptionHandler.getInstance().handle(getContext(), e);
                        completeRefreshDelayed();
                    }
                });
    }

    private void completeRefreshDelayed() {
        // The timer emits once after the delay, and the completion runs on the main thread because
        // it touches the refresh view.
        Observable.timer(refreshDelayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshView.onRefreshComplete();
                    }
                });
    }

    class GainsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Refills the shared priceList in place rather than replacing the reference, since the
         * outer class and the click listener read that same list; null input is ignored.
         */
        public void setData(List<MonitorPriceInfo> data) {
            if (data != null) {
                priceList.clear();
                priceList.addAll(data);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // For rows the view type equals the position, so types below the row count get item
            // holders and the footer's own type gets the footer.
            if (isDataPosition(viewType)) {
                View root = inflater.inflate(R.layout.research_commodity_price_gain_item, parent, false);
                viewHolder = new GainsItemHolder(root);
            } else {
                View root = inflater.inflate(R.layout.no_moer_data, parent, false);
                // Its offset starts at 0 here, so the footer follows the horizontal scroll only
                // after the next scroll change.
                footerHolder = new FooterHolder2(getContext(), root);
                viewHolder = footerHolder;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Footer positions bind nothing; the footer's text is set when its holder is created.
            if (isDataPosition(position)) {
                final MonitorPriceInfo info = priceList.get(position);
                final GainsItemHolder itemHolder = (GainsItemHolder) holder;
                itemHolder.nameText.setText(info.getProductName());
                itemHolder.tagText.setText(info.getProductFlag());
                itemHolder.tagText.setVisibility(StringUtils.isEmpty(info.getProductFlag()) ? View.GONE : View.VISIBLE);
                itemHolder.priceText.setText(NumberFormatter.format(info.getCurrentPrice(), new DecimalFormat("#.0")));
                TextColorUtil.setSignedPercentChange(itemHolder.gainsText, info.getPriceRatio(), false);
                TextColorUtil.setSignedPercentChange(itemHolder.roseText, info.getCompareRatio(), false);
                // An empty compare ratio shows a dash in a fixed color instead of a signed value.
                if (StringUtils.isEmpty(info.getCompareRatio())) {
                    itemHolder.roseText.setText("—");
                    itemHolder.roseText.setTextColor(Color.parseColor("#313E44"));
                } else {
                    TextColorUtil.setSignedPercentChange(itemHolder.roseText, info.getCompareRatio(), false);
                }

                StrategyBean shortStrategy = info.getShortStrategy();
                // Both strategy blocks follow the same rule: an empty stock name shows a fixed
                // placeholder and hides the win-ratio text.
                itemHolder.shortTermNameText.setText(StringUtils.isEmpty(shortStrategy.getStockName()) ? "无" : shortStrategy.getStockName());
                itemHolder.shortTermOddsText.setText(shortStrategy.getWinRatio());
                itemHolder.shortTermOddsText.setVisibility(StringUtils.isEmpty(shortStrategy.getStockName()) ? View.GONE : View.VISIBLE);

                StrategyBean midStrategy = info.getMidStrategy();
                itemHolder.midTermNameText.setText(StringUtils.isEmpty(midStrategy.getStockName()) ? "无" : midStrategy.getStockName());
                itemHolder.midTermOddsText.setText(midStrategy.getWinRatio());
                itemHolder.midTermOddsText.setVisibility(StringUtils.isEmpty(midStrategy.getStockName()) ? View.GONE : View.VISIBLE);

                itemHolder.rootView.setOnClickListener(itemClickListener);
                // The position is boxed into the tag and unboxed by itemClickListener to find the
                // row in priceList.
                itemHolder.rootView.setTag(Integer.valueOf(position));
            }
        }

        @Override
        public int getItemCount() {
            // With reachedEnd set, one extra position past the data holds the footer; for example,
            // 17 rows give a count of 18, with the footer at position 17.
            return reachedEnd ? priceList.size() + 1 : priceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each data position gets its own view type, which effectively turns off holder reuse
            // across positions; the footer has a type of its own.
            return isDataPosition(position) ? position : Integer.MAX_VALUE;
        }

        /**
         * Positions below the row count are data rows; the one position equal to it is the footer.
         */
        private boolean isDataPosition(int position) {
            return position < priceList.size();
        }
    }

    class GainsItemHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView tagText;
        TextView priceText;
        TextView gainsText;
        TextView roseText;
        TextView shortTermNameText;
        TextView shortTermOddsText;
        TextView midTermNameText;
        TextView midTermOddsText;
        View rootView;

        public GainsItemHolder(View root) {
            super(root);
            nameText = root.findViewById(R.id.name);
            tagText = root.findViewById(R.id.tag);
            priceText = root.findViewById(R.id.price);
            gainsText = root.findViewById(R.id.gains);
            roseText = root.findViewById(R.id.rose);
            shortTermNameText = root.findViewById(R.id.short_term_stock_name);
            shortTermOddsText = root.findViewById(R.id.short_term_odds);
            midTermNameText = root.findViewById(R.id.midline_term_stock_name);
            midTermOddsText = root.findViewById(R.id.midline_term_odds);
            rootView = root.findViewById(R.id.root);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row at click time, so the tag's position must still index priceList after
            // any refill.
            int position = (int) v.getTag();
            MonitorPriceInfo info = priceList.get(position);
            Intent intent = new Intent(getContext(), MonitorDetailActivity.class);
            intent.putExtra("COMMODITY_NAME", info.getProductName());
            intent.putExtra("COMMODITY_ID", info.getProductId());
            intent.putExtra("COMMODITY_CODE", info.getProductCode());
            getContext().startActivity(intent);
        }
    };
}
