/*
 * Renders system notification rows in a chat room: mute, admin changes, notice or topic changes,
 * joins and leaving. initViews leads to updateTimeStamp, which finds the notification TextView and
 * calls bind. bind hooks up gesture handling and calls showMessageContent. That method takes the
 * raw text from the command or text body, then walks the message's extension objects, building a
 * localized sentence for each from its "type" code and showing it, so the last shown text wins.
 * Building an admin message also starts a member request whose response is parsed into
 * StudioManager.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.MessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装通知消息
 */
public class ChatRowNotificationMessage extends AbstractChatRowMessage {

    /**
     * Assigned in updateTimeStamp just before bind writes to it.
     */
    private TextView notificationView;

    public ChatRowNotificationMessage(Context context, StudioMessage message, StudioMessage preMessage) {
        super(context, message, preMessage);
    }

    @Override
    public void initViews() {
        super.initViews();
        // updateTimeStamp performs the first binding, so a row is filled as soon as its views are
        // initialised.
        updateTimeStamp();
    }

    @Override
    public void updateTimeStamp() {
        super.updateTimeStamp();
        // The lookup must precede bind, since bind and showMessageContent use notificationView.
        this.notificationView = (TextView) getMessageContentView().findViewById(R.id.notification_message);
        bind(getMessage(), getPreMessage());
    }

