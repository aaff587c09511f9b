package com.jalrevo.moerfinance.core.studio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatConstants;
import com.jalrevo.moerfinance.core.studio.data.StudioConstants;
import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

/**
 * Small studio helpers shared by the list, detail and room pages.
 */
public class StudioUtils {

    /**
     * Buys a subscription of a group or studio: the studio is the goods, the plan and its host go
     * with the order.
     *
     * @param hostId  the host (owner) of the studio
     * @param groupId the group or studio bought
     * @param planId  the plan chosen; null for the default one
     */
    public static void purchaseGroup(Context context, String hostId, String groupId, String planId,
                                     com.jalrevo.moerfinance.interfaces.pay.PayCallback callback) {
        com.jalrevo.moerfinance.pay2.PayLauncher.payByTriple(groupId, planId, hostId, callback);
    }

    /** purchaseGroup for a caller that listens as a PayListener (the purchase records' renew). */
    public static void purchaseGroup(Context context, String hostId, String groupId, String planId,
                                     final com.jalrevo.moerfinance.interfaces.pay.PayListener listener) {
        purchaseGroup(context, hostId, groupId, planId, new com.jalrevo.moerfinance.interfaces.pay.PayCallback() {
            @Override
            public void onSuccess(com.jalrevo.moerfinance.core.pay.Order order) {
                listener.onSuccess(order);
            }

            @Override
            public void onFailure(com.jalrevo.moerfinance.core.exception.MoerException e) {
                listener.onError(e);
            }
        });
    }

    /** Joins a private studio by buying its product; the click is counted under eventId. */
    public static void payForPrivateStudio(Context context, String productId, String studioId, String eventId,
                                           com.jalrevo.moerfinance.interfaces.pay.PayCallback callback) {
        com.jalrevo.moerfinance.core.utils.EventTracker.onEvent(context, eventId);
        com.jalrevo.moerfinance.pay2.PayLauncher.payByTriple(productId, studioId, null, callback);
    }

    /**
     * The text of a studio message with its marked parts made clickable: each object of the ext's
     * "objects" that names a user ("uid") links to the user, one with a "url" to the article, one
     * with a "topic_name" to the topic.
     *
     * @return null when the message has no text
     */
    public static android.text.SpannableStringBuilder buildSpannableMessage(Context context, org.json.JSONObject ext, String content, String contentType) {
        if (content == null) {
            return null;
        }
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(content);
        org.json.JSONArray objects = ext == null ? null : ext.optJSONArray("objects");
        if (objects == null) {
            return builder;
        }
        for (int i = 0; i < objects.length(); i++) {
            org.json.JSONObject object = objects.optJSONObject(i);
            if (object == null) {
                continue;
            }
            try {
                if (object.has("uid")) {
                    com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils.applyUserSpans(context, builder, object);
                } else if (object.has("url")) {
                    com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils.applyArticleSpans(context, builder, object);
                } else if (object.has("topic_name")) {
                    com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils.applyTopicSpans(context, builder, object);
                }
            } catch (org.json.JSONException e) {
                com.jalrevo.moerfinance.core.utils.Logger.error("StudioUtils", "buildSpannableMessage: " + object);
            }
        }
        return builder;
    }

    public static Intent createStudioIntent(Context context, String studioId) {
        return StudioRoomFetchStudioActivity.createIntent(context, studioId);
    }

    public static void openStudio(Context context, String studioId) {
        StudioRoomFetchStudioActivity.start(context, studioId);
    }

    /** The owner or an admin of the room. */
    public static boolean isManagerRole(StudioConstants.StudioRole role) {
        return role == StudioConstants.StudioRole.MASTER || role == StudioConstants.StudioRole.ADMIN;
    }

    /** The owner of the room. */
    public static boolean isSpecialType(StudioConstants.StudioRole role) {
        return role == StudioConstants.StudioRole.MASTER;
    }

    /** An ordinary member. */
    public static boolean isPublicType(StudioConstants.StudioRole role) {
        return role == null || role == StudioConstants.StudioRole.COMMON;
    }

