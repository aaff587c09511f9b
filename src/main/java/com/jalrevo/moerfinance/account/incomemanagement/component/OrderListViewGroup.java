/*
 * Shows one tab's paged order list for a single status code inside a pull-to-refresh sticky-header
 * list, which the header pager scrolls through getScrollableView. onInit builds the list and
 * adapter and starts the first load. The presenter's results arrive as onOrdersLoaded and as
 * onHasMore, onNoMore or onEmpty. Each of those three posts a message delayed by two seconds, and
 * handleMessage then ends the refresh and sets the pull mode, the no-more footer or the empty
 * view. The status code and showAmount decide how each row and month header is bound.
 */
package com.jalrevo.moerfinance.account.incomemanagement.component;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.incomemanagement.IncomeContract;
import com.jalrevo.moerfinance.account.incomemanagement.model.OrderInfo;
import com.jalrevo.moerfinance.core.data.income.IncomeDataSource;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListViewGroup extends BaseViewGroup<IncomeContract.OrderListPresenter> implements IncomeContract
        .OrderListView, HeaderScrollHelper.ScrollableContainer {
    /**
     * Message codes posted by the result callbacks and matched in handleMessage.
     */
    private static final int LOAD_MORE_MESSAGE = 2002;
    private static final int NO_MORE_MESSAGE = 2003;
    private static final int EMPTY_MESSAGE = 2004;
    private PullToRefreshStickyListView listView;
    /**
     * Page position sent with every load; a pull-up advances it with nextPage before loading.
     */
    private PageCounter loader = new PageCounter();
    private View headerView, noMoreView;
    private OrderListAdapter adapter;
    /**
     * True while the no-more footer is attached, so it is added at most once and removed only when
     * present.
     */
    private boolean noMoreShown = false;
    /**
     * Set when a LOAD_MORE message is handled and cleared right after a pull-up load starts, so a
     * second pull-up before the next result starts no request.
     */
    private boolean canLoadMore = false;
    private RelativeLayout emptyView;
    /**
     * Last list from onOrdersLoaded, sent back to the presenter with the next load; null before
     * the first result.
     */
    private List<OrderInfo> orders;
    /**
     * Read by the adapter each time a row or month header is bound, so flipping it and notifying
     * the adapter redraws every visible amount.
     */
    private boolean showAmount;
    private String status;

    public OrderListViewGroup(Context context, String status) {
        super(context);
        this.status = status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_manegement_order_list;
    }

    @Override
    public void init() {
        presenter = new OrderListPresenterImpl(new IncomeDataSource());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        listView = new PullToRefreshStickyListView(getContext());

        FrameLayout orderListContainer = getRootView().findViewById(R.id.order_list_container);
        final StickyListHeadersListView refreshableView = listView.getRefreshableView();
        // No divider between rows, and a transparent selector, so pressed rows draw no highlight.
        refreshableView.setDividerHeight(0);
        refreshableView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        adapter = new OrderListAdapter(getContext());
        listView.setAdapter(adapter);
        orderListContainer.addView(listView);
        // getHeaderView also finds emptyView, so this call must come before any callback that
        // reads emptyView, such as onOrdersLoaded or the EMPTY message.
        refreshableView.addHeaderView(getHeaderView());

        // Pull-down does nothing; only pull-up loads pages.
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<StickyListHeadersListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Example: after an onHasMore, handleMessage sets canLoadMore, the user pulls up,
                // the counter moves to the next page, one load starts and the flag drops until the
                // next onHasMore.
                if (canLoadMore) {
                    loader.nextPage();
                    loadOrders();
                    canLoadMore = false;
                }
            }
        });
        // The first load uses the counter's starting page and a null previous list.
        loadOrders();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Row holder, created once per inflated row and kept in its tag so recycled rows skip the id
     * lookups.
     */
    public class OrderViewHolder {
        public TextView buyerView;
        public TextView titleView;
        public TextView priceView;
        public TextView questionView;
        public TextView timeView;
        public View divider;
        public RelativeLayout rootView;
        public ImageView payTypeView;
        public OrderViewHolder(View view) {
            buyerView = view.findViewById(R.id.buyer);
            titleView = view.findViewById(androidx.room.R.id.title);
            priceView = view.findViewById(R.id.price);
            questionView = view.findViewById(R.id.question);
            timeView = view.findViewById(com.jalrevo.lib.R.id.time);
            divider = view.findViewById(com.jalrevo.pay.R.id.divider);
            rootView = view.findViewById(com.jalrevo.search.R.id.root_view);
            payTypeView = view.findViewById(R.id.pay_type);
        }
    }

    public String getStatus() {
        return status;
    }
    
    public View getHeaderView() {
        // Inflated lazily with no parent, and emptyView is taken from this header, so the empty
        // view scrolls as the list's first header.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.income_manegement_order_list_header, null);
            emptyView = headerView.findViewById(R.id.empty_view);
        }
        return headerView;
    }

    /**
     * Inflated once and reused, because removeNoMoreFooter removes the footer by this same
     * instance.
     */
    private View getNoMoreView() {
        if (noMoreView == null) {
            noMoreView = LayoutInflater.from(getContext()).inflate(com.jalrevo.lib.R.layout.no_moer_data, null);
            ((TextView) noMoreView.findViewById(com.jalrevo.lib.R.id.is_over))
                    .setText(getContext().getResources().getString(com.jalrevo.pay.R.string.no_more_order));
        }
        return noMoreView;
    }

     public boolean isEmpty() {
        // True from the EMPTY message until the next onOrdersLoaded hides the empty view.
        return emptyView.getVisibility() == View.VISIBLE;
    }

    public void showOrders(List<OrderInfo> overFlowOrders) {
        // Replaces the rows without updating orders or hiding the empty view, unlike
        // onOrdersLoaded.
        adapter.setOrders(overFlowOrders);
    }

    public void loadOrders() {
        // Sends the status code, the shared page counter and the previous list to the presenter.
        presenter.loadOrders(status, loader, orders);
    }

    @Override
    public void onOrdersLoaded(List<OrderInfo> orders) {
        this.orders = orders;
        // A result hides the empty view shown by an earlier EMPTY message before the rows are
        // replaced.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setOrders(orders);
    }

    @Override
    public void onHasMore() {
        // The two-second delay defers the refresh end and the mode change; handleMessage does the
        // actual work.
        getHandler().sendEmptyMessageDelayed(LOAD_MORE_MESSAGE, 2 * 1000);
    }

    @Override
    public void onNoMore() {
        getHandler().sendEmptyMessageDelayed(NO_MORE_MESSAGE, 2 * 1000);
    }

    @Override
    public void onEmpty() {
        Message message = getHandler().obtainMessage();
        message.what = EMPTY_MESSAGE;
        getHandler().sendMessageDelayed(message, 2000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (LOAD_MORE_MESSAGE == msg.what) {
            listView.onRefreshComplete();
            // PULL_FROM_END turns pull-up loading back on, and any no-more footer is removed
            // because more pages exist.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            canLoadMore = true;
            removeNoMoreFooter();
        } else if (NO_MORE_MESSAGE == msg.what) {
            // The guard keeps repeated no-more results from adding the footer twice; pulling is
            // then disabled.
            if (!noMoreShown) {
                listView.onRefreshComplete();
                listView.getRefreshableView().addFooterView(getNoMoreView());
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                noMoreShown = true;
            }
        } else if (EMPTY_MESSAGE == msg.what) {
            // Empty state: the empty view shows, the adapter drops its rows and pulling is
            // disabled.
            emptyView.setVisibility(View.VISIBLE);
            adapter.clearOrders();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Returns true for every message, including codes not matched above.
        return true;
    }

    private void removeNoMoreFooter() {
        // The flag clears only when the list reports that it actually removed the footer.
        if (noMoreShown && listView.getRefreshableView().removeFooterView(getNoMoreView())) {
            noMoreShown = false;
        }
    }

    class OrderListAdapter extends BaseAdapter implements StickyHeaderAdapter {
        /**
         * The adapter keeps its own list; setOrders copies into it instead of keeping the caller's
         * list.
         */
        private List<OrderInfo> orders = new ArrayList<>();
        private final LayoutInflater inflater;

        public OrderListAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Object getItem(final int i) {
            return getOrderAt(i);
        }

        @Override
        public long getItemId(final int i) {
            // The row position doubles as its id.
            return i;
        }

        public OrderInfo getOrderAt(final int i) {
            return orders.get(i);
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            final OrderInfo order = getOrderAt(i);
            OrderViewHolder holder;
            // A null view means a fresh row, so one is inflated and its holder stored in the tag;
            // otherwise the tag's holder is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.income_manegement_order, null);
                holder = new OrderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }
            // The tab's status picks the binder: "0" binds each order by its own type through
            // bindItem, "1" as published, "6" as settled, "10" as refund and "89" as question; any
            // other status binds nothing.
            if ("0".equals(status)) {
                bindItem(order, holder);
            } else if ("1".equals(status)) {
                bindPublishedItem(order, holder);
            } else if ("6".equals(status)) {
                bindSettledItem(order, holder);
            } else if ("10".equals(status)) {
                bindRefundItem(order, holder);
            } else if ("89".equals(status)) {
                bindQuestionItem(order, holder);
            }
            return view;
        }

        private View.OnClickListener itemClickListener = view -> onItemClick(view);
        private void onItemClick(final View view) {
            final int viewId = view.getId();
            // The clicked view's tag holds its order, set only by the binders that make that view
            // clickable.
            final OrderInfo order = (OrderInfo) view.getTag();
            if (viewId == com.jalrevo.search.R.id.root_view) {
                // Root clicks open the article order page only for types "1" and "2"; question
                // clicks open the question detail only for types "8" and "9".
                if (order != null && isArticleType(order.getType())) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/account/ArticleOrderManagement").
                            withString("article_id",order.getId()).withString("article_title",order.getTitle()).navigation(getContext());
                }
            } else if (viewId == R.id.question){
                if (order != null && isQuestionType(order.getType())) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/questiondetail/QuestionDetail")
                            .withString("bundle_key_question_id", order.getId()).navigation(getContext());
                }
            }
        }

        public String getStringRes(int resId) {
            return OrderListViewGroup.this.getContext().getResources().getString(resId);
        }

        private void bindQuestionItem(final OrderInfo order, final OrderViewHolder holder) {
            holder.questionView.setVisibility(View.VISIBLE);
            holder.buyerView.setText(order.getBuyer());
            // Type "8" shows the ask string; every other type shows the view-question string.
            holder.titleView.setText(getStringRes("8".equals(order.getType()) ? com.jalrevo.pay.R.string.ask
                    : com.jalrevo.pay.R.string.view_question));
            setIncomeText(holder.priceView, order.getIncome());
            holder.questionView.setText(order.getTitle());
            holder.questionView.setOnClickListener(itemClickListener);
            holder.questionView.setTag(order);
            holder.timeView.setText(String.format(getStringRes(com.jalrevo.pay.R.string.pay_time_format),
                    getStringRes(com.jalrevo.pay.R.string.pay_time),order.getTime()));
            setPayTypeIcon(order.getPayType(), holder.payTypeView);
            // In this layout only the question text takes clicks; the row root does not.
            setClickableState(holder.rootView, false);
            setClickableState(holder.questionView, true);
        }

        private void bindRefundItem(final OrderInfo order, final OrderViewHolder holder) {
            holder.questionView.setVisibility(View.GONE);
            holder.buyerView.setText(order.getBuyer());
            holder.titleView.setText(order.getTitle());
            setIncomeText(holder.priceView, order.getIncome());
            holder.timeView.setText(String.format(getStringRes(com.jalrevo.pay.R.string.pay_time_format),
                    getStringRes(com.jalrevo.pay.R.string.pay_time),order.getTime()));
            setPayTypeIcon(order.getPayType(), holder.payTypeView);
            setClickableState(holder.rootView, false);
            setClickableState(holder.questionView, false);
        }

        private void bindSettledItem(final OrderInfo order, final OrderViewHolder holder) {
            holder.questionView.setVisibility(View.GONE);
            holder.buyerView.setText(order.getBuyer());
            holder.titleView.setText(order.getTitle());
            setIncomeText(holder.priceView, order.getIncome());
            holder.timeView.setText(String.format(getStringRes(com.jalrevo.pay.R.string.pay_time_format),
                    getStringRes(com.jalrevo.pay.R.string.pay_time),order.getTime()));
            setPayTypeIcon(order.getPayType(), holder.payTypeView);
            setClickableState(holder.rootView, false);
            setClickableState(holder.questionView, false);
        }

        private void bindPublishedItem(final OrderInfo order, final OrderViewHolder holder) {
            holder.questionView.setVisibility(View.GONE);
            // Only this binder gives the row root a click listener and an order tag, and it makes
            // the root clickable.
            holder.rootView.setOnClickListener(itemClickListener);
            holder.rootView.setTag(order);
            holder.buyerView.setText(order.getBuyer());
            holder.titleView.setText(order.getTitle());
            setIncomeText(holder.priceView, order.getIncome());
            holder.timeView.setText(String.format(getStringRes(com.jalrevo.pay.R.string.pay_time_format),
                    getStringRes(com.jalrevo.pay.R.string.publish_time),order.getTime()));
            setPayTypeIcon(order.getPayType(), holder.payTypeView);
            setClickableState(holder.rootView, true);
            setClickableState(holder.questionView, false);
        }

        private void setPayTypeIcon(String type, ImageView icon) {
            // Only pay type "21" shows the icon; every other value, null included, hides it.
            icon.setVisibility("21".equals(type) ? View.VISIBLE : View.GONE);
        }

        private void setClickableState(View view, boolean clickable) {
            view.setClickable(clickable);
        }

        private void setIncomeText(TextView textView, String incomeStr) {
            // Shown: "0" becomes the empty-yield string in color_879193, and any other value keeps
            // its own text in color_blue_light. Hidden: every value becomes six asterisks in
            // color_blue_light.
            if (showAmount) {
                textView.setText("0".equals(incomeStr) ?
                        getStringRes(com.jalrevo.pay.R.string.article_detail_stock_operate_yield_empty) : incomeStr);
                textView.setTextColor(getContext().getResources().getColor(
                        "0".equals(incomeStr) ? com.jalrevo.lib.R.color.color_879193 :
                                com.jalrevo.lib.R.color.color_blue_light));
            } else {
                textView.setText("******");
                textView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_blue_light));
            }
        }

        public void setOrders(final List<OrderInfo> orders) {
            // A null list keeps the current rows but still notifies the list to redraw.
            if (orders != null) {
                this.orders.clear();
                this.orders.addAll(orders);
            }
            notifyDataSetChanged();
        }

        public void bindItem(final OrderInfo order, final OrderViewHolder holder) {
            // Types map to binders: "1", "2" and "6" are bound as published, "10" and "4" as
            // refund, and "8" and "9" as question; any other type binds nothing.
            if (isArticleType(order.getType())) {
                bindPublishedItem(order, holder);
            } else if (isType6(order.getType())) {
                bindPublishedItem(order, holder);
            } else if(isCommentType(order.getType())) {
                bindRefundItem(order, holder);
            } else if (isQuestionType(order.getType())) {
                bindQuestionItem(order, holder);
            }
        }

        public boolean isArticleType(String type) {
            return "1".equals(type) || "2".equals(type);
        }

        public boolean isType6(String type) {
            return "6".equals(type);
        }

        public boolean isCommentType(String type) {
            return "10".equals(type) || "4".equals(type);
        }

        public boolean isQuestionType(String type) {
            return "8".equals(type) || "9".equals(type);
        }

        @Override
        public View getStickyHeaderView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.income_monthly_income, null);
            }
            // Guards the order lookups against an index past the current rows; in hidden mode the
            // month income inside total_bill becomes asterisks.
            if (i < getCount()) {
                Log.e("header", "getHeaderView: " + i);
                ((TextView) view.findViewById(com.jalrevo.lib.R.id.time)).setText(getOrderAt(i).getMonth());
                ((TextView) view.findViewById(R.id.monthly_income)).setText(getContext().getResources().getString(
                        com.jalrevo.pay.R.string.total_bill, showAmount ? getOrderAt(i).getMonthIncome() : "******"));
            }
            return view;
        }

        @Override
        public long getHeaderId(int i) {
            // Rows with the same month string share a header id, the month's hash; a null order or
            // month is grouped under 0.
            return getOrderAt(i) == null || getOrderAt(i).getMonth() == null ?  0 : getOrderAt(i).getMonth().hashCode();
        }

        public void clearOrders() {
            // Called by the EMPTY message so that no stale rows remain under the empty view.
            orders.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getFooterView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }

    public void showAmounts() {
        // The flag is read at bind time, so notifying the adapter is enough to redraw amounts
        // without reloading; hideAmounts does the reverse.
        showAmount = true;
        adapter.notifyDataSetChanged();
    }

    public void hideAmounts() {
        showAmount = false;
        adapter.notifyDataSetChanged();
    }

    public boolean isShowAmount() {
        return showAmount;
    }

    public void setShowAmount(boolean showAmount) {
        // Does not redraw; callers set it before inflation so the first bind uses it.
        this.showAmount = showAmount;
    }
}
