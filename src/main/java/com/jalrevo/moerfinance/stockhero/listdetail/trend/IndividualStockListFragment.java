/*
 * Shows one trade day's list of individual stocks with net buy and change rate, sortable by
 * tapping two header columns; tapping a row opens that stock's detail screen. Subclasses supply
 * getPageType, which is the task id that getTasks registers and runTask matches, and may override
 * getHeaderViewCount, whose value is passed to the list request. setCurrentDate keeps a list per
 * trade date, runTask fetches it through dataCallback, and handleStockList stores and shows the
 * result. Sorting reorders the cached list in place, and because the adapter holds its own copy of
 * the rows, every change to a cached list needs a following updateList.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.stockhero.listdetail.DynamicPage;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroDetailBaseView;
import com.jalrevo.moerfinance.stockhero.model.DayOfIndividualStockList;
import com.jalrevo.moerfinance.stockhero.model.IndividualStockBean;
import com.jalrevo.moerfinance.stockhero.model.comparator.NetBuyComparator;
import com.jalrevo.moerfinance.stockhero.model.comparator.RateComparator;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股的列表
 */
public abstract class IndividualStockListFragment extends BaseViewGroup implements DynamicPage {

    /**
     * MODE_DEFAULT selects no comparator, so sortList leaves the rows in their current order.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NET_BUY = 1;
    public static final int MODE_CHANGE_RATE = 2;

    private PullToRefreshListView pullListView;
    private StockListAdapter listAdapter;
    private StockHeroDataSource dataCallback;
    private StockHeroDetailBaseView.OnDateChangedListener pageListener;
    private ImageView netBuyArrow;
    private ImageView changeRateArrow;
    // 1/3: net buy descending/ascending, 2/4: change rate descending/ascending
    private int sortMode;

    /**
     * Tapping a header toggles that column between descending and ascending, and tapping the other
     * header starts that column descending; for example, net buy taps go 1, 3, 1, and a
     * change-rate tap from 3 gives 2.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.net_buy_header:
                    if (sortMode == MODE_NET_BUY) {
                        sortMode = 3;
                    } else {
                        sortMode = MODE_NET_BUY;
                    }
                    sortList();
                    break;
                case R.id.change_rate_header:
                    if (sortMode == MODE_CHANGE_RATE) {
                        sortMode = 4;
                    } else {
                        sortMode = MODE_CHANGE_RATE;
                    }
                    sortList();
                    break;
            }
        }
    };

    /**
     * Set during construction from the subclass's getPageType.
     */
    protected int pageType = getPageType();
    private String tradeDate;
    /**
     * Stock lists per trade date; an empty entry means the date still needs fetching.
     */
    private Map<String, List<IndividualStockBean>> dayDataMap;

    public IndividualStockListFragment(Context context) {
        super(context);
        getHeaderViewCount();
        dayDataMap = new HashMap<>();
    }

    public void setPageListener(StockHeroDetailBaseView.OnDateChangedListener pageListener) {
        this.pageListener = pageListener;
    }


    private void sortList() {
        Comparator<IndividualStockBean> comparator = null;
        switch (sortMode) {
            case MODE_NET_BUY:
                // The descending modes pass 2 to the comparators and the ascending modes pass 1.
                comparator = new NetBuyComparator(2);
                break;
            case MODE_CHANGE_RATE:
                comparator = new RateComparator(2);
                break;
            case 3:
                comparator = new NetBuyComparator(1);
                break;
            case 4:
                comparator = new RateComparator(1);
                break;
            default:
                break;
        }
        // Any mode without a comparator leaves both the rows and the arrows unchanged.
        if (comparator == null) {
            return;
        }
        // The arrows update even when no list is cached for the date yet.
        updateSortArrows(sortMode);
        List<IndividualStockBean> list = dayDataMap.get(tradeDate);
        if (list == null) {
            return;
        }
        // Sorting in place changes the cached list, so the order persists when switching back to
        // this date.
        Collections.sort(list, comparator);
        updateList(list);
    }

    public void setDataCallback(StockHeroDataSource callback) {
        this.dataCallback = callback;
    }

