/*
 * Renders one received chat message row in a studio room: it binds the row layout's child views,
 * picks a bubble style, and shows text, an image, a voice clip, a share card or a hidden private
 * preview, depending on the message. initViews calls updateTimeStamp, which looks up every child
 * view and then calls bind, so the views are always re-queried before any rebind. bind picks
 * either the normal path or the hidden private path, then binds the common views, then limits
 * clicks according to the action ability provider. Text messages with extension objects go through
 * buildRichText, which walks the extension array and may replace the normal text with a share
 * card. A single clickListener opens image details, and detaching the row stops voice playback
 * through the shared player state.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils;
import com.jalrevo.moerfinance.studio.helper.ImageMessageUtils;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.studio.StudioAgency;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receive-side chat row. The view fields below are null until updateTimeStamp has looked them up,
 * and bind dereferences them, so bind depends on that lookup having run first.
 */
public class ChatRowReceiveMessage extends AbstractChatRowMessage {
    private final String TAG = "ChatRowReceiveMessage";
    private TextView messageText;
    private ImageView pictureView;
    private ImageView longPictureIcon;
    private RelativeLayout bubbleContainer;
    private ImageView voiceImage;
    private TextView voiceLength;
    private ImageView readFlag;
    private RelativeLayout bubble;
    private FrameLayout shareFrame;
    private View normalContainer;
    private ImageView privateMessageIcon;
    private ImageView privateVoiceIcon;
    private ImageView privatePictureIcon;
    private ImageView privateShareIcon;
    private RelativeLayout shareContainer;
    private RelativeLayout receiveMessageContainer;
    private RelativeLayout receivePictureContainer;

    /** 回复消息的内容 */
    private TextView replyMessage;
    /** 回复消息容器 */
    private View replyMessageContainer;

    public ChatRowReceiveMessage(Context cxt, StudioMessage studioMessage, StudioMessage preMessage) {
        super(cxt, studioMessage, preMessage);
    }

    @Override
    public void initViews() {
        // The base views are created first; updateTimeStamp then looks up this row's children and
        // performs the first bind.
        super.initViews();
        updateTimeStamp();
    }

    @Override
    public void updateTimeStamp() {
        // The base update runs first. Every child reference is then read again from the message
        // content view, including the base fields roleFlag and userBadges, and the row is rebound
        // with the current and previous messages.
        super.updateTimeStamp();
        replyMessage = (TextView) getMessageContentView().findViewById(R.id.reply_message);
        replyMessageContainer = getMessageContentView().findViewById(R.id.reply_message_container);
        roleFlag = (TextView) getMessageContentView().findViewById(R.id.role_flag);
        messageText = (TextView) getMessageContentView().findViewById(R.id.receive_message);
        pictureView = (ImageView) getMessageContentView().findViewById(R.id.receive_picture);
        longPictureIcon = (ImageView) getMessageContentView().findViewById(R.id.long_picture_icon);
        userBadges = (LinearLayout)getMessageContentView().findViewById(R.id.user_badges);
        bubbleContainer = (RelativeLayout) getMessageContentView().findViewById(R.id.bubble_container);
        voiceImage = (ImageView) getMessageContentView().findViewById(R.id.image_voice);
        voiceLength = (TextView) getMessageContentView().findViewById(R.id.voice_length);
        readFlag = (ImageView) getMessageContentView().findViewById(R.id.read_flag);
        bubble = (RelativeLayout) getMessageContentView().findViewById(R.id.bubble);
        shareFrame = (FrameLayout) getMessageContentView().findViewById(R.id.share);
        normalContainer = getMessageContentView().findViewById(R.id.normal_container);
        privateMessageIcon = (ImageView) getMessageContentView().findViewById(R.id.receive_private_studio_message_icon);
        privateVoiceIcon = (ImageView) getMessageContentView().findViewById(R.id.receive_private_studio_voice_icon);
        privatePictureIcon = (ImageView) getMessageContentView().findViewById(R.id.receive_private_studio_picture_icon);
        privateShareIcon = (ImageView) getMessageContentView().findViewById(R.id.receive_private_studio_share_icon);
        receiveMessageContainer = (RelativeLayout) getMessageContentView().findViewById(R.id.receive_message_container);
        receivePictureContainer = (RelativeLayout) getMessageContentView().findViewById(R.id.receive_picture_container);
        shareContainer = (RelativeLayout) getMessageContentView().findViewById(R.id.share_container);
        // bind runs last because it uses nearly every field assigned above. If an id is missing
        // from the layout, findViewById returns null and the bind fails.
        bind(getMessage(), getPreMessage());
    }

