/*
 * Shows one tab of purchase records for a single order type in a list that loads more on pull-up.
 * Each request passes the presenter the order type, a status filter ("2" when completedOnly,
 * otherwise "0"), the last loaded record's id as a cursor, and the current records. showRecords
 * replaces the whole list, so each call must carry every record to display. The presenter then
 * calls onLoadComplete or onNoMoreData, which post delayed handler messages that end the refresh
 * and switch between pull-from-end mode and a disabled mode with a "no more" footer. A row tap
 * navigates according to the record type, while the resubscribe button starts a purchase whose
 * payment sets needRefresh.
 */
package com.jalrevo.moerfinance.account.history.purchase;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.history.PurchaseRecordContract;
import com.jalrevo.moerfinance.account.history.model.PurchaseRecordItem;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.exception.BaseException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.purchase.model.PurchaseRecordModel;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.interfaces.pay.PayListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 单页购买记录列表
 * </pre>
 */
public class PurchaseRecordListFragment extends BaseViewGroup<PurchaseRecordContract.PurchaseRecordPresenter>
        implements PurchaseRecordContract.PurchaseRecordView, HeaderScrollHelper.ScrollableContainer, PayListener {
    /**
     * Handler message codes that handleMessage tests against msg.what.
     */
    private static final int MSG_REFRESH_DONE = 2002;
    private static final int MSG_NO_MORE = 2003;
    /**
     * One listener handles both row taps and resubscribe buttons; onItemClick branches on the view
     * id.
     */
    private View.OnClickListener itemClickListener = v -> onItemClick(v);
    /**
     * The loaded records. This list is passed to the presenter with every request, replaced by
     * whatever showRecords receives, and emptied by clearRecords.
     */
    private List<PurchaseRecordItem> records = new ArrayList<PurchaseRecordItem>();
    private PullToRefreshListView listView;
    private RecordAdapter adapter;
    /**
     * Tracks whether noDataView is attached as a list footer, so the footer is never added twice
     * and removal is only tried while it is attached.
     */
    private boolean footerShown = false;
    private View noDataView;
    /**
     * 购买记录请求参数
     */
    private String lastItemId;
    /**
     * true sends status "2" and false sends "0" in requestRecords.
     */
    private boolean completedOnly;
    private String orderType;
    /**
     * Set by onOrderPaid. The hosting screen reads it through isNeedRefresh and clears it through
     * setNeedRefresh.
     */
    private boolean needRefresh = false;

    private void onItemClick(View v) {
        int id = v.getId();
        // The row container's tag holds its PurchaseRecordItem, which bindItem sets on every bind.
        if (R.id.order_list_container == id) {
            PurchaseRecordItem item = (PurchaseRecordItem) v.getTag();
            // Types "6" and "10" open the user detail page by user id. "1" and "2" open the
            // article detail and "4" opens the studio room, both by target id. "8" and "9" open
            // the question detail by target id. Any other type does nothing.
            if ("6".equals(item.getType()) || "10".equals(item.getType())) {
                ARouter.getInstance().build("/user/UserDetail").withString("theId", item.getUserId()).navigation(getContext());
            } else if ("1".equals(item.getType()) || "2".equals(item.getType())) {
                FlutterRouter.openArticleDetail(getContext(), item.getTargetId());
            } else if ("4".equals(item.getType())) {
                StudioRoomFetchStudioActivity.start(getContext(), item.getTargetId());
            } else if ("8".equals(item.getType()) || "9".equals(item.getType())) {
                ARouter.getInstance()
                        .build("/questiondetail/QuestionDetail")
                        .withString("bundle_key_question_id", item.getTargetId())
                        .navigation(getContext());
            }
        } else if (R.id.resubscribe == id) {
            resubscribe((PurchaseRecordItem) v.getTag());
        }
    }

    /**
     * Only the order type and the filter are stored here; the list view is not built until onInit.
     */
    public PurchaseRecordListFragment(Context context, String orderType, boolean completedOnly) {
        super(context);
        this.orderType = orderType;
        this.completedOnly = completedOnly;
    }

    @Override
    public void init() {
        presenter = new PurchaseRecordPresenterImpl(new PurchaseRecordModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The pull-to-refresh list is created in code and added into the layout's container
        // instead of being declared in XML.
        listView = new PullToRefreshListView(getContext());
        FrameLayout container = (FrameLayout) getRootView().findViewById(R.id.order_list_container);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(0);
        refreshableView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        container.addView(listView);
        listView.setEmptyView(createEmptyView());
        adapter = new RecordAdapter(getContext(), itemClickListener);
        listView.setAdapter(adapter);
        // Only pulling up issues a request, and the pull-down callback is empty. handleMessage
        // later sets the mode to PULL_FROM_END.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRecords();
            }
        });
        // The first request goes out with lastItemId still null, so no cursor is sent.
        requestRecords();
    }

    /**
     * 清空分页参数与已加载的记录
     */
    private void clearRecords() {
        // A null cursor together with an empty list makes the next requestRecords start over with
        // no cursor.
        lastItemId = null;
        records.clear();
    }

    protected View createEmptyView() {
        return EmptyViewFactory.createEmptyViewForType(getContext(), 268894226);
    }

    public void setCompletedOnly(boolean completedOnly) {
        // Only a real change triggers a reload. Re-applying the same value, as happens when tabs
        // are switched, sends no request.
        if (completedOnly != this.completedOnly) {
            this.completedOnly = completedOnly;
            reload();
        }
    }

    /**
     * The cursor and records are cleared before the request goes out. The adapter keeps its own
     * copy, so the old rows stay visible until showRecords replaces them.
     */
    public void reload() {
        clearRecords();
        requestRecords();
        listView.scrollToPosition(0);
    }

    private View getNoDataView() {
        // Inflated once and reused, so removeFooterView receives the same instance that
        // addFooterView attached.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getContext()).inflate(com.jalrevo.lib.R.layout.no_moer_data, null);
            TextView textView = (TextView) noDataView.findViewById(com.jalrevo.lib.R.id.is_over);
            textView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.no_more_purchase_record));
        }
        return noDataView;
    }

    @Override
    public void showRecords(List<PurchaseRecordItem> records) {
        // The fragment keeps the presenter's list itself, while the adapter copies its contents.
        // The cursor then moves to the last item of that list.
        this.records = records;
        adapter.setRecords(records);
        updateLastItemId(records);
    }

    @Override
    public void onLoadComplete() {
        // The refresh spinner ends 2000 ms later, through MSG_REFRESH_DONE in handleMessage.
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_DONE, 2000);
    }

    @Override
    public void onNoMoreData() {
        getHandler().sendEmptyMessageDelayed(MSG_NO_MORE, 2000);
    }

    private void removeNoDataFooter() {
        if (footerShown) {
            // footerShown is cleared only when the ListView reports that the footer was actually
            // removed.
            boolean succeed = listView.getRefreshableView().removeFooterView(getNoDataView());
            if (succeed) {
                footerShown = false;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_REFRESH_DONE ends the refresh, re-enables pull-up and removes any footer.
        // MSG_NO_MORE acts only when no footer is shown: it ends the refresh, adds the footer and
        // disables pulling. A repeated MSG_NO_MORE changes nothing. Every message is reported as
        // handled.
        if (MSG_REFRESH_DONE == msg.what) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            removeNoDataFooter();
        } else if (MSG_NO_MORE == msg.what && !footerShown) {
            listView.onRefreshComplete();
            listView.getRefreshableView().addFooterView(getNoDataView());
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            footerShown = true;
        }
        return true;
    }

    private void requestRecords() {
        // For example, with orderType "2", completedOnly true and a last loaded record id of "c",
        // the call is loadPurchaseRecords("2", "2", "c", records).
        presenter.loadPurchaseRecords(orderType, completedOnly ? "2" : "0", lastItemId, records);
    }

    private void resubscribe(PurchaseRecordItem item) {
        // Service type "6" opens the article monthly-service dialog, and "10" starts a group
        // purchase for the user and target. Other types do nothing. Passing this as the
        // PayListener routes a completed payment to onOrderPaid.
        if ("6".equals(item.getServiceType())) {
            ArticleMonthlyServiceHelper.showServiceDialogWithListener(getContext(), item.getUserId(), this);
        } else if ("10".equals(item.getServiceType())) {
            com.jalrevo.moerfinance.core.studio.StudioUtils.purchaseGroup(getContext(), item.getUserId(), item.getTargetId(), null, this);

        }
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        if (this.needRefresh != needRefresh) {
            this.needRefresh = needRefresh;
        }
    }

    @Override
    public View getScrollableView() {
        // The HeaderViewPager uses this view to coordinate scrolling. It is the pull-to-refresh
        // wrapper, not the inner ListView.
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.purchase_record_list;
    }

    public boolean isDataLoadEnabled() {
        return false;
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    public void updateLastItemId(List<PurchaseRecordItem> list) {
        // A null or empty list also clears the fragment's records, so the next request starts with
        // no cursor.
        if (list == null || list.size() == 0) {
            clearRecords();
            return;
        }
        // The cursor becomes the id of the last record. For example, with records a, b and c,
        // lastItemId becomes c's record id.
        lastItemId = list.get(list.size() - 1).getRecordId();
    }

    @Override
    public void onOrderPaid(Order order) {
        needRefresh = true;
    }

    @Override
    public void onError(MoerException e) {
        ExceptionHandler.getInstance().handle(getContext(), (BaseException) e);
    }

    /**
     * Holds its own copy of the records, refilled by setRecords, and builds rows by recycling
     * views. bindItem wires every row to the fragment's click listener.
     */
    class RecordAdapter extends BaseAdapter {
        private List<PurchaseRecordItem> records = new ArrayList<PurchaseRecordItem>();
        private final LayoutInflater inflater;
        private View.OnClickListener clickListener;

        public RecordAdapter(Context context, View.OnClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public PurchaseRecordItem getItemAt(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PurchaseRecordItem item = getItemAt(position);
            RecordViewHolder holder;
            // A new row is inflated only when there is no view to recycle. The holder is stored in
            // the view's tag so a recycled view skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.purchase_record_item, null);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            bindItem(holder, item);
            return convertView;
        }

        private void bindItem(RecordViewHolder holder, PurchaseRecordItem item) {
            // The listener and tag are set again on every bind, because a recycled view may still
            // carry the previous item.
            holder.orderContainer.setOnClickListener(clickListener);
            holder.orderContainer.setTag(item);
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portraitView);
            LoginUtil.setVipIcon(item.getUserType(), holder.userTypeView);
            holder.titleText.setText(item.getTitle());
            holder.statusText.setText(getStatusText(item.getStatus()));
            holder.nameText.setText(item.getUserName());
            holder.timeText.setText(item.getTime());
            // The icon is shown only for type "2" and hidden for every other type, so recycled
            // rows never keep a stale icon.
            holder.iconText.setVisibility("2".equals(item.getType()) ? View.VISIBLE : View.GONE);
            holder.orderNumberText.setText(String.format(getStringRes(com.jalrevo.pay.R.string.order_number), item.getOrderNumber()));
            holder.priceText.setText(item.getPrice());
            // Only types "6" and "10" get a visible resubscribe button. Other rows hide it, so a
            // recycled view never shows a button left over from an earlier item.
            if (isLinkable(item.getType())) {
                holder.resubscribeButton.setVisibility(View.VISIBLE);
                holder.resubscribeButton.setOnClickListener(clickListener);
                holder.resubscribeButton.setTag(item);
            } else {
                holder.resubscribeButton.setVisibility(View.GONE); // resubscribe
            }
        }

        private boolean isLinkable(String entityType) {
            return "6".equals(entityType) || "10".equals(entityType);
        }

        private String getStatusText(String status) {
            // Status "2" maps to completed and "3" to closed. Any other status gives null, which
            // leaves the text empty.
            return "2".equals(status) ? getStringRes(com.jalrevo.pay.R.string.complete_transaction) :
                    ("3".equals(status) ? getStringRes(com.jalrevo.pay.R.string.close_transaction) : null);
        }

        private String getStringRes(int id) {
            return getContext().getResources().getString(id);
        }

        public void setRecords(List<PurchaseRecordItem> records) {
            // A null list is ignored and the current rows stay. Otherwise the list is copied into
            // the adapter's own list and the view refreshed.
            if (records != null) {
                this.records.clear();
                this.records.addAll(records);
                notifyDataSetChanged();
            }
        }

        public class RecordViewHolder {
            public RelativeLayout orderContainer;
            public RelativeLayout userInfo;
            public ImageView portraitView;
            public ImageView userTypeView;
            public LinearLayout authorInfo;
            public TextView statusText;
            public TextView titleText;
            public TextView timeText;
            public TextView nameText;
            public View dividerView;
            public TextView iconText;
            public TextView orderNumberText;
            public TextView priceText;
            public TextView resubscribeButton;

            public RecordViewHolder(View view) {
                orderContainer = (RelativeLayout) view.findViewById(R.id.order_list_container);
                userInfo = (RelativeLayout) view.findViewById(R.id.user_info);
                portraitView = (ImageView) view.findViewById(R.id.user_portrait);
                userTypeView = (ImageView) view.findViewById(R.id.user_type);
                authorInfo = (LinearLayout) view.findViewById(R.id.author_info);
                statusText = (TextView) view.findViewById(R.id.transaction_status);
                titleText = (TextView) view.findViewById(androidx.room.R.id.title);
                timeText = (TextView) view.findViewById(com.jalrevo.lib.R.id.time);
                nameText = (TextView) view.findViewById(R.id.user_name);
                dividerView = view.findViewById(com.jalrevo.pay.R.id.divider);
                iconText = (TextView) view.findViewById(com.jalrevo.lib.R.id.icon);
                orderNumberText = (TextView) view.findViewById(R.id.order_number);
                priceText = (TextView) view.findViewById(R.id.price);
                resubscribeButton = (TextView) view.findViewById(R.id.resubscribe);
            }
        }
    }
}
