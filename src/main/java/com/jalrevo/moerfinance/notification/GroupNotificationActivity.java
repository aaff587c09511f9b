/*
 * Shows the group invitation notices in a pull-to-refresh list and lets the user act on each one.
 * loadData fetches the first page through InviteManager, syncs the chat list into StudioManager
 * and clears the unread count for the key "groupnotice". Each pull sets the page counter and
 * isPullFromStart, then requestNotifications parses the reply, merges it into notifications and
 * copies that list into NotificationAdapter. Every reply path posts REFRESH_MESSAGE, which
 * handleMessage turns into onRefreshComplete a second later. The adapter picks row buttons by
 * notification type and state, and sends accept or reject answers back through InviteManager.
 */
package com.jalrevo.moerfinance.notification;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.group.GroupDetailActivity;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.notification.GroupNotificationInfo;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我的小圈邀请通知页面
 */

public class GroupNotificationActivity extends BaseActivity {
    private final static String LOG_TAG = "GroupNotificationActivity";
    private final static int REFRESH_MESSAGE = 2001;
    // 页码Counter
    private ArticleDraft draft = new PageCounter();
    private PullToRefreshListView listView;
    private NotificationAdapter adapter;
    /**
     * Activity-side list of all loaded notifications; it stays null until the first successful
     * reply, and mergeNotifications may return the parsed list itself as this value. The adapter
     * keeps its own list holding the same objects.
     */
    private ArrayList<GroupNotificationInfo> notifications;
    /**
     * Tells the reply handler whether to replace or append. It is read when a reply arrives, not
     * when the request is sent, so it reflects the most recent pull; it starts true so the first
     * load from loadData replaces.
     */
    private boolean isPullFromStart = true;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_group_notification;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        // Binds the title bar to the layout's top_bar view; its clicks go to onClick, where the
        // view with id left finishes the activity.
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.group_notification, 0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        adapter = new NotificationAdapter();
        // 动态添加下拉刷新的listView
        listView = new PullToRefreshListView(getContext());
        // The refresh list is built in code and, once configured, added into the FrameLayout with
        // id listView.
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithTextId(getContext(), com.caibuluo.app.R.drawable.notification_empty,
                com.jalrevo.lib.R.string.notification_empty));
        // Starts with pull-down only; updateRefreshMode turns on pull-up once enough rows are
        // loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(com.caibuluo.app.R.id.listView)).addView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新 page设置为第一页
                draft.setPage(0);
                // Marks the coming reply for replacement rather than appending in
                // mergeNotifications.
                isPullFromStart = true;
                requestNotifications();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the coming reply for appending, and lets onFailure know it must step the
                // page back.
                isPullFromStart = false;
                // 上拉加载 下一页
                draft.nextPage();
                requestNotifications();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        requestNotifications();
        // Chat sync runs alongside the notice request; its result only updates StudioManager,
        // which the positive button later asks through isJoined to choose between chat and group
        // detail.
        requestChatList();
        StudioManager.getInstance().clearUnread("groupnotice");
    }

    /**
     * 判断是单向(只能下拉) 还是双向加载更多
     */
    private void updateRefreshMode() {
        // Ten or more rows turn on pull-up loading: 10 rows give BOTH, 9 rows leave
        // PULL_FROM_START. The check uses the total merged count, not the size of the last page.
        if (notifications.size() > 9) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void requestNotifications() {
        InviteManager.getInstance().fetchNotifications(draft, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(GroupNotificationActivity.LOG_TAG, "onSuccess:" + response.data.toString());
                try {
                    // A MoerException from parsing skips the merge, so the shown rows stay as they
                    // were and only the spinner is stopped.
                    ArrayList<GroupNotificationInfo> loadedNotifications = InviteManager.getInstance().parseNotifications(response.data.toString());
                    notifications = mergeNotifications(notifications, loadedNotifications, isPullFromStart);
                    // setItems copies the references into the adapter's own list, so state changes
                    // made later through the adapter are on the same objects kept in
                    // notifications.
                    adapter.setItems(notifications);
                    updateRefreshMode();
                    finishRefreshDelayed();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    finishRefreshDelayed();
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                Logger.exception(GroupNotificationActivity.LOG_TAG, "onFailure:" + errorMessage, e);
                // a failed next page is asked for again on the next pull-up
                if (!isPullFromStart) {
                    // The page counter is set to 0 on pull-down and advanced on pull-up. Example:
                    // a pull-up moved page 2 to 3 and failed, so it goes back to 2; a failed
                    // pull-down leaves it at 0.
                    draft.setPage(draft.getPage() - 1);
                }
                finishRefreshDelayed();
            }
        });
    }

    /**
     * Ends the pull spinner one second after a reply by posting REFRESH_MESSAGE to the activity
     * handler; handleMessage does the actual onRefreshComplete. Every reply path of
     * requestNotifications calls this, otherwise the spinner would stay on screen.
     */
    private void finishRefreshDelayed() {
        getHandler().sendEmptyMessageDelayed(REFRESH_MESSAGE, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only REFRESH_MESSAGE does anything, but every message is reported as handled by
        // returning true.
        if (msg.what == REFRESH_MESSAGE) {
            listView.onRefreshComplete();
        }
        return true;
    }

    @Override
    protected void onStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    /**
     * 根据是否刷新 处理数据
     *
     * @param oldArray  原数据
     * @param newArray  新数据
     * @param isRefresh 是否为刷新 刷新则更新数据 上拉则续在下方
     * @return 新数据
     */
    public ArrayList<GroupNotificationInfo> mergeNotifications(ArrayList<GroupNotificationInfo> oldArray,
                                   ArrayList<GroupNotificationInfo> newArray, boolean isRefresh) {
        // If either list is null the other is returned as is, with no copy, or null when both are.
        // Otherwise oldArray is changed in place and returned: a refresh replaces its contents,
        // and a load-more first removes entries equal (by equals) to ones in the new page, then
        // appends the page. Example: old [a, b, c] with new page [c, d] gives [a, b, c, d], with c
        // now the new page's object.
        if ((oldArray == null) || (newArray == null)) {
            oldArray = oldArray != null ? oldArray : newArray;
        } else {
            if (isRefresh) {
                oldArray.clear();
            } else {
                oldArray.removeAll(newArray);
            }
            oldArray.addAll(newArray);
        }
        return oldArray;
    }

    /**
     * Opens StudioRoomFetchStudioActivity with the group id; it is called only after an invite is
     * accepted, whereas openGroupChat opens GroupChatActivity.
     */
    private void startGroupChat(String id) {
        // 点击后跳转群聊
        StudioRoomFetchStudioActivity.start(getContext(), id);
    }

    /**
     * Fetches the chat list and hands the raw reply to StudioManager.syncChats; nothing here reads
     * the result, and failures are only logged.
     */
    private void requestChatList() {
        StudioManager.getInstance().requestChatList(new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, response.data.toString());
                try {
                    StudioManager.getInstance().syncChats(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMessage) {
                Logger.exception(LOG_TAG, errorMessage, e);
            }
        });
    }

    /**
     * 我的小圈通知 列表Adapter
     */
    class NotificationAdapter extends BaseAdapter {

        /**
         * ListView needs every getItemViewType result to lie in 0 to getViewTypeCount() - 1. The
         * notification type is returned as is, so 13 covers types up to 12 (TYPE_GROUP_OPEN_CHAT).
         */
        private static final int VIEW_TYPE_COUNT = 13;
        // 通知类型
        private static final int TYPE_INVITE = 1;
        private static final int TYPE_APPLICATION = 2;
        private static final int TYPE_APPLICATION_RESPOND = 3;
        private static final int TYPE_EXPEL_GROUP = 4;
        private static final int TYPE_DISMISS_GROUP = 5;
        private static final int TYPE_GROUP_RENEW = 11;
        private static final int TYPE_GROUP_OPEN_CHAT = 12;
        /**
         * The adapter's own list, created once and only refilled by setItems, so it is never the
         * same list object as the activity's notifications.
         */
        private ArrayList<GroupNotificationInfo> items;
        private LayoutInflater inflater;
        /**
         * One listener serves the portrait and both buttons of every row. The row position comes
         * from the view tag set in bindItem, and the action comes from the view id and the row's
         * type.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                int id = v.getId();
                if (id == com.caibuluo.app.R.id.negative) {
                    // Negative button: only invite rows (open group detail) and application rows
                    // (reject) act. getView makes this button visible only for those two types
                    // while their state is none.
                    switch (getItemViewType(position)) {
                        case TYPE_INVITE:
                            // 邀请 查看 群详情
                            openGroupDetail(position);
                            break;
                        case TYPE_APPLICATION:
                            // 申请 拒绝
                            respondToRequest(position, false);
                            break;
                        default:
                            break;
                    }
                } else if (id == R.id.portrait) {
                    // Portrait: the group types open group detail, while an application row opens
                    // the applicant's profile, passing its user id under the key theId.
                    switch (getItemViewType(position)) {
                        case TYPE_INVITE:
                        case TYPE_APPLICATION_RESPOND:
                        case TYPE_EXPEL_GROUP:
                        case TYPE_DISMISS_GROUP:
                            openGroupDetail(position);
                            break;
                        case TYPE_APPLICATION:
                            // 申请类型 跳转申请人详情
                            Intent intent = new Intent(getContext(), UserDetailActivity.class);
                            intent.putExtra("theId", getNotificationAt(position).getUserId());
                            startActivity(intent);
                            break;
                        default:
                            // 续费 开启群聊 点击后不跳转
                            break;
                    }
                } else if (id == com.caibuluo.app.R.id.positive) {
                    // Positive button: a pending invite or application (state none) is accepted.
                    // Once handled, it falls through to the group cases, which open the chat when
                    // StudioManager reports the group as joined and the detail page otherwise. A
                    // denied row, or an accepted application, has this button made unclickable by
                    // bindButtonState.
                    switch (getItemViewType(position)) {
                        case TYPE_INVITE:
                        case TYPE_APPLICATION:
                            // 未处理时 为同意
                            if ("none".equals(getNotificationAt(position).getState())) {
                                respondToRequest(position, true);
                                break;
                            }
                            // 已处理时 与下方类型相同
                        case TYPE_APPLICATION_RESPOND:
                        case TYPE_EXPEL_GROUP:
                        case TYPE_DISMISS_GROUP:
                            if (StudioManager.getInstance().isJoined(getNotificationAt(position).getGroupId())) {
                                // 点击后跳转 群聊页
                                openGroupChat(position);
                            } else {
                                // 点击后跳转 群详情页
                                openGroupDetail(position);
                            }
                            break;
                        // Renew rows open the monthly service dialog for the notification's user
                        // id.
                        case TYPE_GROUP_RENEW:
                            // 点击后 去续费页面
                            ArticleMonthlyServiceHelper.showServiceDialog(getContext(),
                                    getNotificationAt(position).getUserId());
                            break;
                        case TYPE_GROUP_OPEN_CHAT:
                            // 点击 开启群聊
                            openGroupChat(position);
                            break;
                        default:
                            break;
                    }
                }
            }
        };


        public NotificationAdapter() {
            items = new ArrayList<>();
            inflater = LayoutInflater.from(getContext());
        }

        public void setItems(ArrayList<GroupNotificationInfo> items) {
            // A null list is ignored and the current rows stay; otherwise the rows are replaced
            // and the list redrawn.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getNotificationAt(position);
        }

        public GroupNotificationInfo getNotificationAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The raw notification type doubles as the view type, so a recycled view only comes
            // from a row of the same type.
            return getNotificationAt(position).getType();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NotificationViewHolder holder;
            // A new row looks up its views once and keeps them in a holder stored as the view's
            // tag; recycled rows read the holder back.
            if (view == null) {
                view = inflater.inflate(com.caibuluo.app.R.layout.group_notification_item, null);
                holder = new NotificationViewHolder();
                holder.portrait = (ImageView) view.findViewById(R.id.portrait);
                holder.title = (TextView) view.findViewById(androidx.room.R.id.title);
                holder.refuseInfo = (TextView) view.findViewById(com.caibuluo.app.R.id.refuse_info);
                holder.userInfo = (TextView) view.findViewById(com.caibuluo.app.R.id.user_info);
                holder.time = (TextView) view.findViewById(com.jalrevo.lib.R.id.time);
                holder.negativeButton = (TextView) view.findViewById(com.caibuluo.app.R.id.negative);
                holder.positiveButton = (TextView) view.findViewById(com.caibuluo.app.R.id.positive);
                holder.divider = view.findViewById(R.id.divider);

                view.setTag(holder);
            } else {
                holder = (NotificationViewHolder) view.getTag();
            }
            // 根据state是否为"none"来区别显示
            String state = getNotificationAt(i).getState();
            // 只有邀请 申请 两种的左侧按钮才有可能被显示
            switch (getItemViewType(i)) {
                case TYPE_INVITE:
                case TYPE_APPLICATION:
                    if ("none".equals(state)) {
                        holder.negativeButton.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.negativeButton.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_APPLICATION_RESPOND:
                case TYPE_EXPEL_GROUP:
                    holder.userInfo.setVisibility(View.GONE);
                    holder.negativeButton.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    break;
                case TYPE_DISMISS_GROUP:
                case TYPE_GROUP_RENEW:
                case TYPE_GROUP_OPEN_CHAT:
                    holder.negativeButton.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Binding runs after the visibility pass, so bindItem's own visibility and button
            // settings have the last say.
            bindItem(holder, i);
            return view;
        }

        /**
         * 申请邀请通知 同意或拒绝
         * @param i 此项
         * @param flag 是否同意
         */
        private void respondToRequest(final int i, final boolean flag) {
            // The answer is sent for the row's notification id; the callback looks the row up
            // again by the same position when the reply arrives.
            String notificationId = getNotificationAt(i).getId();
            InviteManager.getInstance().answerNotification(notificationId, flag, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(GroupNotificationActivity.LOG_TAG, "onSuccess:" + response.data.toString());
                    try {
                        // A MoerException from checking the reply goes to ExceptionHandler and
                        // leaves the row's state unchanged.
                        InviteManager.getInstance().isResponseSuccess(response.data.toString());
                        if (flag) {
                            // With state allow or deny, the redraw below makes getView hide the
                            // negative button and bindButtonState swap the positive text. Example:
                            // accepting a pending invite shows the begin-to-chat text and opens
                            // the group room.
                            getNotificationAt(i).setState("allow");
                            if (TYPE_INVITE == getItemViewType(i)) {
                                // 邀请同意后 进入群聊
                                startGroupChat(getNotificationAt(i).getGroupId());
                            }
                        } else {
                            getNotificationAt(i).setState("deny");
                        }
                        notifyDataSetChanged();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String errorMessage) {
                    Logger.exception(GroupNotificationActivity.LOG_TAG, "onFailure:" + errorMessage, e);
                }
            });
        }

        /**
         * 点击后跳转 群详情页
         *
         * @param position 此项
         */
        private void openGroupDetail(int position) {
            Intent intent = new Intent(getContext(), GroupDetailActivity.class);
            intent.putExtra("groupId", getNotificationAt(position).getGroupId());
            startActivity(intent);
        }

        /**
         * 点击后跳转 群聊页
         *
         * @param position 此项
         */
        private void openGroupChat(int position) {
            Intent intent = new Intent(getContext(), GroupChatActivity.class);
            intent.putExtra("groupId", getNotificationAt(position).getGroupId());
            startActivity(intent);
        }

        /**
         * Fills a row and wires its clicks. The order matters: setOnClickListener makes a view
         * clickable again, so bindButtonState must run after it for handled rows to stay
         * unclickable. Resetting both backgrounds to list_selector first undoes the white
         * background a recycled row may still carry.
         */
        private void bindItem(NotificationViewHolder holder, int i) {
            GroupNotificationInfo notification = getNotificationAt(i);
            // 处理状态
            String state = notification.getState();
            holder.title.setText(notification.getTitle());
            // The server time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown in
            // DateFormatter's friendly form.
            Date date = DateFormatter.parse(notification.getTime(), "yyyy-MM-dd HH:mm:ss");
            holder.time.setText(DateFormatter.formatFriendly(date));
            holder.userInfo.setText(notification.getUserInfo());
            // An empty user or refusal text hides its view so the row takes less space.
            holder.userInfo.setVisibility(StringUtils.isEmpty(notification.getUserInfo()) ? View.GONE : View.VISIBLE);
            holder.refuseInfo.setText(notification.getRefuseInfo());
            holder.refuseInfo.setVisibility(StringUtils.isEmpty(notification.getRefuseInfo()) ? View.GONE : View.VISIBLE);
            ImageLoadUtils.displayDefault(notification.getPortraitUrl(), holder.portrait);
            // These position tags are what itemClickListener reads; they are rewritten on every
            // bind because rows are recycled.
            holder.positiveButton.setTag(i);
            holder.negativeButton.setTag(i);
            holder.portrait.setTag(i);
            holder.negativeButton.setBackgroundResource(com.jalrevo.lib.R.drawable.list_selector);
            holder.positiveButton.setBackgroundResource(com.jalrevo.lib.R.drawable.list_selector);
            holder.portrait.setOnClickListener(itemClickListener);
            holder.negativeButton.setOnClickListener(itemClickListener);
            holder.positiveButton.setOnClickListener(itemClickListener);
            switch (getItemViewType(i)) {
                // Invite rows stay clickable after acceptance, so the button can then open the
                // chat or the detail page.
                case TYPE_INVITE:
                    // 邀请 查看 同意
                    holder.negativeButton.setText(R.string.common_look_up);
                    holder.positiveButton.setText(R.string.common_agree);
                    // 同意后可点击进入群聊
                    bindButtonState(getString(R.string.common_rejected), getString(R.string.group_begin_to_chat),
                            holder, state, true);
                    break;
                // Accepted applications become unclickable and get a white background.
                case TYPE_APPLICATION:
                    // 申请 拒绝 同意
                    holder.negativeButton.setText(R.string.common_reject);
                    holder.positiveButton.setText(R.string.common_agree);
                    // 同意后不可点击
                    bindButtonState(getString(R.string.common_rejected), getString(R.string.common_agreed),
                            holder, state, false);
                    break;
                // The remaining types have no state handling; their positive button text is fixed
                // per type.
                case TYPE_APPLICATION_RESPOND:
                    holder.positiveButton.setText(R.string.group_begin_to_chat);
                    break;
                case TYPE_EXPEL_GROUP:
                case TYPE_DISMISS_GROUP:
                    holder.positiveButton.setText(R.string.group_application_to_join);
                    break;
                case TYPE_GROUP_RENEW:
                    holder.positiveButton.setText(R.string.group_application_to_renew);
                    break;
                case TYPE_GROUP_OPEN_CHAT:
                    holder.positiveButton.setText(R.string.group_begin_to_chat);
                    break;
            }
        }

        /**
         * refusedText is the text for a refused row and acceptedText for an accepted row.
         * acceptedClickable says whether an accepted row stays clickable. A "none" state leaves
         * the button unchanged.
         */
        private void bindButtonState(String refusedText, String acceptedText, NotificationViewHolder holder,
                String state, boolean acceptedClickable) {
            if ("allow".equals(state)) {
                // 已同意 是否可点击由 acceptedClickable 决定
                holder.positiveButton.setText(acceptedText);
                holder.positiveButton.setClickable(acceptedClickable);
                // Only an accepted button that is not clickable loses the list_selector background
                // set in bindItem.
                if (!acceptedClickable) {
                    holder.positiveButton.setBackgroundResource(R.color.WHITE);
                }
            } else if ("deny".equals(state)) {
                // 已拒绝 不可点击
                holder.positiveButton.setText(refusedText);
                holder.positiveButton.setClickable(false);
                holder.positiveButton.setBackgroundResource(R.color.WHITE);
            }
        }

        /**
         * Views of one row, found once in getView and reused when the row is recycled.
         */
        class NotificationViewHolder {
            ImageView portrait;
            TextView title;
            TextView refuseInfo;
            TextView userInfo;
            TextView time;
            TextView negativeButton;
            TextView positiveButton;
            View divider;

            NotificationViewHolder() {
            }
        }

    }
}
