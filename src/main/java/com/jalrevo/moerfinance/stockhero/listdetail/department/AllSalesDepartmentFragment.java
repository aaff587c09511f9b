/*
 * Shows one day's list of sales departments, each with its name, to-buy success rate and net buy.
 * Lists are fetched per trade date and cached in a map keyed by date. A host calls setCurrentDate;
 * if nothing is cached for that date, runTask asks the StockHeroManager for the day's list.
 * handleDepartmentList then stores the reply under the date the reply carries, and shows it only
 * if that is still the current date. Two header cells cycle sortState through four modes;
 * applySort sorts the current date's cached list in place and hands it to the adapter, which keeps
 * its own copy, and tapping a row opens the detail screen for that department's id.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.department;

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
import com.jalrevo.moerfinance.core.stockhero.StockHeroManager;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.stockhero.listdetail.DynamicPage;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroDetailBaseView.OnDateChangedListener;
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentList;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;
import com.jalrevo.moerfinance.stockhero.model.comparator.NetBuyComparator;
import com.jalrevo.moerfinance.stockhero.model.comparator.RateComparator;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能简述:全部游资
 */
public class AllSalesDepartmentFragment extends BaseViewGroup implements DynamicPage {
    /**
     * Pull-to-refresh wrapper that allows pulling only from the start; hideRefreshLater turns
     * pulling off once a load finishes.
     */
    private PullToRefreshListView listView;
    /**
     * May be injected by setDataManager before onInit; onInit creates its own only when this is
     * still null.
     */
    private StockHeroManager dataManager;
    /**
     * Id shared by getTasks and runTask; runTask loads only when handed this same value.
     */
    protected int requestType = 269680655;
    private AllSalesDepartmentAdapter salesAdapter;
    private ImageView netBuySortIcon;
    private ImageView toBuySortIcon;
    private String tradeDate;
    private OnDateChangedListener callback;
    /**
     * Current sort mode. It is 0 until a list arrives or a header is tapped, then 1 net buy
     * descending, 2 rate descending, 3 net buy ascending, 4 rate ascending. Besides the click
     * listener, updateSortIcons is the only writer.
     */
    private int sortState;

