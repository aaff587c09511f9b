/*
 * Feeds a list of studio chat messages to an AdapterView, building each row through ChatRowFactory
 * and rebinding it with the current message and the one before it. The adapter keeps its own copy
 * of the messages, which setMessages replaces before refreshing the list. One
 * ActionAbilityProvider and three listeners are held here and handed to every row on each getView,
 * so changing them takes effect as rows are next bound. The check that a provider is set and its
 * getStatus() is 0 decides both the view type and which row the factory builds.
 */
package com.jalrevo.moerfinance.studio.studioroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.view.chatrow.ChatRowFactory;
import com.jalrevo.moerfinance.studio.studioroom.view.chatrow.MoerAbstractChatRow;

import java.util.ArrayList;
import java.util.List;

public class StudioMessageAdapter extends BaseAdapter {

    private static final String TAG = "StudioMessageAdapter";

    private final Context context;

    /**
     * Internal copy filled by setMessages; the caller's list is copied in, so adding to or
     * removing from it later does not reach the adapter.
     */
    private List<StudioMessage> messages = new ArrayList<>();

    private ActionAbilityProvider actionProvider;

    private ChatRowListener replyListener;

    private PortraitLongClickListener portraitLongClickListener;

    private SubscribeClickListener subscribeClickListener;

    public StudioMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Per-screen rules that rows consult for which actions and decorations they offer; the default
     * methods let a provider implement only the required ones. canShowSubscribe follows
     * isForwardable unless it is overridden.
     */
    public interface ActionAbilityProvider {
        boolean isRecallable();
        boolean isForwardable();
        boolean isEditable();
        boolean isDeletable();
        boolean isSpeakable();
        boolean isMuted();

        int getStatus();

        /** Presenter and guest role flags show next to the sender name. */
        default boolean showsHostRoles() { return true; }
        /** The master role flag shows next to the sender name. */
        default boolean showsMasterRole() { return true; }
        /** The subscribe icon may show beside the sender's portrait. */
        default boolean canShowSubscribe() { return isForwardable(); }
        /** Rows take no long-click menu. */
        default boolean isSimpleMode() { return false; }
        /** Rows take clicks and long clicks at all. */
        default boolean canOperate() { return true; }
        /** Portrait clicks open the user detail page instead of the member manager. */
        default boolean prefersUserDetail() { return false; }
        /** Received rows use the master bubble style. */
        default boolean isMasterStyle() { return false; }

        int NONE = -1;
    }

    /**
     * A null result keeps the current messages but still triggers a refresh.
     */
    public void setMessages(List<StudioMessage> result) {
        if (result != null) {
            messages.clear();
            messages.addAll(result);
        }

        notifyDataSetChanged();
    }


    /**
     * Returns null instead of throwing for any position outside 0..size-1, which getView relies on
     * when it asks for position - 1 at the first row.
     */
    public StudioMessage getMessage(int position) {
        if (position < 0) {
            return null;
        }

        if (messages == null || position >= messages.size()) {
            return null;
        }

        return messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * The id is the position itself, so ids shift whenever setMessages changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every value ChatRowFactory.getViewType returns must fall below this count so the list can
     * recycle rows by type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Returns -1 when there is no message at the position; otherwise the factory picks the type
     * from the message and from whether a provider is set whose status is 0.
     */
    @Override
    public int getItemViewType(int position) {
        StudioMessage cur = getMessage(position);
        if (cur == null) {
            return -1;
        }

        return ChatRowFactory.getViewType(cur, getActionProvider() != null && getActionProvider().getStatus() == 0);
    }

    /**
     * A recycled convertView is reused as is, so the factory builds a row only when there is none
     * to reuse. The provider and listeners are reassigned on every call because a recycled row
     * still holds those from its earlier bind. pre is null for the first row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudioMessage cur = getMessage(position);
        StudioMessage pre = getMessage(position - 1);

        if (convertView == null) {
            convertView = ChatRowFactory.createChatRow(context, cur, pre, getActionProvider() != null && getActionProvider().getStatus() == 0);
        }

        MoerAbstractChatRow chatRow = (MoerAbstractChatRow) convertView;
        chatRow.setActionAbilityProvider(getActionProvider());
        chatRow.setOnReplyClickListener(getReplyListener());
        chatRow.setPortraitLongClickListener(getPortraitLongClickListener());
        chatRow.setSubscribeClickListener(getSubscribeClickListener());
        chatRow.bind(cur, pre);

        return convertView;
    }

    public ActionAbilityProvider getActionProvider() {
        return actionProvider;
    }

    public void setActionProvider(ActionAbilityProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    public ChatRowListener getReplyListener() {
        return replyListener;
    }

    public void setReplyListener(ChatRowListener replyListener) {
        this.replyListener = replyListener;
    }

    public PortraitLongClickListener getPortraitLongClickListener() {
        return portraitLongClickListener;
    }

    public void setPortraitLongClickListener(PortraitLongClickListener portraitLongClickListener) {
        this.portraitLongClickListener = portraitLongClickListener;
    }

    public SubscribeClickListener getSubscribeClickListener() {
        return subscribeClickListener;
    }

    public void setSubscribeClickListener(SubscribeClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    /**
     * Callbacks a row calls for taps and long taps on a message, plus queries for the subscribed
     * and master-mode state.
     */
    public interface ChatRowListener {

        void onReplyClick(StudioMessage message, String name);

        boolean isSubscribed();

        void onReplyLongClick(StudioMessage message, String name);

        void onSubscribeRequest(StudioMessage message, String name);

        void onReplyStudio(StudioMessage message, String name);

        void onReplyCommunication(StudioMessage message, String name);

        boolean isMasterMode();
    }

    public interface PortraitLongClickListener{
        void onPortraitLongClick(StudioUser studioUser);
    }

    public interface SubscribeClickListener{
        void onSubscribeClick(String studioId);
    }
}