    @Override
    public int getMessageContentViewResId() {
        // Supplies the layout whose ids updateTimeStamp looks up.
        return R.layout.chat_receive_new_message_item;
    }

    @Override
    public void bind(StudioMessage studioMessage, StudioMessage preMessage) {
        // The base bind runs before any styling here. Each background choice below follows
        // isMasterBubble: the master drawables are used only when the provider uses master style
        // and the sender is the chat's user.
        super.bind(studioMessage, preMessage);
        bubble.setBackgroundResource(isMasterBubble() ? R.drawable.chat_receive_background_master: R.drawable.chat_receive_background);
        receiveMessageContainer.setBackgroundResource(isMasterBubble() ?  R.drawable.chat_receive_background_master_no_padding:
                R.drawable.chat_receive_background_no_padding);
        // The reply bubble's padding is captured before its background is swapped, because
        // setBackgroundResource can replace padding with the drawable's own; setPadding below
        // restores the captured values.
        Rect paddings = new Rect(replyMessage.getPaddingLeft(), replyMessage.getPaddingTop(), replyMessage.getPaddingRight(),
                replyMessage.getPaddingBottom());
        replyMessage.setBackgroundResource(isMasterBubble() ? R.drawable.reply_message_master: R.drawable.reply_message_normal);
        replyMessage.setPadding(paddings.left, paddings.top,paddings.right, paddings.bottom);
        // 重置布局
        initUserViews();
        // The reply area starts hidden on every bind. Only a type 114 extension that
        // bindTextMessage accepts shows it again, so a reused row never keeps an earlier reply.
        replyMessageContainer.setVisibility(View.GONE);
        // 显示私密消息或普通消息
        if (studioMessage.isShowType8() || studioMessage.isShowType9()) {
            privateMessageIcon.setVisibility(View.VISIBLE);
            privateVoiceIcon.setVisibility(View.VISIBLE);
            privatePictureIcon.setVisibility(View.VISIBLE);
            privateShareIcon.setVisibility(View.VISIBLE);
            // 判断私密消息是否展开
            String cid = studioMessage.getConversationId();
            long time = studioMessage.getMsgTime();
            // 消息展开
            if (StudioManager.getInstance().canShowPrivateMessage(cid, time)) {
                setupNormalMessage(studioMessage);
            } else {
                // 消息隐藏
                setupHiddenPrivateMessage(studioMessage);
            }
        } else {
            privateMessageIcon.setVisibility(View.GONE);
            privateVoiceIcon.setVisibility(View.GONE);
            privatePictureIcon.setVisibility(View.GONE);
            privateShareIcon.setVisibility(View.GONE);
            setupNormalMessage(studioMessage);
        }
        // The common views are bound after either content path has finished.
        bindCommonViews(studioMessage);

        // 根据消息查看权限设置监听
        if (getActionAbilityProvider() != null) {
            if (!getActionAbilityProvider().canOperate()) {
                getPortrait().setClickable(false);
                getUsername().setClickable(false);
                messageText.setClickable(false);
                messageText.setLongClickable(false);
                receiveMessageContainer.setClickable(false);
                receiveMessageContainer.setLongClickable(false);
            } else if (getActionAbilityProvider().isSimpleMode()) {
                messageText.setLongClickable(false);
                pictureView.setLongClickable(false);
                receiveMessageContainer.setLongClickable(false);
            }
        }
    }