    /**
     * Each header toggles between its descending and ascending modes, and switching from the other
     * header starts at descending. Example: from sortState 0, a net buy tap gives 1, a second
     * gives 3, a third gives 1 again; a rate tap while at 3 gives 2.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.to_buy_header: {
                    if (sortState == SalesDepartmentFragment.TYPE_RATE) {
                        sortState = 4;
                    } else {
                        sortState = SalesDepartmentFragment.TYPE_RATE;
                    }
                    applySort();
                }
                break;
                case R.id.net_buy_header: {
                    if (sortState == SalesDepartmentFragment.TYPE_NET_BUY) {
                        sortState = 3;
                    } else {
                        sortState = SalesDepartmentFragment.TYPE_NET_BUY;
                    }

                    applySort();
                }
                break;
            }
        }
    };

    private void applySort() {
        // Modes 1 and 3 both use NetBuyComparator, and 2 and 4 both use RateComparator. Only the
        // constructor argument tells the orders apart: 2 descending (modes 1 and 2), 1 ascending.
        Comparator<SalesDepartmentBean.DepartInfoBean> comparator = null;
        switch (sortState) {
            case SalesDepartmentFragment.TYPE_NET_BUY:
                comparator = new NetBuyComparator(2);
                break;
            case SalesDepartmentFragment.TYPE_RATE:
                comparator = new RateComparator(SalesDepartmentFragment.TYPE_RATE);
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
        // An unknown mode such as 0 leaves the icons, the list and sortState untouched.
        if (comparator == null) {
            return;
        }
        updateSortIcons(sortState);
        // The sort runs on the list stored in departmentsByDate, so the chosen order stays with
        // that date when the user comes back to it.
        List<SalesDepartmentBean.DepartInfoBean> list = departmentsByDate.get(tradeDate);
        if (list != null) {
            Collections.sort(list, comparator);
        }
        // A null list reaches the adapter as null, which keeps the rows already shown and only
        // signals a refresh.
        showDepartments(list);
    }

    /**
     * Sets both header icons for the mode, so the inactive column shows the neutral icon, then
     * records the mode. A value outside 1 to 4 leaves the icons as they were but is still stored.
     */
    private void updateSortIcons(int sortState) {
        switch (sortState) {
            case SalesDepartmentFragment.TYPE_NET_BUY:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_desc);
                toBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                break;
            case SalesDepartmentFragment.TYPE_RATE:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                toBuySortIcon.setImageResource(R.drawable.sort_flag_desc);
                break;
            case 3:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_asc);
                toBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                break;
            case 4:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                toBuySortIcon.setImageResource(R.drawable.sort_flag_asc);
                break;
        }
        this.sortState = sortState;
    }

    public AllSalesDepartmentFragment(Context context) {
        super(context);
    }

    /**
     * Per-date cache. A value may be an empty placeholder put by setCurrentDate, the reply's list,
     * or null when a reply carried no list.
     */
    private Map<String, List<SalesDepartmentBean.DepartInfoBean>> departmentsByDate = new HashMap<>();


    public void setDataManager(StockHeroManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Must run after onInit has set listView, since the header goes into the list's inner
     * ListView. The header adds one to the positions the item click listener receives.
     */
    public void addListHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_detail_all_sales_department_list_header, null);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.addHeaderView(header);
        LinearLayout nerBuySortView = (LinearLayout) header.findViewById(R.id.net_buy_header);
        netBuySortIcon = (ImageView) header.findViewById(R.id.sort_net_buy);
        toBuySortIcon = (ImageView) header.findViewById(R.id.sort_to_buy);
        View rateSortView = header.findViewById(R.id.to_buy_header);
        rateSortView.setOnClickListener(sortClickListener);
        nerBuySortView.setOnClickListener(sortClickListener);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (dataManager == null) {
            dataManager = new StockHeroManager();
        }
        listView = getRootView().findViewById(R.id.list);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);

        salesAdapter = new AllSalesDepartmentAdapter(getContext());
        listView.setAdapter(salesAdapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);

        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row, so they are shifted back: with one header,
                // tapping the first department arrives as 1 and becomes index 0. Taps on the
                // header give a negative index and are ignored.
                ListView refreshableView = listView.getRefreshableView();
                int headerViewsCount = refreshableView.getHeaderViewsCount();
                position -= headerViewsCount;
                if (position >= 0 && position < salesAdapter.getCount()) {
                    SalesDepartmentBean.DepartInfoBean bean = salesAdapter.getBean(position);
                    Intent intent = new Intent(getContext(), SalesDepartmentDetailActivity.class);
                    intent.putExtra("sales_department_id", bean.getDepartId());
                    getContext().startActivity(intent);
                }
            }
        });
        // Called last because it needs listView.
        addListHeader();
    }

    @Override
    public void setCurrentDate(String dateString) {
        // A new date gets an empty placeholder, so the map has an entry after this call. A fetch
        // starts whenever the cached list is empty, so a date whose reply had no rows is requested
        // again on every visit.
        tradeDate = dateString;

        List<SalesDepartmentBean.DepartInfoBean> list = departmentsByDate.get(dateString);
        if (list == null) {
            list = new ArrayList<>();
            departmentsByDate.put(dateString, list);
        }

        // 再统一显示
        if (list.isEmpty()) {
            runTask(requestType);
        }
        // The possibly empty list shows at once; a reply replaces it in handleDepartmentList if
        // its date still matches.
        showDepartments(list);
    }


    private void showDepartments(List<SalesDepartmentBean.DepartInfoBean> departInfoBeans) {
        if (salesAdapter == null) {
            return;
        }

        salesAdapter.setData(departInfoBeans);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_detail_individual_stock_list;
    }

    @Override
    public List<ListItem> getTasks() {
        // Offers the one request of this page, tagged with requestType, which runTask then
        // matches.
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(requestType, 0));
        return list;
    }

    /**
     * The refresh indicator is closed after one second, and pull-to-refresh is then turned off for
     * good. Later loads come only through setCurrentDate.
     */
    private void hideRefreshLater() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }, 1000);
    }

    public void setCallback(OnDateChangedListener callback) {
        this.callback = callback;
    }


    @Override
    public void runTask(int type) {
        // Any other type is ignored. The request uses tradeDate as it is at this call; the reply
        // is checked against the current date only when it arrives.
        if (type == requestType) {
            dataManager.getDayOfDepartmentList(tradeDate)
                    .subscribe(new ResponseSubscriber<DayOfDepartmentList>(null) {
                        @Override
                        public void onResponse(DayOfDepartmentList dayOfDepartmentList) {
                            handleDepartmentList(dayOfDepartmentList);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // The cache is left as it was, so the next setCurrentDate for this
                            // date fetches again.
                            ExceptionHandler.getInstance().handle(AllSalesDepartmentFragment.this.getContext(), e);

                        }

                        @Override
                        public void onFinish() {
                            hideRefreshLater();
                        }
                    });
        }
    }

    /**
     * Stores the reply under the date the reply names, not the requested one. With no date set
     * yet, the page adopts the reply's date and tells the callback so the host can show it. If the
     * user has moved on to another date, the reply is only cached.
     */
    private void handleDepartmentList(DayOfDepartmentList dayOfDepartmentList) {
        if (dayOfDepartmentList.getDepartInfoBeanList() == null || dayOfDepartmentList.getDepartInfoBeanList().isEmpty()) {
            ToastUtils.show(tradeDate + "日无数据");
        } else {
            // Resets the header to mode 1 without sorting; the list keeps the order it arrived in.
            updateSortIcons(SalesDepartmentFragment.TYPE_NET_BUY);
        }
        departmentsByDate.put(dayOfDepartmentList.getTradeDate(), dayOfDepartmentList.getDepartInfoBeanList());

        if (TextUtils.isEmpty(tradeDate)) {
            tradeDate = dayOfDepartmentList.getTradeDate();
            if (callback != null) {
                callback.onDateChanged(tradeDate);
            }
            showDepartments(dayOfDepartmentList.getDepartInfoBeanList());
        } else if (tradeDate.equals(dayOfDepartmentList.getTradeDate())) {
            showDepartments(dayOfDepartmentList.getDepartInfoBeanList());
        }
    }

    /**
     * Holds its own copy of the rows, so changes to a cached list show only after setData is
     * called again.
     */
    public class AllSalesDepartmentAdapter extends BaseAdapter {
        private List<SalesDepartmentBean.DepartInfoBean> items = new ArrayList<>();

        private Context context;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        public AllSalesDepartmentAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<SalesDepartmentBean.DepartInfoBean> data) {
            // Null keeps the current rows; any other list, even an empty one, replaces them.
            if (data != null) {
                items.clear();
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SalesDepartmentBean.DepartInfoBean getBean(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated once and then reused; the holder in its tag saves repeated view
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_hero_detail_all_sales_department_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            bindView(getBean(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void bindView(SalesDepartmentBean.DepartInfoBean departInfoBean, ViewHolder viewHolder) {

            viewHolder.nameView.setText(departInfoBean.getDepartName());
            viewHolder.rateView.setText(departInfoBean.getToBuySuccessRate());

            // Net buy counts as positive only above zero, so zero takes the same branch as a
            // negative value.
            String netBuyValue = NumberFormatter.formatScaled(NumberFormatter.scaleValue(departInfoBean.getNetBuy()));
            TextColorUtil.applyColorAndText(viewHolder.netBuyView, netBuyValue, departInfoBean.getNetBuy() > 0, false);
        }

        protected class ViewHolder {
            private TextView nameView;//名字
            private TextView netBuyView;//净买入
            private TextView rateView;//成功率

            public ViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.sales_department_name);
                netBuyView = (TextView) convertView.findViewById(R.id.net_buy);
                rateView = (TextView) convertView.findViewById(R.id.to_buy_success_rate);
            }
        }
    }

}
