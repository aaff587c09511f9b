/*
 * Base chat row: a LinearLayout that inflates the chat_row frame, adds a subclass-chosen content
 * layout into its content frame, and shows a time header unless the message is within a minute of
 * the previous one. The constructor stores both messages, inflates, then calls initViews, which
 * subclasses override; their field initializers have not run yet at that point. bind stores a new
 * message pair when a row is reused and refreshes the header. Provider and listener setters only
 * store references for subclasses to read.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.adapter.StudioMessageAdapter;

import java.util.Date;

public abstract class MoerAbstractChatRow extends LinearLayout {

    protected static final String TAG = MoerAbstractChatRow.class.getSimpleName();

    private TextView timeStamp;
    private FrameLayout messageContent;
    private View messageContentView;
    private StudioMessage message;
    private StudioMessage preMessage;

    /**
     * These are null through the constructor's initViews and stay null until their setters are
     * called after construction.
     */
    private StudioMessageAdapter.ActionAbilityProvider actionAbilityProvider;
    private StudioMessageAdapter.PortraitLongClickListener portraitLongClickListener;
    private StudioMessageAdapter.ChatRowListener onReplyClickListener;
    private StudioMessageAdapter.SubscribeClickListener subscribeClickListener;

    public MoerAbstractChatRow(Context context, StudioMessage message, StudioMessage preMessage) {
        super(context);
        this.message = message;
        this.preMessage = preMessage;
        // Inflating into this view attaches chat_row before initViews looks up its ids.
        LayoutInflater.from(getContext()).inflate(getRootViewResId(), this);
        initViews();
    }

    public int getRootViewResId() {
        return R.layout.chat_row;
    }

    public StudioMessageAdapter.ChatRowListener getOnReplyClickListener() {
        return onReplyClickListener;
    }

    public void setOnReplyClickListener(StudioMessageAdapter.ChatRowListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    public StudioMessageAdapter.ActionAbilityProvider getActionAbilityProvider() {
        return actionAbilityProvider;
    }

    public void setActionAbilityProvider(StudioMessageAdapter.ActionAbilityProvider actionAbilityProvider) {
        this.actionAbilityProvider = actionAbilityProvider;
    }

    public StudioMessageAdapter.PortraitLongClickListener getPortraitLongClickListener() {
        return portraitLongClickListener;
    }

    public void setPortraitLongClickListener(StudioMessageAdapter.PortraitLongClickListener portraitLongClickListener) {
        this.portraitLongClickListener = portraitLongClickListener;
    }

    /**
     * Inflates the subclass layout with no parent and adds it to the content frame only when
     * inflate returns a view, then sets the header.
     */
    public void initViews() {
        timeStamp = (TextView) findViewById(R.id.time_stamp);
        messageContent = (FrameLayout) findViewById(R.id.message_content_viewparent);
        messageContentView = LayoutInflater.from(getContext()).inflate(getMessageContentViewResId(), null);
        if (messageContentView != null) {
            messageContent.addView(messageContentView);
        }
        refreshTimeStamp();
    }

    /**
     * Updates the stored pair before refreshing, so the header compares the new message with the
     * new previous message.
     */
    public void bind(StudioMessage message, StudioMessage preMessage) {
        this.message = message;
        this.preMessage = preMessage;
        refreshTimeStamp();
    }

    /**
     * Refreshes the time header; rows that look up their views here override it.
     */
    public void updateTimeStamp() {
        refreshTimeStamp();
    }

    /**
     * Does nothing until both the header view and a message exist. With no previous message the
     * header is always shown.
     */
    private void refreshTimeStamp() {
        if (timeStamp != null && message != null) {
            if (preMessage != null && isWithinOneMinute(message.getTimestamp(), preMessage.getTimestamp())) {
                timeStamp.setVisibility(View.GONE);
            } else {
                timeStamp.setText(DateFormatter.formatTime(new Date(message.getTimestamp())));
                timeStamp.setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract int getMessageContentViewResId();

    public StudioMessage getMessage() {
        return message;
    }

    public void setMessage(StudioMessage message) {
        this.message = message;
    }

    public TextView getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(TextView timeStamp) {
        this.timeStamp = timeStamp;
    }

    public FrameLayout getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(FrameLayout messageContent) {
        this.messageContent = messageContent;
    }

    public View getMessageContentView() {
        return messageContentView;
    }

    public void setMessageContentView(View messageContentView) {
        this.messageContentView = messageContentView;
    }

    public StudioMessage getPreMessage() {
        return preMessage;
    }

    public void setPreMessage(StudioMessage preMessage) {
        this.preMessage = preMessage;
    }

    public StudioMessageAdapter.SubscribeClickListener getSubscribeClickListener() {
        return subscribeClickListener;
    }

    public void setSubscribeClickListener(StudioMessageAdapter.SubscribeClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    /**
     * Uses the absolute difference in milliseconds, so argument order does not matter: 1000 and
     * 60999 differ by 59999 and hide the header, while 1000 and 61000 differ by exactly 60000 and
     * show it.
     */
    private boolean isWithinOneMinute(long timestamp, long preTimestamp) {
        long abs =  timestamp - preTimestamp;
        if (abs < 0) {
            abs = -abs;
        }
        return abs < 60000;
    }
}
