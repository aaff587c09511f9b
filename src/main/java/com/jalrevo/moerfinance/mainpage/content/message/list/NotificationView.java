package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StudioMessage2;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.bouncecircle.RoundNumber;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.mainpage.bottombar.TabNumberManager;
import com.jalrevo.moerfinance.notification.GroupNotificationActivity;
import com.jalrevo.moerfinance.notification.MoerResearchServiceActivity;
import com.jalrevo.moerfinance.notification.NotificationActivity;
import com.jalrevo.moerfinance.notification.PrivateStudioNotificationActivity;
import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationView extends MessageTabPage {

    private final String logTag;

    class MessageTimeComparator implements Comparator {
        public MessageTimeComparator() {
        }

        @Override
        public int compare(Object first, Object second) {
            long firstTime = ((StudioMessage2) first).getTimestamp();
            long secondTime = ((StudioMessage2) second).getTimestamp();
            // newest first
            return secondTime > firstTime ? 1 : (secondTime < firstTime ? -1 : 0);
        }

    }

    class NotificationAdapter extends BaseAdapter {
        ArrayList<StudioMessage2> items = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getNotification(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setItems(ArrayList<StudioMessage2> messages) {
            if (messages != null) {
                items.clear();
                items.addAll(messages);
                notifyDataSetChanged();
            }
        }

        public StudioMessage2 getNotification(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_notification_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.name);
                viewHolder.portraitView = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.portrait);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.message_content);
                viewHolder.unreadView = (RoundNumber) convertView.findViewById(R.id.new_message_count);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.last_message_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            StudioMessage2 notification = getNotification(position);
            int type = 20;
            try {
                type = Integer.valueOf(notification.getType());
            } catch (NumberFormatException e) {
                // 20 afford.
            }
            // comments and praises show neither content nor time
            if (type == 2 || type == 1) {
                viewHolder.contentView.setVisibility(View.GONE);
                viewHolder.timeView.setVisibility(View.GONE);
            }
            else if (type == 8) {
                bindContent(notification.getLatestMessage(), viewHolder);

                bindTime(notification.getTimestamp(), viewHolder);
            } else {
                bindContent(notification.getLatestMessage(), viewHolder);

                bindTime(notification.getTimestamp(), viewHolder);
            }
            viewHolder.nameView.setText(notification.getTitle());

            bindIcon(viewHolder.portraitView, type, notification.getAvatarUrl());

            bindUnreadCount(viewHolder.unreadView, notification.getMessageCount());
            return convertView;
        }

        private void bindContent(String content, ViewHolder viewHolder) {
            if (StringUtils.isEmpty(content)) {
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(content);
            }
        }

        private void bindTime(long time, ViewHolder viewHolder) {
            if (time > 1000) {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setText(StudioUtils.formatTime(time,
                        DateFormat.is24HourFormat(getContext())));
            } else {
                viewHolder.timeView.setVisibility(View.GONE);
            }
        }

        private void bindIcon(ImageView view, int type, String portrait) {
            switch (type) {
                case 1:// 回复
                    view.setImageResource(R.drawable.notification_comment_icon);
                    break;
                case 2:// 赞
                    view.setImageResource(R.drawable.notification_praise_icon);
                    break;
                case 3:// 新文章
                    view.setImageResource(R.drawable.notification_article_update_icon);
                    break;
                case 6:// 投教干货
                    view.setImageResource(R.drawable.notification_tutorial_icon);
                    break;
                case 5:// 月度理财
                    view.setImageResource(R.drawable.notification_monthly_subscription_icon);
                    break;
                case 4:// 回复
                    view.setImageResource(R.drawable.notification_qa_anwer_icon);
                    break;
                case 7:// 工作室私聊
                    view.setImageResource(R.drawable.notification_private_message_icon);
                    break;
                case 21:// 群助手
                    view.setImageResource(R.drawable.chat_group_notice_portrait);
                    break;
                case 8:
                    view.setImageResource(R.drawable.notification_research_message_icon);
                    break;
                default:
                    ImageLoadUtils.displayDefault(portrait, view);
                    break;
            }
        }

        private RoundNumber bindUnreadCount(RoundNumber view, int unreadCount) {
            if (unreadCount < 1) {
                view.setVisibility(View.INVISIBLE);
                view.setMessage("");
                return view;
            } else if (unreadCount < 10) {
                view.setMessage(String.valueOf(unreadCount));
            } else if (unreadCount < 100) {
                view.setVisibility(View.VISIBLE);
                view.setMessage(String.valueOf(unreadCount));
            } else {
                view.setVisibility(View.VISIBLE);
                view.setMessage(getContext().getString(com.jalrevo.pay.R.string.studio_message_count_more_than_99));
            }
            view.setVisibility(View.VISIBLE);
            view.setIsDrawDots(false);
            view.setClickable(false);
            view.invalidate();
            return view;
        }

        class ViewHolder {
            TextView nameView;
            ImageView portraitView;
            TextView contentView;
            RoundNumber unreadView;
            TextView timeView;
        }
    }

    private ArrayList<StudioMessage2> messages;
    private NotificationAdapter adapter;
    private PullToRefreshSwipeListView listView;
    private int messageType;


    public NotificationView(Context context) {
        super(context);
        logTag = "NotificationView";
    }

    @Override
    public void onInit() {
        FrameLayout layout = (FrameLayout) getRootView().findViewById(R.id.message_content_area);

        listView = new PullToRefreshSwipeListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new NotificationAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                position = position - listView.getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                StudioMessage2 notification = adapter.getNotification(position);
                int type = 20;
                try {
                    type = Integer.valueOf(notification.getType());
                } catch (NumberFormatException e) {
                    // 20 afford.
                }
                Intent intent = null;
                if (21 == type) {
                    intent = new Intent(getContext(), GroupNotificationActivity.class);
                } else if (7 == type) {
                    intent = new Intent(getContext(), PrivateStudioNotificationActivity.class);
                    intent.putExtra("bundle_key_title", notification.getTitle());
                } else if (8 == type) {
                    intent = new Intent(getContext(), MoerResearchServiceActivity.class);
                } else if (20 == type) {
                    ToastUtils.showToast(com.jalrevo.pay.R.string.please_update_version);
                } else {
                    intent = new Intent(getContext(), NotificationActivity.class);
                    intent.putExtra("notification_type", notification.getType());
                }
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        layout.addView(listView);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> request = new ArrayList<>();
        request.add(new RequestTask(getMessageType(), 0));
        return request;
    }

    @Override
    public void refreshForLogin() {
        StudioManager.getInstance().fetchNotifications(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "onSuccess: " + response.data.toString());
                try {
                    messages = StudioManager.getInstance().loadNotices(response.data.toString());
                    refreshNotifications();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(logTag, "onFailure: " + msg, error);
                refreshNotifications();
            }
        });
    }

    @Override
    public void runTask(int type) {

    }

    @Override
    public void onDataReady(int type) {
        refreshNotifications();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onBackPressed() {
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    protected int getTabType() {
        return 2;
    }

    public void refreshNotifications() {
        ArrayList<StudioMessage2> notifications = new ArrayList<>();
        if (messages == null) {
            addGroupNotification(notifications);
        }
        else {
            ArrayList<StudioMessage2> temps = new ArrayList<>();
            // comments first, then praises, then the rest sorted by time
            for (StudioMessage2 notification : messages) {
                int type = 20;
                try {
                    type = Integer.valueOf(notification.getType());
                } catch (NumberFormatException e) {
                    // 20 afford.
                }
                if (1 == type) {
                    notifications.add(0, notification);
                } else if (2 == type) {
                    notifications.add(notifications.size() == 0 ? 0 : 1, notification);
                } else {
                    temps.add(notification);
                }
            }
            addGroupNotification(temps);
            Collections.sort(temps, new MessageTimeComparator());
            notifications.addAll(temps);
        }
        showNotifications(notifications);
    }

    private void showNotifications(ArrayList<StudioMessage2> notifications) {
        adapter.setItems(notifications);
        int totalCount = 0;
        for (StudioMessage2 message : notifications) {
            totalCount += message.getMessageCount();
        }
        TabNumberManager.getInstance().setDiscoverCount(totalCount);
        reportCount(totalCount);
    }

    private void addGroupNotification(ArrayList<StudioMessage2> notifications) {
        StudioMessage2 notification = buildGroupNotification();
        if (notification != null) {
            notifications.add(notification);
        }
    }

    public StudioMessage2 buildGroupNotification() {
        ChatMessage groupChat = StudioManager.getInstance().getGroupNoticeChat();
        if (groupChat != null) {
            StudioMessage2 notification = new StudioMessage2();
            notification.setTitle(groupChat.getName());
            notification.setLatestMessage("");
            if (groupChat.getLastMessage() != null) {
                String content = "";
                try {
                    content = ((CmdMessageBody) groupChat.getLastMessage().getBody()).getContent();
                } catch (Exception e) {
                    Logger.debug(logTag, "getGroupNotification: " + e.getMessage());
                }
                notification.setLatestMessage(content);
                notification.setTimestamp(groupChat.getLastMessage().getTimestamp());
            }
            notification.setType(String.valueOf(21));
            notification.setAvatarUrl(groupChat.getPortrait());
            notification.setMessageCount(groupChat.getUnreadCount());
            return notification;
        }
        return null;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public void onViewAttached(View page) {
        super.onViewAttached(page);
        EventTracker.onEvent(getContext(), EventIds.NOTIFICATION_VIEW_SHOWN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_base_layout;
    }
}
