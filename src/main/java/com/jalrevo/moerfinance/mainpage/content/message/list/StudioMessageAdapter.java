/*
 * Turns a list of ChatSession objects into swipeable list rows, each a SwipeItemLayout that pairs
 * a content view with an action menu. setMessages replaces the backing list, tells an optional
 * ListChangeListener whether the list is empty, and refreshes the view. getView then builds or
 * recycles a row and runs the bind methods, which fill in name, portrait, background, last
 * message, unread state, recommendation tip and menu actions. All menu buttons share one click
 * listener; it reads the session from the button's tag and sends delete, hide, do-not-disturb,
 * pin, blacklist or unsubscribe requests through StudioManager and StudioUtils. The bounce circle
 * and menu listener are read each time a row is bound, so rows bound before their setters run
 * receive null.
 */
package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.SecretaryChat;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.framework.view.bouncecircle.BounceCircle;
import com.jalrevo.moerfinance.framework.view.bouncecircle.RoundNumber;
import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeItemLayout;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;

public class StudioMessageAdapter extends BaseAdapter {

    private final String logTag = "StudioMessageAdapter";

    private final LayoutInflater inflater;

    /**
     * Resolved once in the constructor. bindName resets every row to this color before it may
     * switch to the notice color.
     */
    private final int defaultNameColor;

    private final int noticeNameColor;

    /**
     * Passed to StudioUtils.bindStudioBadge for every unread count badge; it stays null until
     * setBounceCircle is called.
     */
    private BounceCircle bounceCircle;

    /**
     * The adapter's own list. setMessages copies the caller's items into it, so later changes to
     * the caller's list do not show until setMessages is called again.
     */
    private final ArrayList<ChatSession> messages = new ArrayList<>();

    private Context context;

    private ListChangeListener listener;

    /**
     * Attached to every row in getView so that menu open and close events reach one listener.
     */
    private SwipeItemLayout.MenuStateChangedListener menuStateListener;

