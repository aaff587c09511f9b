/*
 * Shows the user's article orders as a paged pull-to-refresh list. A header holds today's income,
 * total income and a horizontal strip of monthly income. initViews builds the list, the header and
 * a one-page ViewPager, then sends three independent requests: loadOrders for the first page,
 * loadIncomeSummary for the header values and loadIncomeHistory for the monthly strip. Paging
 * state is shared through the orderPage counter, the replaceOrders flag and loadedPage.
 * replaceOrders tells a response whether to replace or append, and loadedPage lets a failed
 * request roll the counter back. Tapping an order opens ArticleOrderManagementActivity for that
 * article.
 */
package com.jalrevo.moerfinance.account.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.callback.ArticleIncome;
import com.jalrevo.moerfinance.core.callback.MonthIncome;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.order.parser.OrderParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */
public class OrderManagementActivity extends BaseActivity {
    private final String TAG = "OrderManagementActivity";
    /**
     * Holds only the order list view, so the pager shows a single page.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Each page object is the stored view itself, so isViewFromObject tests identity and
     * destroyItem only detaches the view.
     */
    private final PagerAdapter pageAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    };
    private ViewPager orderPager;
    private View emptyView;
    private OrderAdapter orderAdapter;
    private HorizontalScrollView incomeHistoryView;
    private View headerView;
    private PullToRefreshListView orderListView;
    /**
     * The pull listeners set this just before each request, and loadOrders reads it when the
     * response arrives. It starts true, so the first load replaces.
     */
    private boolean replaceOrders = true;
    /**
     * Page number of the last successful load: 1 after a replace, one higher after each append.
     * Example: with page 3 loaded, a pull-up moves the counter to 4; if that request fails,
     * onFailure sets it back to 3.
     */
    private int loadedPage = 1;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_order_management;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();
        titleBar.showDivider();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getResources().getString(R.string.order_manager), "", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        // One counter, starting at page 1, shared by both pull directions and the first load.
        final ArticleDraft orderPage = new PageCounter(1);
        orderListView = new PullToRefreshListView(getActivityContext());
        orderAdapter = new OrderAdapter();
        ListView lv = new ListView(getActivityContext());
        orderPager = findViewById(com.caibuluo.app.R.id.order_pager);
        emptyView = findViewById(com.caibuluo.app.R.id.order_management_empty);

        // Inflated with no parent so it can be added as a list header; loadIncomeSummary later
        // looks up the income views from it.
        headerView = getLayoutInflater().inflate(com.caibuluo.app.R.layout.order_management_list_header, null);
        incomeHistoryView = headerView.findViewById(com.caibuluo.app.R.id.income_history);

        // BOTH enables pull-down and pull-up, which drive the two callbacks below.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header becomes row 0 of the inner ListView, so click positions are offset by the
        // header count.
        orderListView.getRefreshableView().addHeaderView(headerView);
        orderListView.setAdapter(orderAdapter);
        orderListView.getRefreshableView().setDividerHeight(0);

        pageViews.add(orderListView);
        orderPager.setAdapter(pageAdapter);
        orderListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1, and the response replaces the loaded orders.
                orderPage.setPage(1);
                replaceOrders = true;
                loadOrders(orderPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances before the request; a failed request steps the counter
                // back.
                orderPage.nextPage();
                replaceOrders = false;
                loadOrders(orderPage);
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows from the list position; with one header, tapping
                // position 3 gives order index 2.
                int index = position - orderListView.getRefreshableView().getHeaderViewsCount();
                // header and footer rows carry no order
                if (index < 0 || index >= orderAdapter.getCount()) {
                    return;
                }
                ArticleOrder articleOrder = orderAdapter.getOrder(index);
                Intent intent = new Intent(OrderManagementActivity.this, ArticleOrderManagementActivity.class);
                // These extras are the keys ArticleOrderManagementActivity reads for its article
                // id and title.
                intent.putExtra("article_id", articleOrder.getArticleId());
                intent.putExtra("article_title", articleOrder.getTitle());
                startActivity(intent);
            }

        });
        // The three loads are independent, so responses can arrive in any order; each one updates
        // only its own views.
        loadOrders(orderPage);
        loadIncomeSummary();
        loadIncomeHistory();
    }

    /**
     * Builds one item view per month in a new LinearLayout and adds that container to the header's
     * HorizontalScrollView.
     */
    private void loadIncomeHistory() {
        OrderParser.getInstance().requestIncomeHistory(new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess: " + response.body.toString());
                try {
                    ArrayList<MonthIncome> incomeHistory = OrderParser.getInstance().parseIncomeHistory(response.body.toString());
                    LinearLayout container = new LinearLayout(getActivityContext());
                    for (int i = 0; i < incomeHistory.size(); i++) {
                        // Inflated against the container for its layout params but not attached;
                        // addView below attaches it.
                        View historyItem = getLayoutInflater().inflate(com.caibuluo.app.R.layout.order_income_history_item, container, false);
                        ((TextView) historyItem.findViewById(androidx.room.R.id.title)).setText(incomeHistory.get(i).getMonth() + "月");
                        ((TextView) historyItem.findViewById(com.caibuluo.app.R.id.income)).setText(NumberFormatter.format(incomeHistory.get(i).getAmount()));
                        container.addView(historyItem);
                    }
                    // A HorizontalScrollView takes a single direct child, and this method is
                    // called only once, from initViews.
                    incomeHistoryView.addView(container);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // On failure the strip stays empty and only a log entry is written.
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
            }

        });
    }

    /**
     * Requests the page held in orderPage. Whether the result replaces or extends the list depends
     * on replaceOrders when the response arrives, not when the request is made.
     */
    private void loadOrders(final ArticleDraft orderPage) {
        String orderType = "1" + "," + "2";
        OrderParser.getInstance().requestOrders("1", orderType, orderPage, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess: " + response.body.toString());
                try {
                    ArticleIncome income = OrderParser.getInstance().parseArticleOrders(response.body.toString());
                    // A pull-down or an empty adapter is replaced; otherwise the page is appended, and only
                    // replacement updates the empty state.
                    if (replaceOrders || orderAdapter.getCount() == 0) {
                        orderAdapter.setOrders(income.getOrders());
                    } else {
                        orderAdapter.appendOrders(income.getOrders());
                    }
                    // Example: starting from page 1, two successful pull-ups make loadedPage 3,
                    // and a pull-down sets it back to 1.
                    loadedPage = replaceOrders ? 1 : loadedPage + 1;
                } catch (MoerException e) {
                    // On a parse error the list is left unchanged, and the refresh indicator is
                    // still finished below.
                    ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) e);
                }
                // Called on both paths, so the pull indicator never keeps spinning.
                finishRefreshDelayed();
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
                // Moves the shared counter back to the last loaded page. This undoes a pull-up's
                // nextPage, so the next pull-up asks for the same page again.
                orderPage.setPage(loadedPage);
                finishRefreshDelayed();
            }

        });
    }

    /**
     * Ends the pull-to-refresh animation one second after a response, posted on the list view's
     * message queue.
     */
    private void finishRefreshDelayed() {
        orderListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                orderListView.onRefreshComplete();
            }
        }, 1000L);
    }

    /**
     * Fills today's income and total income in the header, formatted by NumberFormatter.
     */
    private void loadIncomeSummary() {
        String orderType = "1" + "," + "2";
        OrderParser.getInstance().requestIncomeSummary("1", orderType, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess: " + response.body.toString());
                try {
                    ArticleIncome income = OrderParser.getInstance().parseIncomeSummary(response.body.toString());
                    ((TextView) headerView.findViewById(com.caibuluo.app.R.id.today_income_value)).setText(NumberFormatter.format(income.getTodayIncome()));
                    ((TextView) headerView.findViewById(com.caibuluo.app.R.id.total_income_value)).setText(NumberFormatter.format(income.getTotalIncome()));

                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getActivityContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                // On failure the header fields keep whatever the layout shows.
                Logger.exception(TAG, "onFailure: " + errorMessage, e);
            }

        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top only when the list has child views; an empty list is left alone.
        if (orderListView.getRefreshableView().getChildCount() > 0) {
            orderListView.getRefreshableView().smoothScrollToPosition(0);
        }

    }

    @Override
    protected void onPageChanged(int page) {

    }

    /**
     * Backs the list with its own order list. setOrders replaces the contents and updates the
     * empty state; appendOrders only adds rows and never changes the empty view.
     */
    class OrderAdapter extends BaseAdapter  {
        private final List<ArticleOrder> orders = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        public void setOrders(List<ArticleOrder> orders) {
            this.orders.clear();
            this.orders.addAll(orders);
            notifyDataSetChanged();
            updateEmptyState(getCount() == 0);
        }

        public void appendOrders(List<ArticleOrder> orders) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener finds orders by position, not by id.
            return 0;
        }

        public ArticleOrder getOrder(int position) {
            return orders.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            // View-holder reuse: a new row is inflated and its three text views are cached in its
            // tag, and a recycled row reads the holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.caibuluo.app.R.layout.order_list_item, null);
                holder = new OrderViewHolder();
                holder.titleView = convertView.findViewById(androidx.room.R.id.title);
                holder.timeView = convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.incomeView = convertView.findViewById(com.caibuluo.app.R.id.income);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            holder.titleView.setText(getOrder(position).getTitle());
            holder.timeView.setText(getOrder(position).getTime());
            holder.incomeView.setText(NumberFormatter.format(getOrder(position).getAmount()));
            // The amount string picks the style. If it parses as a float it is shown larger in
            // light blue; if parsing throws NumberFormatException it is shown smaller in color8.
            try {
                Float.parseFloat(getOrder(position).getAmount());
                holder.incomeView.setTextColor(getActivityContext().getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
                holder.incomeView.setTextSize(17);
            } catch (NumberFormatException e) {
                holder.incomeView.setTextColor(getActivityContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                holder.incomeView.setTextSize(15);
            }
            return convertView;
        }

        /**
         * Empty shows the empty view and hides the whole pager, and non-empty does the reverse;
         * only setOrders calls this.
         */
        private void updateEmptyState(boolean isEmpty) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            orderPager.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Caches the three TextViews of one row and is stored as that row view's tag.
     */
    class OrderViewHolder  {
        TextView titleView;
        TextView timeView;
        TextView incomeView;
    }
}