    @Override
    public void bind(StudioMessage message, StudioMessage preMessage) {
        super.bind(message, preMessage);
        notificationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result decides whether the touch is consumed by the
                // text view.
                return getGestureDetector().onTouchEvent(event);
            }
        });
        showMessageContent(message);
    }

    private void showMessageContent(StudioMessage message) {
        // Stays empty when the body is neither a command nor a text body.
        String messageSource = "";
        MessageBody body = message.getBody();
        if (body instanceof CmdMessageBody) {
            messageSource = ((CmdMessageBody) body).getContent();
        } else if (body instanceof TextMessageBody) {
            messageSource = ((TextMessageBody) body).getText(message.getExtObjects());
        }
        JSONArray ext = message.getExtObjects();
        String messageText = null;
        if (ext != null) {
            // Each object overwrites the displayed text. An object that throws JSONException, e.g.
            // one without "type", is skipped, and messageText keeps the previous object's value.
            // With objects yielding "X" and then throwing, "X" remains shown.
            for (int i = 0; i < ext.length(); i++) {
                try {
                    JSONObject object = ext.getJSONObject(i);
                    messageText = buildMessageText(object, message.getShowType());
                    // 确认展示来源
                    showTextWithObject(messageSource, messageText, object);
                } catch (JSONException e) {
                    continue;
                }
            }
        }
        // Covers a null or empty ext array and a last object that produced "", falling back to the
        // raw source text.
        if (TextUtils.isEmpty(messageText)) {
            TextLinkUtils.setLinkedText(getContext(), messageSource, notificationView, getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        }
    }

    private void showTextWithObject(String messageSource, String messageText, JSONObject object) {
        // 普通文本直接显示
        showText(messageSource, messageText);
    }

    /**
     * Prefers the built sentence and otherwise shows the raw source, both with the same link
     * colour.
     */
    private void showText(String messageSource, String messageText) {
        if (TextUtils.isEmpty(messageText)) {
            TextLinkUtils.setLinkedText(getContext(), messageSource, notificationView, getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        } else {
            TextLinkUtils.setLinkedText(getContext(), messageText, notificationView, getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        }
    }

    /**
     * Type "1" means mute, "3" admin, "4" notice or topic, "6" join, and "9" gives fixed leave
     * text. Any other code returns "", which makes showText use the source. A missing "type"
     * throws and is caught by the caller's loop.
     */
    private String buildMessageText(JSONObject object, int showType) throws JSONException {
        switch (object.getString("type")) {
            case "1":
                return buildMuteMessage(object);
            case "3":
                return buildAdminMessage(object);
            case "4":
                return buildNoticeMessage(object);
            case "6":
                return buildJoinMessage(object, showType);
            case "9":
                return "你已退出会话";
        }
        return "";
    }

    private String getTextField(JSONObject object) {
        return object.optString("text");
    }

    /**
     * 拼装加入消息
     */
    private String buildJoinMessage(JSONObject object, int showType) {
        // Only flag "1" produces text: show type 2 gives the subscribe-success string, 4 gives the
        // join sentence with user_name, and any other type gives "".
        if (object.optString("flag").equals("1")) {
            if (2 == showType) {
                return getContext().getResources().getString(com.jalrevo.pay.R.string.studio_subscribe_success);
            } else if (4 == showType) {
                return String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.join_in_chat_group), object.optString("user_name"));
            }
        }
        return "";
    }

    /**
     * 拼装公告或主题修改消息
     */
    private String buildNoticeMessage(JSONObject object) {
        String notice = object.optString("notice");
        String topic = object.optString("topic");
        // A non-empty notice takes precedence over a topic when both are present.
        if (!TextUtils.isEmpty(notice)) {
            return buildNoticeText(object);
        } else if (!TextUtils.isEmpty(topic)) {
            return buildTopicMessage(object);
        }
        return "";
    }

    /**
     * 拼装修改公告的消息
     */
    private String buildNoticeText(JSONObject object) {
        String notice = object.optString("notice");
        return String.format(getResources().getString(com.jalrevo.pay.R.string.modify_the_studio_declared), notice);
    }

    /**
     * 拼装修改主题消息
     */
    private String buildTopicMessage(JSONObject object) {
        String role = object.optString("role");
        String topic = object.optString("topic");
        // Role "1" inserts the podcaster label, "2" the administrator label, and any other role an
        // empty string. The topic is appended after the formatted sentence.
        switch (role) {
            case "1":
                //播主
                return String.format(getResources().getString(com.jalrevo.pay.R.string.modify_the_studio_theme), getResources().getString(com.jalrevo.pay.R.string.podcast)) + topic;
            case "2":
                //管理员
                return String.format(getResources().getString(com.jalrevo.pay.R.string.modify_the_studio_theme), getResources().getString(com.jalrevo.pay.R.string.administrator)) + topic;
            default:
                return String.format(getResources().getString(com.jalrevo.pay.R.string.modify_the_studio_theme), "") + topic;
        }
    }

    /**
     * 拼装设置管理员消息
     *
     * @throws JSONException
     */
    private String buildAdminMessage(JSONObject object) throws JSONException {
        // A missing admin_flag throws here, so the whole object is skipped by showMessageContent.
        String adminFlag = object.getString("admin_flag");
        String userId = object.optString("target_uid");
        // Starts a network request each time this text is built, which includes every rebind of
        // the row.
        updateAdminState(getContext(), getMessage(), userId);
        StudioUser messageUser = StudioManager.getInstance().getRoomCache(getMessage().getReceiver()).get(userId);
        String userName = null;
        // Falls back to the raw user id when the member is not in the room cache.
        if (messageUser != null) {
            userName = messageUser.getNickName();
        } else {
            userName = userId;
        }
        // Flag "0" gives the cancel sentence, "1" the appointment sentence, and other values "".
        if (adminFlag.equals("0")) {
            return String.format(getResources().getString(com.jalrevo.pay.R.string.cancel_the_administrator), userName);
        }
        if (adminFlag.equals("1")) {
            return String.format(getResources().getString(com.jalrevo.pay.R.string.set_for_administrators), userName);
        }
        return "";
    }

    /**
     * 拼装禁言消息
     *
     * @throws JSONException
     */
    private String buildMuteMessage(JSONObject object) throws JSONException {
        String targetUserId = object.getString("target_uid");
        // Text is produced only when the current user is the target, and everyone else gets "", so
        // their row shows the source text.
        if (targetUserId.equals(UserManager.getInstance().getUserProfile().getId())) {
            String muteFlag = object.getString("mute_flag");
            if ("1".equals(muteFlag)) {
                //24小时
                return getContext().getResources().getString(com.jalrevo.pay.R.string.banned_by_the_administrator_for_24_hours);
            } else if ("2".equals(muteFlag)) {
                //7天
                return getContext().getResources().getString(com.jalrevo.pay.R.string.banned_by_the_administrator_for_7_days);
            } else if ("3".equals(muteFlag)) {
                //永久
                return getContext().getResources().getString(com.jalrevo.pay.R.string.banned_by_the_administrator_forever);
            } else if ("0".equals(muteFlag)) {
                //取消禁言
                return getContext().getResources().getString(com.jalrevo.pay.R.string.banned_by_the_administrator_cancel);
            }
        }
        return "";
    }

    /**
     * 更新管理员状态
     */
    private void updateAdminState(final Context context, StudioMessage message, String userId) {

        // Asynchronous: the callback only refreshes StudioManager's member data and does not
        // rebind this row.
        StudioManager.getInstance().requestMember(message.getReceiver(), userId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(MoerAbstractChatRow.TAG, response.data.toString());
                try {
                    StudioManager.getInstance().parseMember(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(context, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                // A failure is only logged, and the cached member data stays as it was.
                Logger.exception(MoerAbstractChatRow.TAG, "onFailure: " + strMsg, error);
            }

        });
    }

    @Override
    public int getMessageContentViewResId() {
        return R.layout.chat_notification_item;
    }

}
