/*
 * Base for pages that list, for one trade date, stocks with their name, change rate, net buy and
 * up to two sales departments each. A subclass supplies the request id through requestTypeValue
 * and may override defaultSortMode, whose value goes to StockHeroManager.getDayOfDepartmentStock
 * along with the date. setCurrentDate serves a cached list or starts runTask;
 * handleDepartmentStock caches the reply under its own date and shows it if that date is still
 * current. The header's net buy cell flips the cached list between descending and ascending order.
 * Tapping a row opens the stock's detail for the current date, and tapping a department opens that
 * department's detail for the stock.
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
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentStock;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;
import com.jalrevo.moerfinance.stockhero.model.comparator.NetBuyComparator;
import com.jalrevo.moerfinance.stockhero.model.comparator.RateComparator;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SalesDepartmentFragment extends BaseViewGroup implements DynamicPage {
    protected int requestType = requestTypeValue();
    private PullToRefreshListView listView;
    private StockHeroManager dataManager;
    private SalesDepartmentAdapter adapter;
    private LinearLayout headerLayout;
    private ImageView netBuySortIcon;
    /**
     * Date currently shown; null or empty until setCurrentDate or the first reply sets it. It is
     * also sent with every detail screen opened from this page.
     */
    private String tradeDate;
    private OnDateChangedListener callback;

    /**
     * Mode values shared with AllSalesDepartmentFragment; 3 and 4 are the ascending forms of these
     * two.
     */
    public static final int TYPE_NET_BUY = 1;
    public static final int TYPE_RATE = 2;

    /**
     * Holds 0 until a reply or a tap; from then on the net buy cell toggles it between 1
     * (descending) and 3 (ascending).
     */
    private int sortState;

    /**
     * A tap at mode 1 moves to 3, and from any other mode it moves to 1, so the first tap gives
     * descending order.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.net_buy_header: {
                    if (sortState == TYPE_NET_BUY) {
                        sortState = 3;
                    } else {
                        sortState = TYPE_NET_BUY;
                    }

                    applySort();
                }
                break;
            }
        }
    };

    /**
     * Sorts the current date's cached list in place, so the order persists for that date, then
     * refreshes the adapter's copy. Mode 0 has no comparator and returns with nothing changed.
     */
    private void applySort() {
        Comparator<SalesDepartmentBean> comparator = null;
        switch (sortState) {
            case TYPE_NET_BUY:
                comparator = new NetBuyComparator(2);
                break;
            case TYPE_RATE:
                comparator = new RateComparator(TYPE_RATE);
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
        if (comparator == null) {
            return;
        }
        updateSortIcons(sortState);
        List<SalesDepartmentBean> list = departmentsByDate.get(tradeDate);
        if (list != null) {
            Collections.sort(list, comparator);
        }
        showDepartments(list);
    }

    /**
     * Only the net buy icon exists here, and modes 2 and 4 show it as neutral. The mode is stored
     * even when it matches no case.
     */
    private void updateSortIcons(int sortState) {
        switch (sortState) {
            case TYPE_NET_BUY:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_desc);
                break;
            case TYPE_RATE:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                break;
            case 3:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_asc);
                break;
            case 4:
                netBuySortIcon.setImageResource(R.drawable.sort_flag_normal);
                break;
        }
        this.sortState = sortState;
    }

    /**
     * The result of defaultSortMode is thrown away here. It is called again for each request in
     * runTask.
     */
    public SalesDepartmentFragment(Context context) {
        super(context);
        defaultSortMode();
    }

    /**
     * Per-date cache. An entry is an empty placeholder from setCurrentDate, the reply's list, or
     * null when the reply had none.
     */
    private Map<String, List<SalesDepartmentBean>> departmentsByDate = new HashMap<>();


    public void setDataManager(StockHeroManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Must follow the listView lookup in onInit. The added header shifts item positions by one in
     * the click listener.
     */
    public void addListHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_detail_sales_department_list_header, null);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.addHeaderView(header);
        LinearLayout nerBuySortView = (LinearLayout) header.findViewById(R.id.net_buy_header);
        netBuySortIcon = (ImageView) header.findViewById(R.id.sort_net_buy);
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

        adapter = new SalesDepartmentAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);

        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row: with one header, position 1 is the first
                // stock. Header taps give a negative index and are skipped.
                ListView refreshableView = listView.getRefreshableView();
                int headerViewsCount = refreshableView.getHeaderViewsCount();
                position -= headerViewsCount;
                if (position >= 0 && position < adapter.getCount()) {
                    SalesDepartmentBean bean = adapter.getBean(position);
                    Intent intent = new Intent(getContext(), StockHeroDetailActivity.class);
                    intent.putExtra("trading_date", tradeDate);
                    intent.putExtra("stock_code", bean.getStockCode());
                    getContext().startActivity(intent);
                }
            }
        });
        addListHeader();
    }

    @Override
    public void setCurrentDate(String dateString) {
        tradeDate = dateString;

        // A fetch starts whenever the cached list is empty, including dates whose earlier reply
        // had no rows, so such dates are asked for again on each visit.
        List<SalesDepartmentBean> list = departmentsByDate.get(dateString);
        if (list == null) {
            list = new ArrayList<>();
            departmentsByDate.put(dateString, list);
        }

        // 再统一显示
        if (list.isEmpty()) {
            runTask(requestType);
        }
        // The empty or cached list shows at once; a reply for the same date replaces it later.
        showDepartments(list);
    }


    private void showDepartments(List<SalesDepartmentBean> departInfoBeans) {
        if (adapter == null) {
            return;
        }

        adapter.setData(departInfoBeans);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_detail_individual_stock_list;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(requestType, 0));
        return list;
    }

    /**
     * Closes the refresh indicator after one second and then disables pulling, so the list cannot
     * be refreshed by hand after a load.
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
        if (type == requestType) {
            // defaultSortMode is read again for each request, so a subclass override applies to
            // every fetch. The date is the one current at this call.
            dataManager.getDayOfDepartmentStock(defaultSortMode(), tradeDate)
                    .subscribe(new ResponseSubscriber<DayOfDepartmentStock>(null) {
                        @Override
                        public void onResponse(DayOfDepartmentStock dayOfDepartmentStock) {
                            handleDepartmentStock(dayOfDepartmentStock);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // The placeholder stays empty, so the next setCurrentDate for this
                            // date fetches again.
                            ExceptionHandler.getInstance().handle(SalesDepartmentFragment.this.getContext(), e);

                        }

                        @Override
                        public void onFinish() {
                            hideRefreshLater();
                        }
                    });
        }
    }

    /**
     * Replies are cached under their own trade date. With no date yet, the page adopts the reply's
     * date and reports it through the callback; a reply for a date the user has left is cached but
     * not shown.
     */
    private void handleDepartmentStock(DayOfDepartmentStock dayOfDepartmentStock) {
        if (dayOfDepartmentStock.getSalesDepartmentBeanList() == null || dayOfDepartmentStock.getSalesDepartmentBeanList().isEmpty()) {
            ToastUtils.show(tradeDate + "日无数据");
        } else {
            // Resets the header to mode 1 without re-sorting, so the list keeps the order it
            // arrived in.
            updateSortIcons(TYPE_NET_BUY);
        }
        departmentsByDate.put(dayOfDepartmentStock.getTradeDate(), dayOfDepartmentStock.getSalesDepartmentBeanList());

        if (TextUtils.isEmpty(tradeDate)) {
            tradeDate = dayOfDepartmentStock.getTradeDate();
            if (callback != null) {
                callback.onDateChanged(tradeDate);
            }
            showDepartments(dayOfDepartmentStock.getSalesDepartmentBeanList());
        } else if (tradeDate.equals(dayOfDepartmentStock.getTradeDate())) {
            showDepartments(dayOfDepartmentStock.getSalesDepartmentBeanList());
        }
    }

    /**
     * Value passed with every request in runTask; subclasses may override it.
     */
    protected int defaultSortMode() {
        return 0;
    }

    /**
     * Id that getTasks and runTask must agree on. It is read while fields are set up, so it
     * must be a plain constant.
     */
    protected abstract int requestTypeValue();

    /**
     * Keeps its own copy of the rows; setData with null keeps what is shown and only signals a
     * change.
     */
    public class SalesDepartmentAdapter extends BaseAdapter {
        private List<SalesDepartmentBean> items = new ArrayList<>();

        private Context context;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        public SalesDepartmentAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<SalesDepartmentBean> data) {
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

        public SalesDepartmentBean getBean(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and change when the list is sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_hero_home_page_sales_department_item, null);
                convertView.setTag(new StockItemViewHolder(convertView));
            }
            bindView(getBean(position), (StockItemViewHolder) convertView.getTag());
            return convertView;
        }

        private void bindView(SalesDepartmentBean viewItem, StockItemViewHolder viewHolder) {
            String stockCode = viewItem.getStockCode();
            viewHolder.nameView.setText(viewItem.getStockName());
            viewHolder.rateView.setText(viewItem.getChangeRate());
            TextColorUtil.setSignedPercentChange(viewHolder.rateView, viewItem.getChangeRate(), false);

            // Net buy counts as positive only above zero; zero shares the non-positive branch.
            String netBuyValue = NumberFormatter.formatScaled(NumberFormatter.scaleValue(viewItem.getNetBuy()));
            TextColorUtil.applyColorAndText(viewHolder.netBuyView, netBuyValue, viewItem.getNetBuy() > 0, false);
            List<SalesDepartmentBean.DepartInfoBean> departInfo = viewItem.getDepartInfo();
            // Only the first two departments are shown, and a missing one is hidden so a reused
            // row does not keep the old row's department text and click target.
            if (departInfo.size() > 0) {
                bindDepartment(stockCode, departInfo.get(0), viewHolder.firstDepartment);
            } else {
                viewHolder.firstDepartment.departmentRoot.setVisibility(View.GONE);
            }
            if (departInfo.size() > 1) {
                bindDepartment(stockCode, departInfo.get(1), viewHolder.secondDepartment);
            } else {
                viewHolder.secondDepartment.departmentRoot.setVisibility(View.GONE);
            }
        }

        /**
         * Makes the slot visible again, since bindView may have hidden it for an earlier row. The
         * stock code and department id travel on the view's tags, and the listener reads them from
         * the clicked view; the date is the fragment's current one at click time.
         */
        private void bindDepartment(String stockCode, SalesDepartmentBean.DepartInfoBean infoBean, StockItemViewHolder.DepartmentViewHolder holder) {
            holder.departmentRoot.setVisibility(View.VISIBLE);
            holder.departmentRoot.setTag(R.id.tag_first, stockCode);
            holder.departmentRoot.setTag(R.id.tag_second, infoBean.getDepartId());
            holder.departmentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SalesDepartmentDetailActivity.class);
                    intent.putExtra("stock_code", (String) v.getTag(R.id.tag_first));
                    intent.putExtra("sales_department_id", (String) v.getTag(R.id.tag_second));
                    intent.putExtra("trading_date", tradeDate);
                    getContext().startActivity(intent);
                }
            });
            holder.departmentNameView.setText(infoBean.getDepartName());
            // An empty or null city hides the city view; otherwise the view is made visible again,
            // because a reused row may have hidden it.
            if (TextUtils.isEmpty(infoBean.getDepartCity())) {
                holder.cityView.setVisibility(View.GONE);
            } else {
                holder.cityView.setVisibility(View.VISIBLE);
                holder.cityView.setText(infoBean.getDepartCity());
            }

            // Same rule as the stock's net buy: only values above zero take the positive branch.
            String netBuyValue = NumberFormatter.formatScaled(NumberFormatter.scaleValue(infoBean.getNetBuy()));
            TextColorUtil.applyColorAndText(holder.departmentNetBuyView, netBuyValue, infoBean.getNetBuy() > 0, false);
        }


        /**
         * Looks up each view once per inflated row; both department slots use the same nested
         * holder type.
         */
        protected class StockItemViewHolder {
            private TextView nameView;//名字
            private TextView rateView;//涨跌幅
            private TextView netBuyView;//净买入
            private ImageView netBuyIconView;//净买入图标
            private DepartmentViewHolder firstDepartment;
            private DepartmentViewHolder secondDepartment;


            public StockItemViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.name);
                rateView = (TextView) convertView.findViewById(R.id.change_rate);
                netBuyView = (TextView) convertView.findViewById(R.id.net_buy);
                netBuyIconView = (ImageView) convertView.findViewById(R.id.net_buy_icon);
                firstDepartment = new DepartmentViewHolder();
                secondDepartment = new DepartmentViewHolder();

                firstDepartment.departmentRoot = convertView.findViewById(R.id.first_department);
                firstDepartment.departmentNameView = (TextView) convertView.findViewById(R.id.sales_department_first);
                firstDepartment.cityView = (TextView) convertView.findViewById(R.id.city_first);
                firstDepartment.departmentNetBuyView = (TextView) convertView.findViewById(R.id.sales_department_net_buy_first);

                secondDepartment.departmentRoot = convertView.findViewById(R.id.second_department);
                secondDepartment.departmentNameView = (TextView) convertView.findViewById(R.id.sales_department_second);
                secondDepartment.cityView = (TextView) convertView.findViewById(R.id.city_second);
                secondDepartment.departmentNetBuyView = (TextView) convertView.findViewById(R.id.sales_department_net_buy_second);
            }

            public class DepartmentViewHolder {
                private View departmentRoot;
                private TextView departmentNameView;//游资名字
                private TextView cityView;//游资城市
                private TextView departmentNetBuyView;//游资净买入

            }
        }
    }

}