    public void addSortHeader () {
        // Needs pullListView to be set first; the header takes list positions, which the item
        // click handler subtracts.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_detail_individual_stock_list_header, null);
        pullListView.getRefreshableView().addHeaderView(headerView);

        LinearLayout netBuyHeader = (LinearLayout) headerView.findViewById(R.id.net_buy_header);
        netBuyArrow = (ImageView) headerView.findViewById(R.id.sort_net_buy);

        LinearLayout changeRateHeader = (LinearLayout) headerView.findViewById(R.id.change_rate_header);
        changeRateArrow = (ImageView) headerView.findViewById(R.id.sort_change_rate);
        netBuyHeader.setOnClickListener(sortClickListener);
        changeRateHeader.setOnClickListener(sortClickListener);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A source given through setDataCallback before onInit is kept; otherwise a default one is
        // created.
        if (dataCallback == null) {
            dataCallback = new StockHeroDataSource();
        }
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.list);
        pullListView.getRefreshableView().setDividerHeight(0);
        pullListView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listAdapter = new StockListAdapter(getContext());
        pullListView.setAdapter(listAdapter);
        // Only pull-down refresh is enabled; this list has no load-more.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        pullListView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header views; with the sort header at position 0, a tap at
                // position 1 opens row 0, and a tap on the header gives -1 and is ignored.
                int correctPosition = position - pullListView.getRefreshableView().getHeaderViewsCount();
                if (correctPosition < 0 || correctPosition >= listAdapter.getCount()) {
                    return;
                }
                IndividualStockBean bean = listAdapter.getStockAt(correctPosition);
                Intent intent = new Intent(getContext(), StockHeroDetailActivity.class);
                intent.putExtra("trading_date", tradeDate);
                intent.putExtra("stock_code", bean.getStockCode());
                getContext().startActivity(intent);
            }
        });
        // Runs last because it needs pullListView and creates the arrow views that
        // updateSortArrows draws into.
        addSortHeader();
    }


    /**
     * Every date gets a list in the map. An empty one triggers runTask(pageType) to fetch it,
     * while the current, possibly empty, list is shown right away.
     */
    @Override
    public void setCurrentDate(String date) {
        tradeDate = date;
        List<IndividualStockBean> list = dayDataMap.get(tradeDate);
        if (list == null) {
            list = new ArrayList<>();
            dayDataMap.put(tradeDate, list);
        }
        if (list.isEmpty()) {
            runTask(pageType);
        }
        updateList(list);
    }

    private void updateList(List<IndividualStockBean> list) {
        // Before onInit there is no adapter, so the data stays only in the cache.
        if (listAdapter == null) {
            return;
        }
        listAdapter.setItems(list);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> taskList = new ArrayList<>();
        taskList.add(new RequestTask(pageType, 0));
        return taskList;
    }

    /**
     * One second after a request finishes, the spinner stops and pulling is disabled, so the list
     * cannot be pulled to refresh afterwards.
     */
    private void hideRefreshAfterDelay() {
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }, 1000);
    }

    @Override
    public void runTask(int what) {
        if (what == pageType) {
            // tradeDate may be empty here, in which case handleStockList adopts the date the
            // server returns.
            dataCallback.getIndividualStockList(getHeaderViewCount(), tradeDate).subscribe(new ResponseSubscriber<DayOfIndividualStockList>(null) {
                @Override
                public void onResult(DayOfIndividualStockList response) {
                    handleStockList(response);
                }

                @Override
                public void onFailed(Throwable t) {
                    ExceptionHandler.getInstance().handle(getContext(), t);
                }

                @Override
                public void onFinished() {
                    hideRefreshAfterDelay();
                }
            });
        }
    }

    private void handleStockList(DayOfIndividualStockList stocks) {
        // An empty or null result shows a toast with the requested date; a non-empty one marks net
        // buy descending in the header and in sortMode without re-sorting the rows.
        if (stocks.getIndividualStockBeanList() == null || stocks.getIndividualStockBeanList().isEmpty()) {
            ToastUtils.showToast(tradeDate + "日无数据");
        } else {
            updateSortArrows(MODE_NET_BUY);
        }
        // Cached under the date the response reports, even when the list is null or empty, so the
        // next setCurrentDate for that date fetches again.
        dayDataMap.put(stocks.getTradeDate(), stocks.getIndividualStockBeanList());
        // A request made with no date adopts the returned date, tells pageListener and shows the
        // list; a response for a date other than the current one, for example after a switch of
        // days, is only cached.
        if (TextUtils.isEmpty(tradeDate)) {
            tradeDate = stocks.getTradeDate();
            if (pageListener != null) {
                pageListener.onDateChanged(tradeDate);
            }
            updateList(stocks.getIndividualStockBeanList());
        } else if (tradeDate.equals(stocks.getTradeDate())) {
            updateList(stocks.getIndividualStockBeanList());
        }
    }

    protected abstract int getPageType();

    /**
     * Defaults to zero; subclasses override it to change the value sent with the list request.
     */
    protected int getHeaderViewCount() {
        return 0;
    }

    /**
     * Requires addSortHeader to have run; sortMode is set to mode for every value, including
     * values with no arrow case.
     */
    private void updateSortArrows(int mode) {
        switch (mode) {
            case MODE_NET_BUY:
                // net buy down
                netBuyArrow.setImageResource(R.drawable.sort_flag_desc);
                changeRateArrow.setImageResource(R.drawable.sort_flag_normal);
                break;
            case MODE_CHANGE_RATE:
                // change rate down
                netBuyArrow.setImageResource(R.drawable.sort_flag_normal);
                changeRateArrow.setImageResource(R.drawable.sort_flag_desc);
                break;
            case 3:
                // net buy up
                netBuyArrow.setImageResource(R.drawable.sort_flag_asc);
                changeRateArrow.setImageResource(R.drawable.sort_flag_normal);
                break;
            case 4:
                // change rate up
                netBuyArrow.setImageResource(R.drawable.sort_flag_normal);
                changeRateArrow.setImageResource(R.drawable.sort_flag_asc);
                break;
            default:
                break;
        }
        this.sortMode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_detail_individual_stock_list;
    }

    public class StockListAdapter extends BaseAdapter {

        private Context context;
        private List<IndividualStockBean> stockItems;
        private LayoutInflater inflater;

        public StockListAdapter(Context context) {
            stockItems = new ArrayList<>();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<IndividualStockBean> items) {
            // A null list keeps the current rows but still notifies the list view.
            if (items != null) {
                stockItems.clear();
                stockItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stockItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getStockAt(position);
        }

        public IndividualStockBean getStockAt(int position) {
            return stockItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new row is inflated and given a ViewHolder; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_hero_detail_individual_stock_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            IndividualStockBean stock = getStockAt(position);

            bindItem(stock, holder);
            return convertView;
        }

        private void bindItem(IndividualStockBean stock, ViewHolder holder) {
            holder.stockNameView.setText(stock.getStockName());
            holder.stockCodeView.setText(stock.getStockCode());
            holder.closingPriceView.setText(stock.getClosePrice());
            holder.changeRateView.setText(stock.getChangeRate());
            // The three-days icon is visible only when isShowThreeDays returns the string "1".
            holder.threeDaysIcon.setVisibility("1".equals(stock.isShowThreeDays()) ?
                View.VISIBLE : View.GONE);
            // Colours the change-rate text by its sign after the text has been set.
            TextColorUtil.setSignedPercentChange(holder.changeRateView, stock.getChangeRate(), false);
            String netBuyText = NumberFormatter.formatAmount(stock.getNetBuy());
            // The text and the colour both come from getNetBuy; the colour from its being positive.
            TextColorUtil.applyColorAndText(holder.netBuyView, netBuyText, stock.getNetBuy() > 0, false);
        }

        protected class ViewHolder {
            private TextView stockNameView;
            private TextView stockCodeView;
            private TextView closingPriceView;
            private TextView netBuyView;
            private TextView changeRateView;
            private ImageView threeDaysIcon;


            public ViewHolder(View convertView) {
                // The name id comes from a different R class than the other ids.
                stockNameView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.stock_name);
                stockCodeView = (TextView) convertView.findViewById(R.id.stock_code);
                closingPriceView = (TextView) convertView.findViewById(R.id.closing_price);
                netBuyView = (TextView) convertView.findViewById(R.id.net_buy);
                changeRateView = (TextView) convertView.findViewById(R.id.change_rate);
                threeDaysIcon = (ImageView) convertView.findViewById(R.id.three_days_icon);
            }
        }
    }
}