    /**
     * Shared by all action buttons. bindActions puts the row's ChatSession into each button's tag,
     * which is how a click knows which session it acts on.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.studio_action_delete: {
                    ChatSession chat = (ChatSession) v.getTag();
                    // Sessions that pass isDeletable go through the server removal in
                    // removeMessage; all others are handed to StudioManager.hideChat instead.
                    if (isDeletable(chat)) {
                        removeMessage(chat);
                    } else {
                        StudioManager.getInstance().hideChat(chat);
                    }
                    break;
                }
                case R.id.message_not_disturb:
                    ChatSession chatSession = (ChatSession) v.getTag();
                    toggleNotDisturb(chatSession);
                    break;
                case R.id.action_top_title:
                    ChatSession chat = (ChatSession) v.getTag();
                    // Inverts the pin state: it sends 0 when the session is currently pinned and 1
                    // when it is not.
                    StudioManager.getInstance().setTop(chat.getId(), chat.getState().isTop() ? 0 : 1);
                    break;
                case R.id.action_add_black_list:
                    // The tag is cast to RoomChatSession, so the session tagged on this button
                    // must be of that class.
                    RoomChatSession roomChatSession = (RoomChatSession) v.getTag();
                    StudioManager.getInstance().addToBlacklist(getContext(), roomChatSession);
                    break;
                case R.id.action_cancel_subscribe:

                    ChatSession roomChat = (ChatSession) v.getTag();
                    // Only types "1" and "2" reach the unsubscribe request; a click for any other
                    // type does nothing.
                    if ("1".equals(roomChat.getType()) || "2".equals(roomChat.getType())) {
                        cancelGroupSubscribe(roomChat.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context is kept for resources, dialogs and toasts, including those shown later from
     * network callbacks.
     */
    public StudioMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.defaultNameColor =  context.getResources().getColor(com.jalrevo.pay.R.color.color5);
        this.noticeNameColor =  context.getResources().getColor(com.jalrevo.pay.R.color.color3);
    }

    public void setMenuStateListener(SwipeItemLayout.MenuStateChangedListener menuStateListener) {
        this.menuStateListener = menuStateListener;
    }

    public void setBounceCircle(BounceCircle bounceCircle) {
        this.bounceCircle = bounceCircle;
    }

    /**
     * The cached session is removed only when the server response parses as success. A response
     * that parses as failure shows a generic failure toast. A MoerException while parsing goes to
     * ExceptionHandler together with the current login state. A network failure is logged and
     * shows the same failure toast.
     */
    private void removeMessage(final ChatSession chat) {
        StudioManager.getInstance().requestRemoveChat(chat.getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(logTag, "onSuccess: " + response.result.toString());
                try {
                    if (StudioManager.getInstance().isRemoveChatSuccess(response.result.toString())) {
                        StudioManager.getInstance().removeChatCache(chat);
                    } else {
                        ToastUtils.showToast(com.jalrevo.lib.R.string.exception_operation_fail);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(logTag, "onFailure: " + message, error);
                ToastUtils.showToast(com.jalrevo.lib.R.string.exception_operation_fail);
            }
        });
    }

    private boolean isDeletable(ChatSession chat) {
        // True only for type "5" sessions whose id is neither of the two excluded ids. For
        // example, type "5" with id "abc" gives true, while a type "6" session gives false
        // whatever its id.
        return "5".equals(chat.getType()) && (!"100115326".equals(chat.getId()) && !"leaveMessage".equals(chat.getId()));
    }

    /**
     * A null session is ignored. Type "5" and all other types go through setGroupSwitch, each with
     * the flag inverted from its current state.
     */
    private void toggleNotDisturb(ChatSession chat) {
        if (chat == null) {
            return;
        }
        if ("5".equals(chat.getType())) {
            StudioUtils.setGroupSwitch(context, chat.getId(), !chat.getState().isNotDisturb(), null);
        } else {
            StudioUtils.setGroupSwitch(context, chat.getId(), !chat.getState().isNotDisturb(), null);
        }
    }


    /**
     * The list is cleared before the null and size check, so null or empty input leaves the
     * adapter empty. The listener hears about empty or non-empty before notifyDataSetChanged
     * redraws the list.
     */
    public void setMessages(ArrayList<ChatSession> messages) {
        this.messages.clear();
        if (messages == null || messages.size() <= 0) {
            if (listener != null) {
                listener.onListEmpty();
            }
        } else {
            this.messages.addAll(messages);
            if (listener != null) {
                listener.onListNotEmpty();
            }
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
        // The id is just the position, so ids do not stay with a session across calls to
        // setMessages.
        return position;
    }

    public ChatSession getMessage(int position) {
        // Returns null for positions at or beyond the current count instead of indexing past the
        // end.
        return position < getCount() ? messages.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is built only when there is no recycled view. Its two inflated layouts are wrapped
        // in a SwipeItemLayout, and the view lookups are done once and cached in a ViewHolder
        // stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            View content = inflater.inflate(R.layout.studio_subscribe_item_content, null);
            View action = inflater.inflate(R.layout.studio_subscribe_item_action, null);
            view = new SwipeItemLayout(content, action, null, null);

            holder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            holder.lastMessageTime = (TextView) view.findViewById(R.id.last_message_time);
            holder.receiveState = (ImageView) view.findViewById(R.id.last_message_receive_state);
            holder.portrait = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
            holder.studioName = (TextView) view.findViewById(R.id.studio_name);
            holder.newMessageIcon = (ImageView) view.findViewById(R.id.new_message_icon);
            holder.noticeState = (ImageView) view.findViewById(R.id.message_notice_state);
            holder.newMessageCount = (RoundNumber) view.findViewById(R.id.new_message_count);
            holder.deleteAction = view.findViewById(R.id.studio_action_delete);
            holder.contentArea = view.findViewById(R.id.studio_content_area);
            holder.notDisturbAction = (TextView) view.findViewById(R.id.message_not_disturb);
            holder.recommendTip = (TextView) view.findViewById(R.id.recommend_tip);
            holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            holder.topTitleAction = (TextView) view.findViewById(R.id.action_top_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every bind method below reads from this session without a null check, so the position
        // must be within the current count.
        ChatSession chat = getMessage(position);
        bindName(holder, chat);
        bindPortrait(holder, chat);
        bindBackground(holder, chat);
        bindLastMessage(holder, chat);
        bindNewMessageState(holder, chat);
        bindRecommendTip(holder, chat);

        bindActions(holder, chat);

        if (view instanceof SwipeItemLayout) {
            SwipeItemLayout layout = (SwipeItemLayout) view;
            // A recycled row may still have its menu open from the session it showed before;
            // closing it right away keeps that state from carrying over to the new session.
            layout.closeImmediately();
            layout.setMenuStateChangedListener(menuStateListener);
        }
        return view;
    }

    /**
     * Types "1", "2" and "5" get the do-not-disturb and pin buttons; all other types hide both.
     * Each branch sets both visibility and click listener, so a recycled row keeps no stale
     * button. The delete button is tagged and wired for every type.
     */
    public void bindActions(ViewHolder holder, ChatSession chat) {
        if ("1".equals(chat.getType()) || "2".equals(chat.getType()) || "5".equals(chat.getType())) {
            holder.notDisturbAction.setVisibility(View.VISIBLE);
            holder.notDisturbAction.setText(getContext().getString(chat.getState().isNotDisturb() ?
                    com.jalrevo.pay.R.string.close_message_not_disturb : com.jalrevo.pay.R.string.open_message_not_disturb));
            holder.notDisturbAction.setTag(chat);
            holder.notDisturbAction.setOnClickListener(clickListener);

            // For these three types the session's user is read without a null check, so such
            // sessions must carry a user. The pin button is hidden when that user is the current
            // user.
            String curUserId = UserDataManager.getInstance().getUserData().getUserId();
            if (curUserId.equals(chat.getUser().getId())) {
                holder.topTitleAction.setVisibility(View.GONE);
                holder.topTitleAction.setOnClickListener(null);
            } else {
                holder.topTitleAction.setVisibility(View.VISIBLE);
                holder.topTitleAction.setText(getContext().getString(chat.getState().isTop() ? com.jalrevo.pay.R.string.group_top_title_cancel : com.jalrevo.pay.R.string.group_top_title));
                holder.topTitleAction.setTag(chat);
                holder.topTitleAction.setOnClickListener(clickListener);
            }
        } else {
            holder.notDisturbAction.setVisibility(View.GONE);
            holder.notDisturbAction.setOnClickListener(null);
            holder.topTitleAction.setVisibility(View.GONE);
            holder.topTitleAction.setOnClickListener(null);
        }
        holder.deleteAction.setTag(chat);
        holder.deleteAction.setOnClickListener(clickListener);
    }

    /**
     * A limited-time offer from the manager takes precedence over the session's recommendation.
     * The recommendation is only used when both its type and its text are non-empty, and the tip
     * is hidden when neither source applies.
     */
    public void bindRecommendTip(ViewHolder holder, ChatSession chat) {
        String limitTimeBuy = StudioManager.getInstance().getInvestPackage(chat.getId());
        if (TextUtils.isEmpty(limitTimeBuy) && (TextUtils.isEmpty(chat.getRecommendType()) || TextUtils.isEmpty(chat.getRecommendText()))) {
            holder.recommendTip.setVisibility(View.GONE);
        } else {
            holder.recommendTip.setVisibility(View.VISIBLE);

            // Defaults to the limited-time icon, which stays in place when the offer branch is
            // taken.
            int iconId = R.drawable.limit_time_icon;
            String studioRecommend = "";
            if (!TextUtils.isEmpty(limitTimeBuy)) {
                holder.recommendTip.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_485359));
                studioRecommend = getContext().getString(com.jalrevo.pay.R.string.invest_package_text_info, limitTimeBuy);
            } else if (!TextUtils.isEmpty(chat.getRecommendType()) && !TextUtils.isEmpty(chat.getRecommendText())) {
                // A recommendation type of "2" picks the topic icon; any other non-empty type
                // picks the lecture icon.
                iconId = "2".equals(chat.getRecommendType()) ? R.drawable.studio_recommended_topic_icon : R.drawable.studio_recommended_lecture_icon;
                holder.recommendTip.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color3));
                studioRecommend = chat.getRecommendText();
            }

            // the leading "%" is replaced by the icon span
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("% " + studioRecommend);
            // The span covers only index 0, the placeholder character; the following space
            // separates the icon from the text.
            spannableStringBuilder.setSpan(new DrawableSpan(getContext(), iconId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.recommendTip.setText(spannableStringBuilder);
        }
    }

    /**
     * A muted session hides the numeric badge and instead shows the notice icon, plus a plain
     * new-message icon when anything is unread. For example, a muted session with 3 unread shows
     * the notice icon and the new-message icon, with no count. An unmuted one shows the count
     * badge only when unread is above zero. The notice icon is set INVISIBLE rather than GONE, so
     * it still takes up its space.
     */
    public void bindNewMessageState(ViewHolder holder, ChatSession chat) {
        if (chat.getState().isNotDisturb()) {
            holder.noticeState.setVisibility(View.VISIBLE);
            holder.newMessageCount.setVisibility(View.GONE);
            holder.newMessageIcon.setVisibility(chat.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.noticeState.setVisibility(View.INVISIBLE);
            holder.newMessageIcon.setVisibility(View.GONE);
            holder.newMessageCount.setVisibility(chat.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            StudioUtils.bindStudioBadge(getContext(), holder.newMessageCount, bounceCircle, chat.getUnreadCount(), chat.getId());
        }
    }

    /**
     * Holds the views looked up once per row in getView. The row keeps it as its tag, so recycled
     * rows skip the lookups.
     */
    private class ViewHolder {
        private ImageView portrait;
        private ImageView typeIcon;
        private TextView studioName;
        private TextView notDisturbAction;
        private TextView topTitleAction;
        private TextView lastMessage;
        private ImageView receiveState;
        private TextView lastMessageTime;
        private ImageView newMessageIcon;
        private RoundNumber newMessageCount;
        private ImageView noticeState;
        private View deleteAction;
        private View contentArea;
        private TextView recommendTip;//工作室推荐专题
    }

    /**
     * The cases are tried in order: a non-empty draft wins, then a session with no last message,
     * and only then the real message summary. Both of the first two cases clear the time and hide
     * the receive-state icon.
     */
    public void bindLastMessage(ViewHolder holder, ChatSession chat) {
        if (!TextUtils.isEmpty(chat.getDraft())) {
            SpannableString spanText = new SpannableString(getContext().getString(com.jalrevo.pay.R.string.studio_message_draft) + chat.getDraft());
            // Only the first four characters are colored red. setSpan needs the combined label and
            // draft to be at least four characters long.
            spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.lastMessage.setText(spanText);
            holder.lastMessageTime.setText("");
            holder.receiveState.setVisibility(View.GONE);
        } else if (chat.getLastMessage() == null) {
            // With no last message, the row shows a reminder text colored in full only when the
            // session is flagged at-me or reply; otherwise the line is emptied so a recycled row
            // shows nothing stale.
            if (chat.getState().isAtMe() || chat.getState().isReply()) {
                String remind = StudioUtils.getRemindText(context, chat.getState());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(remind);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.lastMessage.setText(spannableStringBuilder);
            } else {
                holder.lastMessage.setText("");
            }
            holder.lastMessageTime.setText("");
            holder.receiveState.setVisibility(View.GONE);
        } else {
            StudioUtils.setStatusIcon(getContext(), holder.receiveState, chat);
            StudioUtils.applyMessageSummary(getContext(),holder.lastMessage, chat);
            // The time follows the device's 24-hour setting, which is read on every bind.
            holder.lastMessageTime.setText(StudioUtils.formatTime(chat.getLastMessage().getMsgTime(), DateFormat.is24HourFormat(getContext())));
        }
    }


    /**
     * Pinned sessions get the highlighted background, except the same two ids that isDeletable
     * excludes; those always get the normal one.
     */
    public void bindBackground(ViewHolder holder, ChatSession chat) {
        if (chat.getState().isTop() && !("100115326".equals(chat.getId()) || "leaveMessage".equals(chat.getId()))) {
            holder.contentArea.setBackgroundResource(R.drawable.list_item_top_background);
        } else {
            holder.contentArea.setBackgroundResource(R.drawable.list_item_background);
        }
    }

    /**
     * Only types "5" and "601" and sessions with a user set the icon; other rows clear typeIcon,
     * so a recycled row does not show the previous session's icon.
     */
    public void bindPortrait(ViewHolder holder, ChatSession chat) {
        if ("5".equals(chat.getType()) && chat instanceof RoomChatSession){
            LoginUtil.setVipIcon(((RoomChatSession) chat).getVipType(),holder.typeIcon);
        }else if ("601".equals(chat.getType())){
            LoginUtil.setVipIcon(((SecretaryChat) chat).getRoleCode(),holder.typeIcon);
        }else {
            if(chat.getUser() != null){
                LoginUtil.setVipIcon(chat.getUser().getVipType(),holder.typeIcon);
            } else {
                holder.typeIcon.setImageDrawable(null);
            }
        }
    }


    /**
     * The color is reset first because a recycled row may still carry the notice color from a type
     * "7" session. Types "7", "6" and "601" use fixed portraits, types "1", "2" and "5" load the
     * session's portrait URL, and any other type gets the unknown portrait.
     */
    public void bindName(ViewHolder holder, ChatSession chat) {
        holder.studioName.setTextColor(defaultNameColor);
        if ("7".equals(chat.getType())) {//通知
            holder.portrait.setImageResource(R.drawable.chat_group_notice_portrait);
            holder.studioName.setTextColor(noticeNameColor);
        } else if ("6".equals(chat.getType())) {//留言
            holder.portrait.setImageResource(R.drawable.chat_leave_message_portrait);
        } else if ("601".equals(chat.getType())) {//秘书
            holder.portrait.setImageResource(R.drawable.chat_moer_assistant_portrait);
        } else if ("2".equals(chat.getType()) || "1".equals(chat.getType()) || "5".equals(chat.getType())) {
            ImageLoadUtils.displayPortrait(chat.getPortraitUrl(), holder.portrait, false);
        } else {
            holder.portrait.setImageResource(R.drawable.chat_unknown_message_portrait);
        }
        holder.studioName.setText(chat.getName());
    }

    public Context getContext() {
        return context;
    }

    /**
     * A loading indicator is shown before the request, and both callbacks dismiss it. On a parsed
     * success the chat is removed through StudioManager.removeChat; when that returns false, the
     * chat is unpinned instead. A network failure is only logged, with no toast.
     */
    private void cancelGroupSubscribe(String chatId) {
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.studio_cancel_subscribe_loading);
        StudioManager.getInstance().requestCancelSubscribe(chatId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(logTag, "cancelGroupSubscribe()" + response.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (StudioManager.getInstance().isCancelSuccess(response.result.toString())) {
                        Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_cancel_subscribe, Toast.LENGTH_SHORT).show();
                        if (!StudioManager.getInstance().removeChat(chatId)) {
                            StudioManager.getInstance().setChatPinned(chatId, false);
                        }
                    } else {
                        Toast.makeText(getContext(), com.jalrevo.pay.R.string.group_cancel_subscribe_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    // Unlike removeMessage, this call passes no login state to the exception
                    // handler.
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.info(logTag, "# cancelGroupSubscribe # onFailure " + message);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    public void setListChangeListener(ListChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per setMessages call, with the choice made by whether the new list is null or
     * empty.
     */
    public interface ListChangeListener {
        void onListEmpty();

        void onListNotEmpty();
    }
}
