/*
 * Shows a pull-to-refresh list of messages for one group, fetched through
 * StudioManager.fetchRemindedMessages. Pulling down resets the pager to page 0 and pulling up sets
 * its offset to the current row count. Both run the same task, and its response is parsed with
 * refreshFromTop before the adapter replaces its rows. The pull indicator closes one second after
 * every response or failure. MessageAdapter binds each message to a recycled row with sender,
 * time, role badge, the message text and, when present, the user's own reply.
 */
package com.jalrevo.moerfinance.studio;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.Paging;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StudioMessage;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindedMeView extends BaseViewGroup {
    private static final String TAG = "RemindedMe";
    private FrameLayout container;
    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    /**
     * True for a pull-down refresh, false for loading more; passed to parseRemindedMessages with each response.
     */
    private boolean refreshFromTop = true;
    /**
     * Paging state shared by both pull directions; its page index or offset is set just before
     * each request is sent.
     */
    private Paging pager = new PageCounter();
    private String groupId;

    public RemindedMeView(Context context) {
        super(context);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void onBackPressed() {
        //回顶部
        if (listView.getRefreshableView().getChildCount() > 0)
            listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void onInit() {
        // The root of the listview layout is cast to FrameLayout, so that layout's root must be
        // one.
        container = (FrameLayout) getRootView();
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(EmptyViewFactory.create(getContext(), 269484067));
        container.addView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFromTop = true;
                pager.setPageIndex(0);
                runTask(269484067);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFromTop = false;
                // Example: with 20 rows shown, the next request uses offset 20 and asks for what
                // follows the rows already loaded.
                pager.setOffset(adapter.getCount());
                runTask(269484067);
            }
        });

        adapter = new MessageAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onDataReady(int taskId) {

    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // The initial request uses the same id that runTask answers, so the first load and
        // refreshes share one path.
        list.add(new RequestTask(269484067, 0));
        return list;
    }

    @Override
    public void runTask(int taskId) {
        // Only this task id is handled, and any other id is ignored.
        if (taskId == 269484067) {
            StudioManager.getInstance().fetchRemindedMessages(groupId, pager, new HttpCallback() {
                @Override
                public <T> void onResponse(HttpResponse<T> response) {
                    // Scheduling the close first means the indicator ends even when parsing
                    // throws.
                    finishRefreshingDelayed();
                    Logger.debug(TAG, response.result.toString());
                    try {
                        // parseRemindedMessages turns the raw result into the list to show, given whether it
                        // came from a pull-down or pull-up.
                        List<StudioMessage> messages = StudioManager.getInstance().parseRemindedMessages(response.result.toString(), refreshFromTop);
                        // setMessages replaces the whole list, so after a pull-up the parsed list
                        // must already hold the earlier rows for them to stay on screen.
                        adapter.setMessages(messages);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String error) {
                    Logger.exception(TAG, "onFailure: " + error, e);
                    // On failure the rows stay as they were and only the indicator closes.
                    finishRefreshingDelayed();
                }
            });
        }
    }

    private void finishRefreshingDelayed() {
        // postDelayed runs the close on the UI thread after one second, which keeps the indicator
        // visible briefly even when the response is fast.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }


    class MessageAdapter extends BaseAdapter {
        private List<StudioMessage> messages = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setMessages(List<StudioMessage> messages) {
            // A null list leaves the current rows in place, but the list is still notified.
            if (messages != null) {
                this.messages.clear();
                this.messages.addAll(messages);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same message can get another id after a refresh.
            return position;
        }

        /**
         * 根据位置获取消息
         */
        public StudioMessage getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled, with the holder kept as the tag. Because a
            // recycled row keeps the previous message's state, bindView must reset every child
            // view.
            if (convertView == null) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.reminded_me_item, null);
                convertView.setTag(new MessageViewHolder(convertView));
            }

            bindView(getMessage(position), (MessageViewHolder) convertView.getTag());
            return convertView;
        }

        private void bindView(StudioMessage message, MessageViewHolder holder) {
            holder.name.setText(message.getSendName());
            holder.time.setText(message.getSendTime());
            ImageLoadUtils.displayLargePortrait(message.getSendImg(), holder.portrait);

            SpannableStringBuilder spannableStringBuilder;
            try {
                // If the extra content is not valid JSON, the row falls back to the message's own
                // content as plain text.
                spannableStringBuilder = StudioUtils.buildSpannableMessage(getContext(), new JSONObject(message.getSendExtp()), message.getSendMsg(), message.getType());
            } catch (JSONException e) {
                spannableStringBuilder = new SpannableStringBuilder(message.getSendMsg());
            }
            // Only a null result from buildSpannableMessage hides the text, since the JSON
            // fallback always builds a non-null builder.
            if (spannableStringBuilder == null) {
                holder.message.setVisibility(View.GONE);
            } else {
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(EmojiUtils.parseEmoji(context, spannableStringBuilder), TextView.BufferType.SPANNABLE);
                holder.message.setMovementMethod(PressableLinkMovementWithParent.getInstance());
                holder.message.setVisibility(View.VISIBLE);
            }

            // Role "2" shows the administrator label. Role "1" looks up the group's chat session
            // and shows 群主 when its type is "2", otherwise 播主, which includes the case where no
            // session is found. Any other role hides the badge. Each branch sets visibility
            // because the row may be recycled.
            if ("2".equals(message.getSendRole())) {
                holder.roleFlag.setText(com.jalrevo.pay.R.string.administrator);
                holder.roleFlag.setBackgroundResource(com.caibuluo.app.R.drawable.zhibojian_role_admin);
                holder.roleFlag.setVisibility(View.VISIBLE);
            } else if ("1".equals(message.getSendRole())) {
                ChatSession chatSession = StudioManager.getInstance().findChat(groupId);
                holder.roleFlag.setText(chatSession != null && "2".equals(chatSession.getType()) ? "群主" : "播主");
                holder.roleFlag.setBackgroundResource(com.caibuluo.app.R.drawable.zhibojian_role_master);
                holder.roleFlag.setVisibility(View.VISIBLE);
            } else {
                holder.roleFlag.setVisibility(View.GONE);
            }

            // An empty reply hides this line; otherwise the reply is built the same way as the
            // main message, with the same JSON fallback.
            if (StringUtils.isEmpty(message.getRecvMsg())) {
                holder.myMessage.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder myMessage;
                try {
                    myMessage = StudioUtils.buildSpannableMessage(getContext(), new JSONObject(message.getRecvExtp()), message.getRecvMsg(), message.getType());
                } catch (JSONException e) {
                    myMessage = new SpannableStringBuilder(message.getRecvMsg());
                }
                if (myMessage == null) {
                    holder.myMessage.setVisibility(View.GONE);
                } else {
                    // Example: a reply "ok" shows as "我: ok". The prefix is inserted before emoji
                    // parsing, so the prefix and the text are parsed together.
                    myMessage.insert(0, new SpannableStringBuilder("我: "));
                    holder.myMessage.setText(EmojiUtils.parseEmoji(context, myMessage), TextView.BufferType.SPANNABLE);
                    holder.myMessage.setMovementMethod(PressableLinkMovementWithParent.getInstance());
                    holder.myMessage.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Caches the six child views, which are looked up once per inflated row. Their ids come
         * from three different R classes, so the reminded_me_item layout must contain each of
         * them.
         */
        protected class MessageViewHolder {
            /**
             * 头像
             */
            private ImageView portrait;

            private TextView roleFlag;
            private TextView name;
            /**
             * 时间
             */
            private TextView time;
            /**
             * 文字内容
             */
            private TextView message;
            /**
             * 我的消息
             */
            private TextView myMessage;

            public MessageViewHolder(View v) {
                portrait = (ImageView) v.findViewById(com.jalrevo.pay.R.id.portrait);
                name = (TextView) v.findViewById(com.jalrevo.pay.R.id.name);
                time = (TextView) v.findViewById(R.id.time);
                message = (TextView) v.findViewById(R.id.message);
                myMessage = (TextView) v.findViewById(com.caibuluo.app.R.id.my_message);
                roleFlag = (TextView) v.findViewById(com.caibuluo.app.R.id.role_flag);
            }
        }
    }
}
