/*
 * Base for pull-down-only lists of Comment rows, each showing a title, an end date, the remaining
 * days, a purchase button and an optional panel of PacketPayRecord due dates. onInit builds the
 * list and adapter. The framework task, through runTask, and a pull-down both call the subclass's
 * loadData, which is expected to feed adapter.setItems and call scheduleRefreshDone. That call
 * posts a delayed message that handleMessage turns into onRefreshComplete. Subclasses supply the
 * event id, the texts and the purchase action, and switch the detail panel and status label
 * through isDetailVisible and isStatusVisible. Tapping a row toggles its panel, and tapping
 * purchase passes that row's Comment to onPurchase.
 */
package com.jalrevo.moerfinance.account.order;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.common.PacketPayRecord;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单基类
 */
public abstract class BaseOrderListFragment extends BaseViewGroup {
    /**
     * Message code that handleMessage turns into onRefreshComplete, sent with an 800 ms delay.
     */
    private static final int MSG_REFRESH_DONE = 2001;

    /**
     * Subclasses may keep the parsed list here, but the adapter renders from its own copy, so
     * changing this list alone does not change what is shown.
     */
    protected List<Comment> items;
    protected PullToRefreshListView listView;
    protected ServiceAdapter adapter;

    public BaseOrderListFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The adapter is created before the list view so that setAdapter below receives it.
        adapter = new ServiceAdapter(getContext());
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        listView.setBackgroundResource(R.color.color12);
        // Only pull-down is enabled, which is why the pull-up handler below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        // The base returns null, so no empty view is shown unless a subclass overrides
        // createEmptyView.
        listView.setEmptyView(createEmptyView());
        getRootView().addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole list through the subclass; there is no paging
                // here.
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Exactly one task is returned, and runTask only reacts when the same getEventId value
        // comes back.
        items.add(new RequestTask(getEventId(), 0));
        return items;
    }

    @Override
    public void runTask(int eventId) {
        if (eventId == getEventId()) {
            loadData();
        }
    }

    /**
     * Sends MSG_REFRESH_DONE to the view's handler; each call queues its own message, and each
     * message calls onRefreshComplete.
     */
    protected void scheduleRefreshDone() {
        // 延迟结束刷新，避免加载过快时刷新动画一闪而过
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_DONE, 800);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_DONE:
                listView.onRefreshComplete();
                break;
            default:
                break;
        }
        // Returns true for every code, including unknown ones, so all messages reaching this
        // handler count as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // A back press scrolls the list smoothly back to its first item.
        listView.getRefreshableView().smoothScrollToPosition(0);
    }


    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 点击购买时调用
     */
    protected abstract void onPurchase(Comment comment);

    /**
     * Text for each entry in a row's due-date panel; it is only called when details are visible
     * and the row has at least one due date.
     */
    protected abstract String getServiceTitle(PacketPayRecord dueDate);

    /**
     * 获取列表项标题
     */
    protected abstract String getStatusText(Comment information);

    /**
     * 获取刷新事件
     *
     * @return 刷新事件
     */
    protected abstract int getEventId();

    protected View createEmptyView() {
        return null;
    }

    /**
     * 是否显示详情
     */
    protected boolean isDetailVisible() {
        // True makes the switcher a detail toggle, shows the divider and fills the due-date panel;
        // false leaves the panel empty.
        return true;
    }

    /**
     * 是否显示到期状态
     */
    protected boolean isStatusVisible() {
        // Only consulted when isDetailVisible returns false; true makes the switcher show the
        // overdue label instead.
        return false;
    }

    /**
     * Redraws from the adapter's current rows without loading new ones.
     */
    protected void refreshList() {
        adapter.notifyDataSetChanged();
    }

    class ServiceAdapter extends BaseAdapter {

        private List<Comment> items = new ArrayList<>();
        private LayoutInflater inflater;
        /**
         * One listener serves every row and tells the cases apart by view id: the container's tag
         * holds the row's holder, and the purchase button's tag holds the row's Comment.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.jalrevo.core.R.id.container) {
                    if (isDetailVisible()) {
                        ServiceViewHolder holder = (ServiceViewHolder) v.getTag();
                        // The text and divider read isShown before the panel's visibility changes
                        // on the following line; flipping the panel first would invert them. For
                        // example, if the panel is shown, the text becomes common_detail, the
                        // divider is hidden and then the panel is hidden.
                        holder.switcher.setText(holder.contentContainer.isShown() ? R.string.common_detail : R.string.article_monthly_service_close_detail);
                        holder.divider.setVisibility(holder.contentContainer.isShown() ? View.GONE : View.VISIBLE);
                        holder.contentContainer.setVisibility(holder.contentContainer.isShown() ? View.GONE : View.VISIBLE);
                    }
                } else if (id == com.caibuluo.app.R.id.purchase) {
                    Object object = v.getTag();
                    // The instanceof test also rejects null, so onPurchase only receives a real
                    // Comment.
                    if (object != null && object instanceof Comment) {
                        onPurchase((Comment) object);
                    }
                }
            }
        };

        private final String overdueLabel;
        private final String dueLabel;
        private final String remainingLabel;
        /**
         * Remaining-day counts above this threshold get no text in the row.
         */
        private final int nearDueDays = 7;

        private ServiceAdapter(Context context) {
            overdueLabel = ""; 
            dueLabel = ""; 
            remainingLabel = "";

            inflater = LayoutInflater.from(context);

        }

        /**
         * Null is ignored; any other list replaces the adapter's copy and redraws the rows.
         */
        public void setItems(List<Comment> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public Comment getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ServiceViewHolder holder;
            // A row is inflated and its views are looked up only once; recycled rows get their
            // holder back from the tag.
            if (view == null) {
                holder = new ServiceViewHolder();

                view = inflater.inflate(com.caibuluo.app.R.layout.article_monthly_service_list_item, null);
                holder.container = (RelativeLayout) view.findViewById(com.jalrevo.core.R.id.container);
                holder.title = (TextView) view.findViewById(androidx.room.R.id.title);
                holder.dueDate = (TextView) view.findViewById(com.caibuluo.app.R.id.due_date);
                holder.remainingDays = (TextView) view.findViewById(com.caibuluo.app.R.id.remaining_days);
                holder.switcher = (TextView) view.findViewById(com.caibuluo.app.R.id.switcher);
                holder.purchaseButton = (Button) view.findViewById(com.caibuluo.app.R.id.purchase);
                holder.contentLayout = (LinearLayout) view.findViewById(com.jalrevo.lib.R.id.content);
                holder.divider = view.findViewById(R.id.divider);
                holder.portrait = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_portrait);
                holder.userType = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);
                holder.contentContainer = (LinearLayout) view.findViewById(com.jalrevo.lib.R.id.content_container);

                view.setTag(holder);
            } else {
                holder = (ServiceViewHolder) view.getTag();
            }

            Comment monthlyService = getItemAt(i);

            holder.title.setText(getStatusText(monthlyService));
            holder.dueDate.setText(getContext().getString(R.string.article_monthly_service_due_date, monthlyService.getEndTime()));
            String remainingDays = monthlyService.getRemainingDays();
            // The remaining-days text and its color both come from the same string, so "-1" yields
            // the overdue text in the overdue color.
            holder.remainingDays.setText(getRemainingText(remainingDays));
            holder.remainingDays.setTextColor(getDueColor(remainingDays));
            // The purchase button only appears for items whose isOpen returns true.
            holder.purchaseButton.setVisibility(monthlyService.isOpen() ? View.VISIBLE : View.GONE);

            holder.container.setOnClickListener(clickListener);
            holder.purchaseButton.setOnClickListener(clickListener);
            // The tags are reset on every bind because rows are recycled; without this, a click
            // could toggle or buy the item that was bound to the view earlier.
            holder.container.setTag(holder);
            holder.purchaseButton.setTag(monthlyService);

            // The switcher has three states: a detail toggle reset to its closed label, the
            // overdue label when only status is enabled, or hidden.
            if (isDetailVisible()) {
                holder.switcher.setVisibility(View.VISIBLE);
                holder.switcher.setText(R.string.common_detail);
                holder.switcher.setTextColor(getContext().getResources().getColor(R.color.color3));
            } else if (isStatusVisible()) {
                holder.switcher.setVisibility(View.VISIBLE);
                holder.switcher.setText(getOverdueLabel(remainingDays));
                holder.switcher.setTextColor(getRemainingColor(remainingDays));
            } else {
                holder.switcher.setVisibility(View.GONE);
            }
            holder.divider.setVisibility(isDetailVisible() ? View.VISIBLE : View.GONE);

            ImageLoadUtils.displayLargePortrait(monthlyService.getPortrait(), holder.portrait);
            LoginUtil.setVipIcon(monthlyService.getUserType(), holder.userType);

            List<PacketPayRecord> dueDates = monthlyService.getDueDates();

            // When details are off or the row has no due dates, the panel is emptied so that a
            // recycled view does not keep the previous row's entries.
            if (dueDates != null && !dueDates.isEmpty() && isDetailVisible()) {
                addDueDateItems(dueDates, holder);
            } else {
                holder.contentContainer.removeAllViews();
            }

            return view;
        }

        /**
         * "1" gives the last-day text and "-1" the overdue text; counts above 7, and empty or
         * non-numeric text, give "". Anything else is formatted, so "3" shows as three remaining
         * days and "10" shows nothing.
         */
        private String getRemainingText(String remainingDays) {
            if ("1".equals(remainingDays)) {
                return getContext().getString(R.string.article_monthly_service_last_day);
            } else if ("-1".equals(remainingDays)) {
                return getContext().getString(R.string.common_overdue);
            } else if (isFarFromDue(remainingDays)) {
                return "";
            }
            return getContext().getString(R.string.article_monthly_service_remaining_days, remainingDays);
        }

        private String getOverdueLabel(String remainingDays) {
            if ("-1".equals(remainingDays)) {
                return getContext().getString(R.string.common_overdue);
            }
            return "";
        }

        /**
         * Only "-1" gets the overdue color8; every other value uses color3.
         */
        private int getRemainingColor(String remainingDays) {
            if ("-1".equals(remainingDays)) {
                return getContext().getResources().getColor(com.jalrevo.lib.R.color.color8);
            }
            return getContext().getResources().getColor(R.color.color3);
        }

        /**
         * Starts from true, so empty text or text that fails to parse counts as far from due; the
         * parse exception is caught and leaves the result as true.
         */
        private boolean isFarFromDue(String remainingDays) {
            boolean isFarFarDue = true;
            try {
                if (!StringUtils.isEmpty(remainingDays) && !"".equals(remainingDays)) {
                    int days = Integer.parseInt(remainingDays);
                    isFarFarDue = (days > nearDueDays);
                }
            } catch (Exception e) {
            }
            return isFarFarDue;
        }

        /**
         * Only "-1" gets color8; every other value, including empty, gets color2.
         */
        private int getDueColor(String remainingDays) {
            if ("-1".equals(remainingDays)) {
                return getContext().getResources().getColor(com.jalrevo.lib.R.color.color8);
            }
            return getContext().getResources().getColor(com.jalrevo.lib.R.color.color2);
        }

        private void addDueDateItems(List<PacketPayRecord> dueDates, ServiceViewHolder holder) {
            // Clearing first keeps entries from piling up each time the row is bound again.
            holder.contentContainer.removeAllViews();

            for(int i = 0; i < dueDates.size(); i++) {
                PacketPayRecord item = dueDates.get(i);
                
                // A new view is inflated for each record on every bind; the entries are not
                // recycled.
                RelativeLayout view = (RelativeLayout) inflater.inflate(com.caibuluo.app.R.layout.article_monthly_service_list_due_date_item, null);
                TextView title = (TextView) view.findViewById(com.caibuluo.app.R.id.service_title);
                TextView dueDate = (TextView) view.findViewById(com.caibuluo.app.R.id.due_date);

                title.setText(getServiceTitle(item));
                dueDate.setText(getContext().getString(R.string.article_monthly_service_due_date, item.getDueDate()));

                // Expired records use color8 and the others color10, with the title and the date
                // always colored alike.
                title.setTextColor(getColorByState(item.isExpired()));
                dueDate.setTextColor(getColorByState(item.isExpired()));

                holder.contentContainer.addView(view);
            }
        }

        private int getColorByState(boolean state) {
            if (state) {
                return getContext().getResources().getColor(com.jalrevo.lib.R.color.color8);
            }
            return getContext().getResources().getColor(com.jalrevo.lib.R.color.color10);
        }
    }

    class ServiceViewHolder {
        RelativeLayout container;
        TextView title;
        TextView dueDate;
        TextView remainingDays;
        TextView switcher;
        Button purchaseButton;
        LinearLayout contentContainer;
        LinearLayout contentLayout;
        View divider;
        ImageView portrait;
        ImageView userType;
    }
}