    /** HH:mm (or h:mm a) for today, MM-dd this year, else yyyy-MM-dd. */
    public static String formatTime(long millis, boolean is24Hour) {
        if (DateFormatter.isToday(millis)) {
            return DateFormatter.format(millis, is24Hour ? "HH:mm" : "h:mm a");
        }
        if (DateFormatter.format(millis, "yyyy").equals(DateFormatter.format(System.currentTimeMillis(), "yyyy"))) {
            return DateFormatter.format(millis, "MM-dd");
        }
        return DateFormatter.format(millis, "yyyy-MM-dd");
    }

    /** The list's mark for a chat where the user was mentioned or answered. */
    public static String getRemindText(Context context, ChatConfig config) {
        if (config.isAtMe()) {
            return "[有人@我]";
        }
        if (config.isReply()) {
            return "[有人回复我]";
        }
        return "";
    }

    public static String getGroupWapUrl(String groupId) {
        return ChatConstants.groupWapUrlWithGid + groupId;
    }

    public static String getGroupShareUrl(String groupId) {
        return ChatConstants.groupWapUrlWithGid + groupId;
    }

    public static String getGroupPageUrl(String groupId) {
        return StudioConstants.GROUP_PAGE_SHOW_URL + groupId;
    }

    /** Turns the chat's "not disturb" on or off (its push off or on); a failed request puts the switch (if any) back. */
    public static void setGroupSwitch(Context context, String groupId, boolean notDisturb, View switchView) {
        setPush(groupId, !notDisturb, switchView, !notDisturb);
    }

    private static void setPush(String groupId, boolean pushOn, final View switchView, final boolean checkedBefore) {
        StudioManager.getInstance().setPush(groupId, pushOn, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
            }

            @Override
            public void onFailure(HttpException e, String error) {
                if (switchView instanceof Checkable) {
                    ((Checkable) switchView).setChecked(checkedBefore);
                }
            }
        });
    }

    public static void setNotDisturb(Context context, String studioId, boolean notDisturb, View switchView) {
        setPush(studioId, !notDisturb, switchView, !notDisturb);
    }

    /**
     * The unread badge of a chat row: the count (over 99 shows the "99+" text), hidden when there
     * is nothing unread. The badge carries its chat id.
     */
    public static void bindStudioBadge(Context context, com.jalrevo.moerfinance.framework.view.bouncecircle.RoundNumber badge,
                                       com.jalrevo.moerfinance.framework.view.bouncecircle.BounceCircle circle, int unreadCount, String chatId) {
        if (badge == null) {
            return;
        }
        badge.setTag(chatId);
        if (unreadCount < 1) {
            badge.setMessage("");
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setMessage(unreadCount < 100 ? String.valueOf(unreadCount)
                : context.getString(com.jalrevo.pay.R.string.studio_message_count_more_than_99));
        badge.setIsDrawDots(false);
        badge.setVisibility(View.VISIBLE);
        badge.invalidate();
    }

    /** Shows the state icon of the chat's last message only when the user's own message failed to send. */
    public static void setStatusIcon(Context context, android.widget.ImageView icon,
                                     com.jalrevo.moerfinance.core.chat.ChatSession chat) {
        com.jalrevo.moerfinance.studio.chat.message.StudioMessage message = chat.getLastMessage();
        boolean failed = message != null
                && message.getDirection() == com.jalrevo.moerfinance.studio.chat.message.StudioMessage.Direct.SEND
                && message.getDeliveryStatus() == com.jalrevo.moerfinance.studio.chat.message.StudioMessage.Status.FAIL;
        icon.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    /**
     * The last-message line of a chat row: the remind text (someone @-mentioned or replied to the
     * user) in colour first, then the last message's text.
     */
    public static void applyMessageSummary(Context context, android.widget.TextView view,
                                           com.jalrevo.moerfinance.core.chat.ChatSession chat) {
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();
        ChatConfig state = chat.getState();
        if (state != null && (state.isAtMe() || state.isReply())) {
            String remind = getRemindText(context, state);
            if (remind != null) {
                builder.append(remind);
                builder.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(com.jalrevo.pay.R.color.color1)),
                        0, builder.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        com.jalrevo.moerfinance.studio.chat.message.StudioMessage message = chat.getLastMessage();
        String content = message == null ? null : message.getDisplayContent();
        if (content != null) {
            builder.append(content);
        }
        view.setText(builder);
    }
}