    /**
     * 收起私密消息视图
     *
     * @param studioMessage
     */
    private void setupHiddenPrivateMessage(StudioMessage studioMessage) {
        // Only the text container stays visible in the hidden path. The picture, voice and share
        // areas are hidden, and the text shows buildHiddenText applied to the display content
        // instead of the real body.
        showShareContainer(false);
        receiveMessageContainer.setVisibility(View.VISIBLE);
        receivePictureContainer.setVisibility(View.GONE);
        bubbleContainer.setVisibility(View.GONE);
        shareContainer.setVisibility(View.GONE);
        String msg = studioMessage.getDisplayContent();
        messageText.setText(buildHiddenText(msg));
        // The hidden preview clears any touch listener left over from a recycled text row, so
        // touches on it do not reach the gesture detector or long-press handling.
        messageText.setOnTouchListener(null);
        // Long presses on the hidden preview are disabled for both the container and the text.
        receiveMessageContainer.setLongClickable(false);
        messageText.setLongClickable(false);
        // A link movement method lets spans in the hidden text respond to taps. The transparent
        // highlight color keeps a pressed span from being tinted.
        messageText.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        messageText.setHighlightColor(getResources().getColor(com.jalrevo.lib.R.color.TRANSPARENT));
        // A reply reference, stored as a type 114 extension, is still shown above the hidden
        // preview when bindTextMessage accepts it.
        JSONObject extraJson = findType114Object(studioMessage);
        if (extraJson != null && bindTextMessage(extraJson, replyMessage)) {
            replyMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展开消息视图
     *
     * @param studioMessage
     */
    private void setupNormalMessage(StudioMessage studioMessage) {
        // All content areas are reset first, and only the one that matches the message type is
        // revealed before it is filled.
        showContainer(studioMessage);
        if (studioMessage.getMessageType() == StudioMessage.Type.TXT) {
            TextMessageBody msgBody = (TextMessageBody) studioMessage.getBody();
            // The body text is resolved with the extension objects and trimmed before use.
            String msg = msgBody.getText(studioMessage.getExtObjects()).trim();
            // With extension objects present, the text gets rich spans and may be swapped for a
            // share card. Without them, it gets plain linked text, and the container is tagged
            // with the message and given clickListener.
            if (studioMessage.getExtObjects() != null) {
                buildRichText(messageText, msg, studioMessage, getContext());
            }else {
                TextLinkUtils.setLinkedText(getContext(), msg, messageText);
                messageText.setMovementMethod(null);
                receiveMessageContainer.setOnClickListener(clickListener);
                receiveMessageContainer.setTag(msg);
            }
            // The literal body "unknowntype" is replaced by the update-version string in color1,
            // which overrides any text set above. Every other text uses color6.
            if ("unknowntype".equals(msg)) {
                messageText.setText(com.jalrevo.pay.R.string.please_update_version);
                messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            } else {
                messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
            }
            // 设置消息长按监听
            messageText.setOnLongClickListener(getOnLongClickListener());
            receiveMessageContainer.setOnLongClickListener(getOnLongClickListener());
            // One touch listener is shared by the text and its container; it feeds the event to
            // the shared touch listener, mirrors it to the container, and lets the gesture detector
            // decide whether it is consumed.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchListener.onTouch(v, event);
                    receiveMessageContainer.onTouchEvent(event);
                    // The gesture detector's result is the listener's return value. When it
                    // returns false, Android goes on to the view's own onTouchEvent, so the normal
                    // click and long-click handling still runs.
                    return getGestureDetector().onTouchEvent(event);
                }
            };
            messageText.setOnTouchListener(onTouchListener);
            receiveMessageContainer.setOnTouchListener(onTouchListener);
            // 如果是回复消息, 按文字宽度调整回复容器宽度
            if (replyMessageContainer.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams layoutParams = replyMessageContainer.getLayoutParams();
                float messageTextLength = messageText.getPaint().measureText(messageText.getText().toString());
                float replyLength = replyMessage.getPaint().measureText(replyMessage.getText().toString());
                if (replyLength < messageTextLength) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                replyMessageContainer.setLayoutParams(layoutParams);
            }
        } else if (studioMessage.getMessageType() == StudioMessage.Type.IMAGE) {
            // A tap opens image details through clickListener, which reads the path stored in the
            // tag below. The long press uses the shared long-click listener.
            pictureView.setOnClickListener(clickListener);
            pictureView.setOnLongClickListener(getOnLongClickListener());
            String picturePath = ImageMessageUtils.getReceivedImageUri(studioMessage);
            // The left-bubble no-padding drawable and the long-picture icon are passed along with
            // the path and the target view.
            loadLongPicture(picturePath, pictureView, R.drawable.studio_chat_bubble_left_normal_no_padding, longPictureIcon);
            // The tag is what clickListener casts to String and forwards as the image to display.
            pictureView.setTag(picturePath);
        } else if (studioMessage.getMessageType() == StudioMessage.Type.VOICE) {
            final VoiceMessageBody voiceMessageBody = (VoiceMessageBody) studioMessage.getBody();
            // 显示消息未读是否已读
            readFlag.setVisibility(View.VISIBLE);
            if (studioMessage.isPlayed()) {
                readFlag.setVisibility(View.INVISIBLE);
            }
            // The clip duration is formatted into the voice_length string resource.
            voiceLength.setText(String.format(getResources().getString(com.jalrevo.pay.R.string.voice_length), String.valueOf(voiceMessageBody.getDuration())));
            // The duration is turned into a double for calculateLength. The result, cast to int,
            // becomes the icon's right padding, so the bubble's width follows whatever
            // calculateLength returns for that duration.
            double voiceWidth = NumberUtils.calculateLength(1.01638, 116.0, (Double.parseDouble(String.valueOf(voiceMessageBody.getDuration()))));
            // VoicePlayer.currentVoiceId is shared across rows. If this message is the one being
            // played, the animated icon is set and started so a rebound row keeps its playing
            // animation; otherwise the static icon is used. The cast requires that drawable to be
            // an AnimationDrawable.
            if (!studioMessage.getMsgId().equals(VoicePlayer.currentVoiceId)) {
                voiceImage.setImageResource(R.drawable.voice_receive_playing);
            } else {
                voiceImage.setImageResource(R.drawable.ease_voice_from_icon);
                AnimationDrawable ad = (AnimationDrawable) voiceImage.getDrawable();
                ad.start();
            }
            voiceImage.setPadding(10, 0, (int) voiceWidth, 0);
            // The icon does not take clicks, so taps reach the bubble. The bubble owns touch
            // feedback, playback through VoicePlayClickListener (given the message, icon and read
            // flag) and the long press.
            voiceImage.setClickable(false);
            bubble.setOnTouchListener(touchListener);
            bubble.setOnClickListener(new VoicePlayClickListener(studioMessage, voiceImage, readFlag));
            // 设置消息长按监听
            bubble.setOnLongClickListener(getOnLongClickListener());
        } else {
            // Any unhandled message type falls back to the update-version prompt in color1 inside
            // the text container.
            messageText.setText(com.jalrevo.pay.R.string.please_update_version);
            messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            // 设置消息长按监听
            messageText.setOnLongClickListener(getOnLongClickListener());
            messageText.setOnClickListener(clickListener);
        }

    }

