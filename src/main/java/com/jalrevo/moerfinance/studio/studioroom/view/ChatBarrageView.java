/*
 * Shows recent chat messages as a list that dims over the studio room. addMessages replaces the
 * adapter contents with a copy of the given list, makes the list visible once it is non-empty,
 * restores full opacity and schedules a dim 10 seconds later. Touching the list restarts that
 * timer, and lifting the finger schedules a scroll to the newest row 3 seconds later. Rows take
 * the sender's portrait and nickname from StudioManager's room cache or from the current user's
 * profile. Rows with no portrait URL wait for member updates through one shared listener, which
 * onViewDetached clears, and clicking a row or its private icon passes the message id to the
 * ChatCallback.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.ChatCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatBarrageView extends BaseViewGroup {

    private BarrageAdapter adapter;

    private ListView barrageList;

    private final StudioMessageTextFormatter messageFormatter;

    private ChatCallback studioController;

    /**
     * Handler code that dims the list.
     */
    private static final int MSG_FADE_OUT = 5000;

    /**
     * Handler code that scrolls the list to its end.
     */
    private static final int MSG_SCROLL_TO_BOTTOM = 5001;

    public ChatBarrageView(Context context) {
        super(context);
        messageFormatter = new StudioMessageTextFormatter(context);
    }

    public void setStudioController(ChatCallback studioController) {
        this.studioController = studioController;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FADE_OUT:
                barrageList.setAlpha(BarrageView.ALPHA_DIM);
                return true;
            case MSG_SCROLL_TO_BOTTOM:
                // Selecting position getCount() aims at the end of the list, where the newest
                // message sits.
                barrageList.setSelection(adapter.getCount());
                return true;
        }
        return super.handleMessage(msg);
    }

    public void addMessages(List<StudioMessage> messageCache) {
        // The adapter is null before onInit, but resetFadeTimer still uses barrageList, so this
        // must only be called after onInit.
        if (adapter != null) {
            adapter.setMessages(messageCache);
        }
        resetFadeTimer();
    }

    /**
     * Removing the pending dim first keeps a single timer. For example, messages at 0 s and 4 s
     * lead to one dim at 14 s.
     */
    private void resetFadeTimer() {
        getHandler().removeMessages(MSG_FADE_OUT);
        barrageList.setAlpha(BarrageView.ALPHA_FULL);
        getHandler().sendEmptyMessageDelayed(MSG_FADE_OUT, 10000);
    }

    @Override
    public void onInit() {
        super.onInit();
        barrageList = (ListView) getRootView().findViewById(R.id.barrage_list_view);
        // The list starts hidden and dimmed; the first non-empty setMessages makes it visible.
        barrageList.setVisibility(View.GONE);
        adapter = new BarrageAdapter(getContext());

        barrageList.setAdapter(adapter);
        barrageList.setAlpha(BarrageView.ALPHA_DIM);
        barrageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch restores full opacity and cancels a pending scroll, so the user can
                // read older rows. Only a lift schedules the 3-second return, and a new touch
                // within that window cancels it.
                resetFadeTimer();
                getHandler().removeMessages(MSG_SCROLL_TO_BOTTOM);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getHandler().sendEmptyMessageDelayed(MSG_SCROLL_TO_BOTTOM, 3000);
                }
                // Returning false lets the ListView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
    }

    private int getTextAvailableWidth(TextView textView) {
        return textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
    }

    /**
     * Compares the measured single-line text width with the view width minus horizontal padding;
     * before layout the width is 0, so any non-empty text counts as overflowing.
     */
    private boolean isTextOverflow(TextView textView) {
        float textLength = textView.getPaint().measureText(textView.getText().toString());
        int maxWidth = getTextAvailableWidth(textView);
        return textLength > maxWidth;
    }

    private void onBarrageClicked(String msgId) {
        if (studioController != null) {
            studioController.onMessageClicked(msgId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.communication_barrage_view;
    }

    /**
     * Clears the member listener that bindPortrait registers, so member updates no longer reach
     * this adapter's waiting rows.
     */
    @Override
    public void onViewDetached(View rootView) {
        super.onViewDetached(rootView);
        StudioManager.getInstance().setMemberListener((StudioManager.RoomListener) null);
    }

    public class BarrageAdapter extends BaseAdapter {

        private List<StudioMessage> messages = new ArrayList<>();

        private LayoutInflater inflater;

        /**
         * Keyed by ImageView, so a recycled row replaces its earlier entry; a later bind with a
         * URL removes the entry.
         */
        private final Map<ImageView, StudioMessage> pendingPortraits = new HashMap<>();

        private final StudioManager.RoomListener portraitListener = new StudioManager.RoomListener() {
            @Override
            public void onMemberUpdated(StudioUser user) {
                // Loads the new portrait into every waiting image whose message sender matches the
                // updated user id; those entries stay in the map.
                for (Map.Entry<ImageView, StudioMessage> entry : pendingPortraits.entrySet()) {
                    if (entry.getValue().getSender().equals(user.getId())) {
                        ImageLoadUtils.displayDefault(user.getPortraitUrl(), entry.getKey());
                    }
                }
            }
        };

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public BarrageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Copies under a lock on the caller's list so the copy is consistent with other code
         * holding that lock. It auto-scrolls only near the bottom: with 20 messages, a last
         * visible position of 18 scrolls, 17 does not, and -1 means nothing is laid out yet.
         */
        public void setMessages(List<StudioMessage> messages) {
            if (this.messages != null) {
                this.messages.clear();
                synchronized (messages) {
                    this.messages.addAll(messages);
                }
                if (this.messages.size() > 0 && !barrageList.isShown()) {
                    barrageList.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();

                int seePosition = barrageList.getLastVisiblePosition();
                if (seePosition == -1 || seePosition >= this.messages.size() - 2) {
                    barrageList.setSelection(adapter.getCount());
                }
            }
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        public StudioMessage getMessage(int position) {
            // Out-of-range positions return null, and getView hides the row for them.
            if (position < 0) {
                return null;
            }
            if (messages != null) {
                if (position < messages.size()) {
                    return messages.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BarrageViewHolder holder;
            View view;
            // New rows cache their child views in a holder set as the view tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                holder = new BarrageViewHolder();
                view = this.inflater.inflate(R.layout.communication_barrage_item, null);
                holder.portrait = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
                holder.nameView = (TextView) view.findViewById(R.id.user_name);
                holder.contentView = (TextView) view.findViewById(R.id.message_content);
                holder.containerView = (RelativeLayout) view.findViewById(R.id.communication_barrage_item_container);
                holder.privateIcon = (ImageView) view.findViewById(R.id.private_message_barrage_item_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (BarrageViewHolder) view.getTag();
            }
            final StudioMessage message = getMessage(i);
            if (message == null) {
                view.setVisibility(View.GONE);
            } else {
                bindPortrait(holder.portrait, message);
                bindNickname(holder.nameView, message);
                CharSequence text = messageFormatter.getMessageText(message);
                // Spannable text is set with the SPANNABLE buffer type so its spans are kept, and
                // those rows get a null movement method.
                if (text instanceof Spannable) {
                    holder.contentView.setText(text, TextView.BufferType.SPANNABLE);
                    holder.contentView.setMovementMethod(null);
                } else {
                    holder.contentView.setText(text);
                }
                bindClickListener(holder.containerView, message);

                // The icon shows when isShowType9 is true and shares the row's click action.
                holder.privateIcon.setVisibility(message.isShowType9() ? View.VISIBLE : View.GONE);
                bindClickListener(holder.privateIcon, message);
            }
            return view;
        }

        private void bindClickListener(View view, final StudioMessage message) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBarrageClicked(message.getMsgId());
                }
            });
        }

        private void bindPortrait(final ImageView image, final StudioMessage message) {
            // The default image is set first so a recycled row never shows the previous sender's
            // portrait.
            image.setImageResource(com.jalrevo.pay.R.drawable.default_portrait);
            final String portraitUrl;
            if (message.getDirection() == StudioMessage.Direct.RECEIVE) {
                String userId = message.getSender();
                // Received messages look up the sender in the room cache for
                // message.getReceiver(); sent messages use the current user's profile.
                StudioUser studioUser = StudioManager.getInstance()
                        .getRoomCache(message.getReceiver()).get(userId);
                if (studioUser != null) {
                    portraitUrl = studioUser.getPortraitUrl();
                } else {
                    portraitUrl = null;
                }
            } else {
                portraitUrl = UserManager.getInstance().getUserProfile().getPortraitUrl();
            }
            if (!TextUtils.isEmpty(portraitUrl)) {
                pendingPortraits.remove(image);
                ImageLoadUtils.displayDefault(portraitUrl, image);
            } else {
                // Without a URL, a listener loads the portrait once that sender's user data
                // arrives. One shared listener serves all such rows.
                pendingPortraits.put(image, message);
                // Registering again replaces the manager's listener with this same shared
                // instance.
                StudioManager.getInstance().setMemberListener(portraitListener);
            }
        }

        private void bindNickname(TextView nickNameView, StudioMessage message) {
            // When the sender is not in the cache, the name view's text is cleared.
            if (message.getDirection() == StudioMessage.Direct.RECEIVE) {
                String userId = message.getSender();
                StudioUser studioUser = StudioManager.getInstance()
                        .getRoomCache(message.getReceiver()).get(userId);
                if (studioUser != null) {
                    nickNameView.setText(studioUser.getNickName());

                } else {
                    nickNameView.setText("");
                }
            } else {
                // Sent messages show the current user's own nickname.
                nickNameView.setText(UserManager.getInstance().getUserProfile().getNickName());
            }
        }

        class BarrageViewHolder {

            ImageView portrait;

            TextView nameView;

            TextView contentView;

            RelativeLayout containerView;

            ImageView privateIcon;
        }
    }
}
