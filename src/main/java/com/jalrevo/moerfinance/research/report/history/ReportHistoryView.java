/*
 * Shows a paged, pull-to-refresh list of past report stocks, one row per stock, where the first
 * stock of each report also shows that report's date header. loadHistory fetches the current page
 * from ResearchRepository: page 1 replaces the adapter data and schedules a bottom-scroll
 * listener, and later pages are appended. HistoryAdapter flattens reports into stock rows by
 * summing stock list sizes and maps each row back to its report and its offset in that report.
 * selectedPosition is shared by the adapter, the click listener and the selection listener, and
 * marks the highlighted row; loading and noMoreData decide whether another page may be requested.
 */
package com.jalrevo.moerfinance.research.report.history;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.ReportHistoryInfo;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.moerfinance.research.report.holder.StockHolder;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class ReportHistoryView extends BaseViewGroup {

    /**
     * Message codes handled by handleMessage through this view's handler.
     */
    private static final int MSG_REFRESH_FINISH = 2002;                     // 更新请求结束
    /**
     * Milliseconds the refresh indicator stays visible after each response or error.
     */
    private static final int DELAY_MILLIS = 2000;                           // 结束刷新的延迟
    private static final int MSG_ADD_SCROLL_LISTENER = 2003;                // 增加滚动监听

    private ResearchRepository reportService = new ResearchRepository();       // 研选网络访问Service
    private PageCounter pageHelper = new PageCounter();                     // 跟踪浏览的页数
    private boolean noMoreData;                                       // 是否没有更多数据, 没有时在最后一项显示结尾提示
    private boolean loading;                                          // 是否有请求正在进行

    private PullToRefreshRecyclerView refreshView;
    private LayoutInflater inflater;
    private HistoryAdapter adapter;
    /**
     * Row index of the highlighted stock: 0 at first and after a pull refresh, -1 after
     * StockHolder reports a cleared selection, which matches no row.
     */
    private int selectedPosition;

    public ReportHistoryView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, including codes it does not handle.
        switch (msg.what) {
            case MSG_REFRESH_FINISH:
                refreshView.onRefreshComplete();
                break;

            case MSG_ADD_SCROLL_LISTENER:
                addScrollListener();
                break;
        }
        return true;
    }

    @Override
    public void onInit() {
        super.onInit();
        refreshView = new PullToRefreshRecyclerView(getContext());
        getRootView().addView(refreshView);
        adapter = new HistoryAdapter();
        refreshView.setAdapter(adapter);
        // Only pull from the start is enabled and onLoadMore is empty, so later pages come from
        // the scroll listener alone.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.getRefreshableView().setHasFixedSize(true);
        refreshView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        refreshView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // A pull-down resets paging to 1 and selects the first row again before reloading.
                pageHelper.setPage(1);
                selectedPosition = 0;
                loadHistory();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<MoerRecyclerView> refreshView) {
            }
        });
        // The first request uses the page PageCounter starts on; only a response for page 1
        // schedules the scroll listener.
        loadHistory();
    }

    // 滚动监听, 滚到底部时加载下一页
    private void addScrollListener() {
        // This listener is registered only after the first page arrives. An onScrolled call made
        // while the list cannot scroll further down, is not empty, no request is in progress and
        // more data may exist advances the page and issues another request.
        refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading && !noMoreData && !refreshView.getRecyclerView().canScrollVertically(1) && adapter.getReports().size() != 0) {
                    // nextPage runs before loadHistory, so both the request and the page check in
                    // onNext see the new page number.
                    pageHelper.nextPage();
                    loadHistory();
                }
            }
        });
    }

    // 请求完后延迟2s结束刷新状态
    private void finishRefreshDelayed() {
        // Each call queues one MSG_REFRESH_FINISH, which calls onRefreshComplete 2000 ms later.
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_FINISH, DELAY_MILLIS);
    }

    // 加载历史数据
    private void loadHistory() {
        // loading is set before the request and cleared in both onNext and onError; while it is
        // true, the scroll listener starts no new request.
        loading = true;
        reportService.getReportHistory(pageHelper.getPage(), pageHelper.getPageSize())
                .subscribe(new ResponseSubscriber<List<ReportHistoryInfo>>(null) {
                    @Override
                    public void onNext(List<ReportHistoryInfo> reports) {
                        // A null or empty page leaves the shown data untouched.
                        if (reports != null && reports.size() > 0) {
                            if (pageHelper.getPage() == 1) {
                                adapter.setReports(reports);
                                // The scroll listener is attached 200 ms later through
                                // MSG_ADD_SCROLL_LISTENER rather than at once.
                                getHandler().sendEmptyMessageDelayed(MSG_ADD_SCROLL_LISTENER, 200);
                            } else {
                                // shownReports is the adapter's own list. A copy is passed because
                                // setReports clears its own list before adding; passing that same
                                // list would empty it.
                                List<ReportHistoryInfo> shownReports = adapter.getReports();
                                shownReports.addAll(reports);
                                List<ReportHistoryInfo> reportList = new ArrayList<>();
                                reportList.addAll(shownReports);
                                adapter.setReports(reportList);
                            }
                        }
                        // Only a null or empty page sets noMoreData; for example, a page of 10
                        // reports keeps it false, so the next bottom scroll asks for another page.
                        noMoreData = reports == null || reports.size() == 0;
                        loading = false;
                        adapter.notifyDataSetChanged();
                        // Runs after success as well as after an error, so the refresh indicator
                        // always ends 2000 ms after the response.
                        finishRefreshDelayed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        ExceptionHandler.getInstance().handleException(getContext(), e);
                        finishRefreshDelayed();
                    }
                });
    }


    /**
     * Holds the views of one stock row; its bind is empty because HistoryAdapter.onBindViewHolder
     * fills the fields directly.
     */
    static class HistoryViewHolder extends BaseRecyclerViewViewHolder {
        // 标题容器
        View titleContainer;
        // 日期
        TextView dateView;
        // 龙头股涨幅
        TextView bellwetherView;
        // 日涨幅
        TextView dailyIncreasesView;
        // 股票容器
        LinearLayout stockContainer;
        //股票holder
        StockHolder stockHolder;
        //是否展示完
        TextView isOverView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title_container);
            dateView = (TextView) itemView.findViewById(R.id.date);
            bellwetherView = (TextView) itemView.findViewById(R.id.bellwether_daily_increases);
            dailyIncreasesView = (TextView) itemView.findViewById(R.id.daily_increases);
            stockContainer = (LinearLayout) itemView.findViewById(R.id.commodity_stock_container);
            isOverView = (TextView) itemView.findViewById(R.id.is_over);
        }

        @Override
        public void bind(Context context, int position) {

        }
    }

    /**
     * Keeps the reports as its own list and reports one item per stock across all reports, not one
     * per report.
     */
    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ReportHistoryInfo> reports = new ArrayList<ReportHistoryInfo>();
        private int itemCount = 0;

        /**
         * A null argument leaves the list and the count unchanged but still notifies the list.
         */
        public void setReports(List<ReportHistoryInfo> reports) {
            if (reports != null) {
                // The count is reset first because countItems adds to it rather than assigning it.
                itemCount = 0;
                this.reports.clear();
                this.reports.addAll(reports);
                countItems(reports);
            }
            notifyDataSetChanged();
        }

        public List<ReportHistoryInfo> getReports() {
            return reports;
        }

        /**
         * Reports with a null stock list add nothing; stock lists of sizes 3, null and 2 give 5
         * items.
         */
        private void countItems(List<ReportHistoryInfo> reports) {
            for (ReportHistoryInfo reportInfo : reports) {
                if (null != reportInfo.getStockList()) {
                    itemCount += reportInfo.getStockList().size();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same header-title layout; viewType is not used.
            return new HistoryViewHolder(inflater.inflate(R.layout.research_report_history_stock_header_title, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An offset of 0 marks the first stock of a report. With stock list sizes 3 and 2,
            // position 3 maps to report 1 at offset 0, so its title container is shown.
            int offset = getGroupOffset(position);
            if (offset == 0) {
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                historyViewHolder.titleContainer.setVisibility(View.VISIBLE);
                // 龙头的时间
                historyViewHolder.dateView.setText(
                        String.format(getContext().getResources().getString(R.string.history_date),
                                reports.get((int) findReportIndex(position)).getExecuteDate()));
                historyViewHolder.bellwetherView.setText(
                        String.format(getContext().getResources().getString(R.string.commodity_daily_increases),
                                5));
            } else {
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                historyViewHolder.titleContainer.setVisibility(View.GONE);
            }
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            historyViewHolder.dailyIncreasesView.setText(getContext().getResources().getString(R.string.today_open_price));
            StockListBean stock = getStockAt(position);

            // A new StockHolder is made on each bind, carrying the shared click and selection
            // listeners, and its view replaces the container's earlier children.
            historyViewHolder.stockHolder = new StockHolder(getContext(), stock, itemClickListener);
            historyViewHolder.stockHolder.setSelectionListener(selectionListener);
            historyViewHolder.stockContainer.removeAllViews();
            historyViewHolder.stockContainer.addView(historyViewHolder.stockHolder.getView(position, true));
            // Only the row equal to selectedPosition is selected; every other row is deselected,
            // so recycled rows drop a stale highlight.
            if (selectedPosition == position) {
                historyViewHolder.stockHolder.select();
            } else {
                historyViewHolder.stockHolder.deselect();

            }

            // The end hint appears only on the last row, and only after a page came back empty.
            historyViewHolder.isOverView.setVisibility(noMoreData && position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Find the report index from the given item position.
         *
         * @param position the item position
         * @return the group index
         */
        public long findReportIndex(int position) {
            // Walks the running stock counts. For stock list sizes 3 and 2, positions 0 to 2 give
            // 0, and 3 and 4 give 1. A position past the total also gives 0. Reports with a null
            // stock list count as having no stocks.
            int currentCount = 0;
            int count = reports.size();
            for (int i = 0; i < count; i++) {
                if (reports.get(i).getStockList() != null) {
                    currentCount += reports.get(i).getStockList().size();
                }
                if (currentCount > position) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Returns a stock by position. With sizes 3 and 2, position 4 maps to report 1 at offset 4
         * - 3 = 1, which is the second stock of that report.
         */
        public StockListBean getStockAt(int position) {
            int reportIndex = (int) findReportIndex(position);
            int offset = getStockOffset(position, reportIndex);
            return reports.get(reportIndex).getStockList().get(offset);
        }

        /**
         * Subtracts the stock counts of all reports before reportIndex from the position; null
         * stock lists count as zero.
         */
        private int getStockOffset(int position, int reportIndex) {
            int offset = 0;
            for (int i = 0; i < reportIndex; i++) {
                if (reports.get(i).getStockList() != null) {
                    offset += reports.get(i).getStockList().size();
                }
            }
            return position - offset;
        }

        private int getGroupOffset(int position) {
            return getStockOffset(position, (int) findReportIndex(position));
        }

        @Override
        public int getItemCount() {
            // The count set by setReports; it is not recomputed when the list is changed directly.
            return itemCount;
        }
    }

    /**
     * The clicked view's tag must be an Integer holding the row position, as the casts require. A
     * change of selection notifies both the old row and the new row, so each one rebinds with
     * deselect or select.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item) {
                if (selectedPosition != (int) v.getTag()) {
                    int previous = selectedPosition;
                    selectedPosition = (int) v.getTag();
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }
    };

    /**
     * Setting -1 makes every later bind deselect its row; no rows are notified here.
     */
    private StockHolder.StockSelectionListener selectionListener = new StockHolder.StockSelectionListener() {
        @Override
        public void onSelectionCleared() {
            selectedPosition = -1;
        }
    };

}