    /**
     * 根据消息类型显示视图
     *
     * @param studioMessage
     */
    private void showContainer(StudioMessage studioMessage) {
        // Every content area is hidden and the share frame is emptied, so a reused row never shows
        // a previous card. Unknown types fall back to the text container, matching the fallback in
        // setupNormalMessage.
        showShareContainer(false);
        receivePictureContainer.setVisibility(View.GONE);
        shareContainer.setVisibility(View.GONE);
        receiveMessageContainer.setVisibility(View.GONE);
        bubbleContainer.setVisibility(View.GONE);
        shareFrame.removeAllViews();
        if (studioMessage.getMessageType() == StudioMessage.Type.TXT) {
            receiveMessageContainer.setVisibility(View.VISIBLE);
        } else if (studioMessage.getMessageType() == StudioMessage.Type.IMAGE) {
            receivePictureContainer.setVisibility(View.VISIBLE);
        } else if (studioMessage.getMessageType() == StudioMessage.Type.VOICE) {
            bubbleContainer.setVisibility(View.VISIBLE);
        }else {
            receiveMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置富文本消息
     *
     * @param textView
     * @param msg
     * @return
     */
    private TextView buildRichText(TextView textView, String msg, StudioMessage studioMessage, Context context) {
        // The builder starts with the message text. Types 100, 101 and 102 add user, article and
        // topic spans to it in place, while card types render into shareFrame and switch the row
        // to the share container. The caller only reaches this method when getExtObjects is
        // non-null.
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        JSONArray extArray = studioMessage.getExtObjects();
        // Entries are handled in array order until the first card. For example, with types [100,
        // 105, 102], the user spans are applied, the stock card is shown, and the loop breaks, so
        // the 102 topic spans are never applied.
        for (int i = 0; i < extArray.length(); i++) {
            // A JSONException on an entry, such as a missing "type" key, abandons only that
            // iteration, including the card check at its end, and the loop continues.
            try {
                JSONObject jsonObject = extArray.getJSONObject(i);
                String type = jsonObject.getString("type");
                if (type.equals("102")) {
                    ChatRichTextUtils.applyTopicSpans(context, ssb, jsonObject);
                    showShareContainer(false);
                } else if (type.equals("101")) {
                    ChatRichTextUtils.applyArticleSpans(context, ssb, jsonObject);
                    showShareContainer(false);
                } else if (type.equals("100")) {
                    ChatRichTextUtils.applyUserSpans(context, ssb, jsonObject);
                    showShareContainer(false);
                } else if (type.equals("105")) {
                    // Most cards sit on the padded bubble drawable. Types 122, 124, 125, 130 and
                    // 132 use the no-padding variants. Types 108, 112, 113, 115 and 121 have their
                    // background removed and padding zeroed.
                    shareFrame.setBackgroundResource(isMasterBubble() ? R.drawable.chat_receive_background_master : R.drawable.chat_receive_background);
                    // The last argument is false for stock type 105 and true for type 106.
                    showShareStock(jsonObject, shareFrame, false);
                    showShareContainer(true);
                } else if (type.equals("106")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showShareStock(jsonObject, shareFrame, true);
                    showShareContainer(true);
                } else if (isCommunicationType(type)) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showShareArticle(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if (type.equals("122")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?
                            R.drawable.chat_receive_background_master_no_padding:R.drawable.chat_receive_background_no_padding);
                    showShareTopic(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if (type.equals("131") || type.equals("133")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showShareArticle3(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if(type.equals("124")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?
                            R.drawable.chat_receive_background_master_no_padding:R.drawable.chat_receive_background_no_padding);
                    showShareNewsflash(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if(type.equals("125")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?
                            R.drawable.chat_receive_background_master_no_padding:R.drawable.chat_receive_background_no_padding);
                    showShareNewsflashComment(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if(type.equals("130")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?
                            R.drawable.chat_receive_background_master_no_padding:R.drawable.chat_receive_background_no_padding);
                    showShareCommentary(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if(type.equals("132")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?
                            R.drawable.chat_receive_background_master_no_padding:R.drawable.chat_receive_background_no_padding);
                    showShareBigEvent(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if (type.equals("108")) {
                    shareFrame.setBackgroundResource(0);
                    shareFrame.setPadding(0, 0, 0, 0);
                    // The sender id is passed so the coupon card can be built for this message's
                    // sender.
                    showShareCouponCard(jsonObject, shareFrame, false, studioMessage.getSender());
                    showShareContainer(true);
                } else if (type.equals("109")) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showShareGroup(jsonObject, shareFrame);
                    showShareContainer(true);
                }else if (isNotificationType(type)){
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showChatArticle(jsonObject, shareFrame);
                    showShareContainer(true);
                }else if ("123".equals(type)) {
                    shareFrame.setBackgroundResource(isMasterBubble() ?R.drawable.chat_receive_background_master:R.drawable.chat_receive_background);
                    showShareArticle2(jsonObject, shareFrame);
                    showShareContainer(true);
                } else if ("113".equals(type) || "112".equals(type)) {
                    shareFrame.setBackgroundResource(0);
                    shareFrame.setPadding(0, 0, 0, 0);
                    showShareQuestion(jsonObject, shareFrame, false, isMasterBubble());
                    showShareContainer(true);
                } else if ("115".equals(type)) {
                    shareFrame.setBackgroundResource(0);
                    shareFrame.setPadding(0, 0, 0, 0);
                    showGiftMessage(jsonObject, shareFrame, msg);
                    showShareContainer(true);
                } else if ("121".equals(type)) {
                    shareFrame.setBackgroundResource(0);
                    shareFrame.setPadding(0, 0, 0, 0);
                    showSendGift(jsonObject, shareFrame, msg);
                    // A gift card also rebinds the row header from the JSON sender fields.
                    // optString returns an empty string for any missing key.
                    bindSystemRow(jsonObject.optString("send_user_name"), jsonObject.optString("send_user_img"), jsonObject.optString("send_user_type"));
                    showShareContainer(true);
                } else {
                    // Unmatched types leave the normal text visible. Among them, only 114 does
                    // something, filling the reply area when bindTextMessage accepts it.
                    if ("114".equals(type) && bindTextMessage(jsonObject, replyMessage)) {
                        replyMessageContainer.setVisibility(View.VISIBLE);
                    }
                    showShareContainer(false);
                }
                // 已显示分享卡片时不再处理后续扩展
                if (shareContainer.getVisibility() == View.VISIBLE) {
                    break;
                }
            } catch (JSONException e) {
            }
        }
        // Emoji parsing runs last over the spanned builder, so the spans added above are already
        // in place. The movement method makes those spans clickable.
        textView.setText(EmojiUtils.parseEmoji(context, ssb), TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        return textView;
    }

    /**
     * 是否主播气泡样式
     * 如果是, 返回true
     * @return
     */
    private boolean isMasterBubble() {
        // This is true only when a provider exists, it reports master style, and isSenderOwner
        // confirms the sender.
        boolean isMessageOwner = false;
        if (getActionAbilityProvider()!= null && getActionAbilityProvider().isMasterStyle()) {
            isMessageOwner = isSenderOwner();
        }
        return isMessageOwner;
    }

    /**
     * 消息发送者是否为会话用户
     * 如果是, 返回true
     * @return
     */
    private boolean isSenderOwner() {
        // The result is false at once when the sender equals the conversation id. Otherwise it is
        // true only when the chat found for that id has a user whose id equals the sender. For
        // example, conversation "c1" with sender "u5" and chat user "u5" gives true, and a null
        // chat gives false.
        String cid = getMessage().getConversationId();
        boolean result = false;
        if (getMessage().getSender().equals(cid)) {
            return result;
        }
        ChatSession studioChat = StudioManager.getInstance().findChat(cid);
        if (studioChat != null && studioChat.getUser() != null
                && getMessage().getSender().equals(studioChat.getUser().getId())) {
            result = true;
        }
        return result;
    }

    /**
     * 切换分享卡片与正常消息内容
     * 如果为true, 则显示分享卡片并隐藏正常消息内容; 否则显示正常消息内容
     *
     * @param show
     */
    private void showShareContainer(boolean show) {
        // The normal and share containers always take opposite visibility here, so exactly one of
        // them shows.
        normalContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        shareContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the part after the last '/' and joins it to the agency cache directory. For example,
     * "a/b/c.jpg" becomes cacheDir + "/c.jpg". A path with no '/' stays whole, because lastIndexOf
     * returns -1 and the substring starts at 0. A null path throws.
     */
    public String getCachePath(String path) {
        String imageName = path.substring(path.lastIndexOf("/") + 1);
        return StudioAgency.getInstance().getCacheDir()+"/"+imageName;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is static, shared state, so detaching any row stops whatever clip is playing,
        // not only this row's clip, as long as a player exists and VoicePlayer.playing is set.
        super.onDetachedFromWindow();
        // 重置播放
        if (VoicePlayClickListener.currentPlayer != null && VoicePlayer.playing) {
            VoicePlayClickListener.currentPlayer.stopPlaying();
        }
    }

    /**
     * 图片点击监听
     * */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.receive_picture) {
                String tag = (String) v.getTag();
                // In simple mode, ImageDetailsActivity opens with a one-item "images" list.
                // Otherwise the helper receives the provider's status, or -1 when there is no
                // provider, along with the message and the path.
                if (getActionAbilityProvider() != null && getActionAbilityProvider().isSimpleMode()) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(tag);
                    Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                    intent.putStringArrayListExtra("images", images);
                    getContext().startActivity(intent);
                } else {
                    ImageMessageUtils.startImageDetailsActivity(getContext(),
                            getActionAbilityProvider()== null ? -1 : getActionAbilityProvider().getStatus(),
                            getMessage(), tag);
                }
            }
        }
    };
}
