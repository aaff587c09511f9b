/*
 * Shows a pull-to-refresh list of article orders under a header with two income figures, in one of
 * two modes chosen by setMode. getTasks gives the framework two request events for the current
 * mode, and runTask routes the list event to loadOrders and the income event to onDataReady.
 * onDataReady copies values from the hosting ArticleOrderManagementActivity into the header.
 * loadOrders sends the shared pager and order query to OrderManager and, on success, either
 * replaces or appends the adapter's rows; success and failure both end the refresh animation a
 * second later. setOrderFilter only takes effect if called before onInit, because initOrder copies
 * the filter into the query once.
 */
package com.jalrevo.moerfinance.account.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.order.parser.OrderManager;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.order.MoerOrder;
import com.jalrevo.moerfinance.api.payment.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticleOrderListFragment extends BaseViewGroup {

    private static final String TAG = "ArticleOrderManagementDetail";

    private OrderAdapter adapter;

    /**
     * Shared paging state: the pull handlers change it and loadOrders' success callback reads it,
     * where page 0 means the rows are replaced rather than appended.
     */
    private final ArticleDraft pager = new PageCounter(1);

    private PullToRefreshListView listView;

    private FrameLayout container;

    private TextView todayIncome;

    private TextView totalIncome;

    /**
     * Query object built once by initOrder and reused by every request; it is null until onInit
     * runs, and its last order id acts as the paging cursor.
     */
    private OrderInfo order;

    /**
     * 1 selects the first pair of request events and activity getters, and any other value selects
     * the second pair; it is also sent to the server as a string.
     */
    private int mode = 1;

    private String orderFilter;

    public ArticleOrderListFragment(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        // Each mode yields two tasks, the first for income and the second for the list; for
        // example, mode 1 gives 268566554, which runTask sends to onDataReady, and 268566556,
        // which it sends to loadOrders.
        List<ListItem> items = new ArrayList<>();

        // 刷新今日和全部订单的收入信息
        if (mode == 1) {
            items.add(new RequestTask(268566554, 0));
            items.add(new RequestTask(268566556, 0));
        } else {
            items.add(new RequestTask(268566555, 0));
            items.add(new RequestTask(268566557, 0));
        }
        return items;
    }

    @Override
    public void runTask(int eventId) {
        // The list events load with whatever page and cursor the pager and order currently hold,
        // so a later pull-up continues from there.
        if (eventId == 268566556 || eventId == 268566557) {
            // 加载订单信息
            loadOrders(pager, order);
        } else if (eventId == 268566554 || eventId == 268566555) {
            // The income figures the page has so far; the page tells onDataReady again when they come.
            onDataReady(eventId);
        }

    }

    @Override
    public void onDataReady(int eventId) {
        // Every getter below belongs to the activity, so when hosted by any other context the
        // header is left unchanged.
        if (!(getContext() instanceof ArticleOrderManagementActivity)) return;
        if (eventId == 268566554 || eventId == 268566555) {
            // Mode 1 fills the two header fields from getOrderNo and getOrderTime; any other mode
            // uses getOrderAmount and getOrderStatus.
            if (mode == 1) {
                todayIncome.setText(((ArticleOrderManagementActivity) getContext()).getOrderNo());
                totalIncome.setText(((ArticleOrderManagementActivity) getContext()).getOrderTime());
            } else {
                todayIncome.setText(((ArticleOrderManagementActivity) getContext()).getOrderAmount());
                totalIncome.setText(((ArticleOrderManagementActivity) getContext()).getOrderStatus());
            }
        }
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(final ArticleDraft pager, OrderInfo orderInfo) {
        // The mode is sent as text, so mode 1 becomes "1".
        OrderManager.getInstance().fetchArticleOrders(pager, orderInfo, "" + mode, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG,"onSuccess: " + response.data.toString());
                try {
                    // If parsing throws MoerException, the adapter keeps its current rows and the
                    // exception is passed to ExceptionHandler.
                    ArrayList<MoerOrder> orders = OrderManager.getInstance().parseArticleOrders(response.data.toString());
                    // Rows are replaced when the list is empty or a pull-down has reset the page
                    // to 0. Otherwise they are appended: after a pull-up with 20 rows shown, the
                    // new page is added after those 20.
                    if (adapter.getOrders().size() == 0 || pager.getPage() == 0) {
                        adapter.setOrders(orders);
                    } else {
                       adapter.appendOrders(orders);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
                // This is reached whether or not parsing threw, because the exception is caught
                // above, so the refresh indicator always stops.
                finishRefresh();
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(TAG,"onFailure: " + message, e);
                finishRefresh();
            }
        });
    }

    // 通知刷新完成
    private void finishRefresh() {
        // Posting through the container runs the completion on the UI thread 1000 ms later, so the
        // pull indicator stays visible for at least a second.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        // This only changes which events and getters later calls use; it does not reload anything
        // by itself.
        this.mode = mode;
    }

    @Override
    public void onInit() {
        // This must run first, because the refresh listeners and runTask pass order to loadOrders,
        // and the filter is read only at this point.
        initOrder();
        container = (FrameLayout) getRootView().findViewById(R.id.order_list);
        adapter = new OrderAdapter();
        listView = new PullToRefreshListView(getContext());
        View headView = View.inflate(getContext(), R.layout.article_order_list_header, null);
        todayIncome = (TextView) headView.findViewById(R.id.today_income);
        totalIncome = (TextView) headView.findViewById(R.id.total_income);
        listView.setAdapter(adapter);
        // The header is added to the inner ListView so the income figures scroll together with the
        // orders.
        listView.getRefreshableView().addHeaderView(headView);
        container.addView(listView);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and clearing the cursor makes the next request start from the
                // beginning, and the success callback then replaces the rows instead of appending.
                pager.setPage(0);
                order.setLastOrderId(null);
                loadOrders(pager, order);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The id of the last shown order becomes the cursor for the next page; with an
                // empty list the cursor keeps its previous value.
                pager.nextPage();
                if (null != order && null != adapter.getOrders() && adapter.getOrders().size() > 0) {
                    order.setLastOrderId(adapter.getOrders().get(adapter.getOrders().size() - 1).getOrderId());
                }
                loadOrders(pager, order);
            }
        });

    }

    public void setOrderFilter(String orderFilter) {
        this.orderFilter = orderFilter;
    }

    private void initOrder() {
        // Fixed type "2" and status "1" go with every request, and the filter is whatever
        // setOrderFilter stored before onInit.
        order = new Order();
        order.setType("2");
        order.setStatus("1");
        order.setFilter(orderFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_order_management_detail;
    }

    /**
     * Holds its own copy of the rows; setOrders and appendOrders copy from the given list and
     * ignore null.
     */
    class OrderAdapter extends BaseAdapter {

        List<MoerOrder> orders = new ArrayList<>();

        public List<MoerOrder> getOrders() {
            return orders;
        }

        public void setOrders(List<MoerOrder> orders) {
            // A null result leaves the rows as they are and skips notifyDataSetChanged.
            if (null == orders) return;
            this.orders.clear();
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        public void appendOrders(List<MoerOrder> orders) {
            if (null == orders) return;
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        public MoerOrder getOrder(int index) {
            return orders.get(index);
        }

        @Override
        public Object getItem(int i) {
            return getOrder(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            OrderViewHolder holder;

            // A row is inflated and its views are looked up only once; recycled rows get their
            // holder back from the tag.
            if (null == convertView) {

                convertView = View.inflate(getContext(), R.layout.article_order_list_item, null);

                holder = new OrderViewHolder();

                holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
                holder.customer = (TextView) convertView.findViewById(R.id.customer);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.payTime = (TextView) convertView.findViewById(R.id.pay_time);
                holder.iosIcon = (ImageView) convertView.findViewById(R.id.ios_icon);

                convertView.setTag(holder);

            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            // 标记IOS和华为支付订单
            if ("9".equals(getOrder(i).getPayChannel())) {
                holder.iosIcon.setImageResource(R.drawable.ios_icon);
                holder.iosIcon.setVisibility(View.VISIBLE);
            } else if ("21".equals(getOrder(i).getPayChannel())) {
                holder.iosIcon.setImageResource(R.drawable.hua_wei_pay);
                holder.iosIcon.setVisibility(View.VISIBLE);
            } else {
                // Hiding the icon explicitly is needed because a recycled row may still show the
                // icon of an earlier iOS or Huawei order.
                holder.iosIcon.setVisibility(View.GONE);
            }

            // All four text fields are set on every bind, replacing any values left over from a
            // recycled row.
            holder.orderId.setText(getOrder(i).getOrderId());
            holder.customer.setText(getOrder(i).getCustomer());
            holder.price.setText(getOrder(i).getPrice());
            holder.payTime.setText(getOrder(i).getPayTime());

            return convertView;
        }
    }

    class OrderViewHolder {

        TextView orderId;

        TextView payTime;

        TextView price;

        TextView customer;

        ImageView iosIcon; // 支付渠道标识
    }

}
