/*
 * Renders one chat row whose content sits on the right side, with bubble drawables chosen by
 * whether the bound message was sent or received. Content is one of four forms: plain or rich
 * text, an image preview, a voice clip with its length and play state, or an update-version prompt
 * for unknown types. A rich-text entry may replace the text bubble with a share card, and a type
 * 114 entry adds a quoted reply above the text. Private messages with show type 8 or 9 get marker
 * icons, and received ones that StudioManager does not allow yet show placeholder text in place of
 * the body. Order matters: updateTimeStamp looks up every view and then calls bind, and bind
 * finishes with delivery status, where a failed send can be retried through a confirm dialog.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.studio.helper.ImageMessageUtils;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.studio.helper.StudioMessageSender;
import com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;
import com.jalrevo.moerfinance.studio.studioroom.SendMessageChecker;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送的消息
 */
public class ChatRowSendMessage extends AbstractChatRowMessage {

    /**
     * These view fields stay null until updateTimeStamp looks them up in the inflated content
     * layout, and bind and every setup method read them, so none can run earlier.
     */
    private TextView messageText;
    private ImageView pictureView;
    private ImageView longPictureIcon;
    private ImageView failureIcon;
    private ImageView voiceIcon;
    private RelativeLayout shareSendContainer;
    private TextView voiceLengthText;
    private RelativeLayout bubbleLayout;
    private View normalContainer;
    private RelativeLayout messageContainer;
    private RelativeLayout bubbleContainer;
    private RelativeLayout pictureContainer;
    private FrameLayout shareSendView;
    private ProgressBar progressBar;
    private View replyMessageContainer;

    /**
     * Private-message markers, one per content area; bind shows all four together for show types 8
     * and 9 and hides all four otherwise.
     */
    private ImageView privateMessageIcon;
    private ImageView privateVoiceIcon;
    private ImageView privatePictureIcon;
    private ImageView privateShareIcon;
    private TextView replyMessageText;

    /**
     * Only forwards to the parent constructor; views are found and the message is bound later,
     * through initViews and updateTimeStamp.
     */
    public ChatRowSendMessage(Context context, StudioMessage message, StudioMessage preMessage) {
        super(context, message, preMessage);
    }

    @Override
    public void initViews() {
        super.initViews();
        updateTimeStamp();
    }

    @Override
    public void updateTimeStamp() {
        super.updateTimeStamp();
        progressBar = (ProgressBar) getMessageContentView().findViewById(R.id.progress_bar);
        messageText = (TextView) getMessageContentView().findViewById(R.id.send_message);
        replyMessageText = getMessageContentView().findViewById(R.id.reply_message);
        replyMessageContainer = getMessageContentView().findViewById(R.id.reply_message_container);
        pictureView = (ImageView) getMessageContentView().findViewById(R.id.send_picture);
        longPictureIcon = (ImageView) getMessageContentView().findViewById(R.id.long_picture_icon);
        failureIcon = (ImageView) getMessageContentView().findViewById(R.id.send_failure);
        voiceIcon = (ImageView) getMessageContentView().findViewById(R.id.image_voice);
        voiceLengthText = (TextView) getMessageContentView().findViewById(R.id.voice_length);
        bubbleLayout = (RelativeLayout) getMessageContentView().findViewById(R.id.bubble);
        shareSendView = getMessageContentView().findViewById(R.id.share_send);
        normalContainer = getMessageContentView().findViewById(R.id.normal_container);
        messageContainer = getMessageContentView().findViewById(R.id.send_message_container);
        bubbleContainer = getMessageContentView().findViewById(R.id.bubble_container);
        pictureContainer = getMessageContentView().findViewById(R.id.send_picture_container);
        shareSendContainer = getMessageContentView().findViewById(R.id.share_send_container);

        privateMessageIcon = getMessageContentView().findViewById(R.id.send_private_studio_message_icon);
        privateVoiceIcon = getMessageContentView().findViewById(R.id.send_private_studio_voice_icon);
        privatePictureIcon = getMessageContentView().findViewById(R.id.send_private_studio_picture_icon);
        privateShareIcon = getMessageContentView().findViewById(R.id.send_private_studio_share_icon);
        // Starts hidden; updateSendStatus, reached from bind, shows it again for a sent message
        // whose delivery failed.
        failureIcon.setVisibility(View.GONE);
        bind(getMessage(), getPreMessage());
    }

    @Override
    public void bind(StudioMessage message, StudioMessage preMessage) {
        super.bind(message, preMessage);
        bubbleLayout.setBackgroundResource((getBubbleBackground(true)));
        messageContainer.setBackgroundResource(getBubbleBackground(false));
        // Padding is saved before setBackgroundResource because a new background drawable can
        // replace the view's padding with its own; it is put back right after.
        Rect rect = new Rect(replyMessageText.getPaddingLeft(),
                replyMessageText.getPaddingTop(),
                replyMessageText.getPaddingRight(),
                replyMessageText.getPaddingBottom());

        replyMessageText.setBackgroundResource(getMessage().getDirection() == StudioMessage.Direct.SEND ? com.jalrevo.lib.R.drawable.round_corner_4_normal
                : R.drawable.reply_message_normal);
        replyMessageText.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        initUserViews();
        // The quote is hidden on each bind and only applyRichText or setupHiddenPrivateMessage
        // make it visible again, when a type 114 entry binds.
        replyMessageContainer.setVisibility(View.GONE);

        if (!message.isShowType8() && !message.isShowType9()) {
            privateMessageIcon.setVisibility(View.GONE);
            privateVoiceIcon.setVisibility(View.GONE);
            privatePictureIcon.setVisibility(View.GONE);
            privateShareIcon.setVisibility(View.GONE);
            setupNormalMessage(message);
        } else {
            privateMessageIcon.setVisibility(View.VISIBLE);
            privateVoiceIcon.setVisibility(View.VISIBLE);
            privatePictureIcon.setVisibility(View.VISIBLE);
            privateShareIcon.setVisibility(View.VISIBLE);
            String receiverId = message.getConversationId();
            long timestamp = message.getTimestamp();
            // The content is hidden only for a received message the user may not see. Sent
            // messages and messages the user may see fall through to normal display.
            if (message.getDirection() != StudioMessage.Direct.SEND && !StudioManager.getInstance().canShowPrivateMessage(receiverId, timestamp)) {
                // 别人发的消息并且尚未过期, 隐藏起来
                setupHiddenPrivateMessage(message);
            } else {
                // 其他类型消息正常显示
                setupNormalMessage(message);
            }
        }

        // 其他功能
        setupFailureAndProgress(message);

        bindCommonViews(message);

        // With no provider, clicks stay as set above. A non-editable provider turns off clicks on
        // portrait, name and text; an editable and forwardable one only turns off long-press on
        // text, container and picture.
        if (getActionAbilityProvider() != null) {
            if (!getActionAbilityProvider().isEditable()) {
                getPortrait().setClickable(false);
                getUsername().setClickable(false);
                messageText.setClickable(false);
                messageText.setLongClickable(false);
                messageContainer.setClickable(false);
                messageContainer.setLongClickable(false);
            } else {
                if (getActionAbilityProvider().isForwardable()) {
                    messageText.setLongClickable(false);
                    messageContainer.setLongClickable(false);
                    pictureView.setLongClickable(false);
                }
            }
        }
    }

    /**
     * 仅用于：别人发的、尚未过期的密聊
     */
    private void setupHiddenPrivateMessage(StudioMessage message) {
        showShareContainer(false);
        messageContainer.setVisibility(View.VISIBLE);
        pictureContainer.setVisibility(View.GONE);
        bubbleContainer.setVisibility(View.GONE);
        shareSendContainer.setVisibility(View.GONE);

        messageText.setText(buildPrivateMessageText(message.getShowType()));
        messageText.setOnTouchListener(null);
        messageContainer.setLongClickable(false);
        messageText.setLongClickable(false);
        messageText.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        messageText.setHighlightColor(getResources().getColor(com.jalrevo.lib.R.color.TRANSPARENT));

        JSONObject jsonObject = findType114Object(message);
        if (jsonObject != null && bindTextMessage(jsonObject, replyMessageText)) {
            replyMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The message is stored as the icon's tag so the shared clickListener can pass it to
     * showResendDialog.
     */
    private void setupFailureAndProgress(StudioMessage message) {
        failureIcon.setOnClickListener(clickListener);
        failureIcon.setTag(message);
        updateSendStatus();
    }

    /**
     * Dispatches on message type after updateContentVisibility has shown the matching area; each
     * branch wires its own click, long-click and touch handling.
     */
    private void setupNormalMessage(StudioMessage message) {
        updateContentVisibility(message);

        if (message.getMessageType() == StudioMessage.Type.TXT) {
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            String text = txtBody.getText(message.getExtObjects()).trim();
            // With an ext JSON array the text goes through applyRichText, which may swap the
            // bubble for a share card or bind a reply quote; without it, links are set and a
            // container click carries the plain text as its tag.
            if (message.getExtObjects() != null) {
                applyRichText(messageText, text, message.getExtObjects(), getContext());
            } else {
                TextLinkUtils.setLinkedText(getContext(), text, messageText);
                messageContainer.setOnClickListener(clickListener);
                messageContainer.setTag(text);
            }
            // The literal text unknowntype is replaced by the update-version prompt in color1; any
            // other text is drawn in color6.
            if ("unknowntype".equals(text)) {
                messageText.setText(com.jalrevo.pay.R.string.please_update_version);
                messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            } else {
                messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
            }

            messageText.setOnLongClickListener(getOnLongClickListener());
            messageContainer.setOnLongClickListener(getOnLongClickListener());
            // One listener serves text and container: it passes each event to the shared
            // touchListener and to the container, and the gesture detector's result decides
            // whether the touch is consumed.
            View.OnTouchListener listener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchListener.onTouch(v, event);
                    messageContainer.onTouchEvent(event);
                    return getGestureDetector().onTouchEvent(event);
                }
            };

            messageText.setOnTouchListener(listener);
            messageContainer.setOnTouchListener(listener);

            // Visible only if applyRichText bound a type 114 entry. When the quote measures
            // shorter than the message the container fills the width, otherwise it wraps the
            // quote; e.g. text 200 px and quote 120 px gives MATCH_PARENT, quote 250 px gives
            // WRAP_CONTENT.
            if (replyMessageContainer.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = replyMessageContainer.getLayoutParams();
                float originLength = messageText.getPaint().measureText(messageText.getText().toString());
                float replyLength = replyMessageText.getPaint().measureText(replyMessageText.getText().toString());
                if (replyLength < originLength) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                replyMessageContainer.setLayoutParams(params);
            }
        } else if (message.getMessageType() == StudioMessage.Type.IMAGE) {
            // 预览大图
            pictureView.setOnClickListener(clickListener);
            pictureView.setOnLongClickListener(getOnLongClickListener());
            // The URI doubles as the view tag so clickListener can open this image in the viewer.
            String imageUri = ImageMessageUtils.getSentImageUri(message);
            loadLongPicture(imageUri, pictureView, getMessage().getDirection() == StudioMessage.Direct.SEND ? R.drawable.studio_chat_bubble_right_normal
                    : R.drawable.studio_chat_bubble_right_white, longPictureIcon);
            pictureView.setTag(imageUri);
        } else if (message.getMessageType() == StudioMessage.Type.VOICE) {
            final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
            voiceLengthText.setText(String.format(getResources().getString(com.jalrevo.pay.R.string.voice_length), String.valueOf(body
                    .getLength())));

            // 语音图标的左内边距随语音时长变化
            double voiceWidth = NumberUtils.calculateLength(1.01638, 116, Double.parseDouble(String
                    .valueOf(body.getLength())));
            // Only the row whose message id equals VoicePlayer.currentVoiceId shows the animated
            // icon and starts it; every other row shows the static icon, so a rebound row does not
            // keep a stale animation.
            if (!message.getMsgId().equals(VoicePlayer.currentVoiceId)) {
                voiceIcon.setImageResource(R.drawable.voice_send_playing);
            } else {
                voiceIcon.setImageResource(R.drawable.ease_voice_to_icon);
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getDrawable();
                animationDrawable.start();
            }
            voiceIcon.setPadding((int) voiceWidth, 0, 10, 0);
            // Clicks that play the clip belong to the bubble, whose VoicePlayClickListener gets
            // this icon to animate.
            voiceIcon.setClickable(false);
            bubbleLayout.setOnTouchListener(touchListener);
            bubbleLayout.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, null));
            bubbleLayout.setOnLongClickListener(getOnLongClickListener());
        } else {
            // Unknown message types show the update-version prompt, and the text view is given
            // clickListener, which acts on no id of this view.
            messageText.setText(com.jalrevo.pay.R.string.please_update_version);
            messageText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            messageText.setOnLongClickListener(getOnLongClickListener());
            messageText.setOnClickListener(clickListener);
        }
    }

    /**
     * Chooses by the direction of the current message, not of an argument; padding picks between
     * the padded and no-padding variants of the send or receive drawable.
     */
    private int getBubbleBackground(boolean padding) {
        if (getMessage().getDirection() == StudioMessage.Direct.SEND) {
            return padding ? R.drawable.chat_send_background : R.drawable.chat_send_background_no_padding;
        } else {
            return padding ? R.drawable.chat_receive_background_on_right
                    : R.drawable.chat_receive_background_on_right_no_padding;
        }
    }

    /**
     * Hides the share card and all three content areas, then shows exactly one: text and unknown
     * types use the text container, images the picture container, voice the bubble container.
     */
    private void updateContentVisibility(StudioMessage message) {
        showShareContainer(false);
        pictureContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.GONE);
        bubbleContainer.setVisibility(View.GONE);

        if (message.getMessageType() == StudioMessage.Type.TXT) {
            messageContainer.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == StudioMessage.Type.IMAGE) {
            pictureContainer.setVisibility(View.VISIBLE);
        } else if (message.getMessageType() == StudioMessage.Type.VOICE) {
            bubbleContainer.setVisibility(View.VISIBLE);
        } else {
            messageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks the rich-text entries in order over a builder of the content. Types 100, 101 and 102
     * add spans and 114 binds a reply quote; these and unknown types keep the normal bubble. Every
     * other listed type fills shareSendView with a card and stops the loop, e.g. entries 100, 105,
     * 102 apply user spans, show a stock card on 105 and never reach 102. Spans and emoji still
     * reach the text view when a card is shown.
     */
    private TextView applyRichText(TextView messageText, String content, JSONArray richTexts, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (int i = 0; i < richTexts.length(); i++) {
            try {
                JSONObject object = richTexts.getJSONObject(i);
                String typeNow = object.getString("type");
                boolean consumed = true;
                if (typeNow.equals("102")) {
                    ChatRichTextUtils.applyTopicSpans(context, builder, object);
                    consumed = false;
                } else if (typeNow.equals("101")) {
                    ChatRichTextUtils.applyArticleSpans(context, builder, object);
                    consumed = false;
                } else if (typeNow.equals("100")) {
                    ChatRichTextUtils.applyUserSpans(context, builder, object);
                    consumed = false;
                } else if (typeNow.equals("105")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareStock(object, shareSendView, Boolean.valueOf(false));
                } else if (typeNow.equals("106")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareStock(object, shareSendView, Boolean.valueOf(true));
                } else if (isCommunicationType(typeNow)) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareArticle(object, shareSendView);
                } else if (typeNow.equals("122")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(false));
                    showShareTopic(object, shareSendView);
                } else if (typeNow.equals("131") || typeNow.equals("133")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareArticle3(object, shareSendView);
                } else if (typeNow.equals("124")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(false));
                    showShareNewsflash(object, shareSendView);
                } else if (typeNow.equals("125")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(false));
                    showShareNewsflashComment(object, shareSendView);
                } else if (typeNow.equals("130")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(false));
                    showShareCommentary(object, shareSendView);
                } else if (typeNow.equals("132")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(false));
                    showShareBigEvent(object, shareSendView);
                } else if (typeNow.equals("108")) {
                    // Coupon, question and gift cards get no bubble background and zero padding,
                    // unlike the other card types.
                    shareSendView.setBackgroundResource(0);
                    shareSendView.setPadding(0, 0, 0, 0);
                    showShareCouponCard(object, shareSendView, true);
                } else if (typeNow.equals("109")) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareGroup(object, shareSendView);
                } else if (isNotificationType(typeNow)) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showChatArticle(object, shareSendView);
                } else if ("123".equals(typeNow)) {
                    shareSendView.setBackgroundResource(getBubbleBackground(true));
                    showShareArticle2(object, shareSendView);
                } else if ("113".equals(typeNow) || "112".equals(typeNow)) {
                    shareSendView.setBackgroundResource(0);
                    shareSendView.setPadding(0, 0, 0, 0);
                    showShareQuestion(object, shareSendView, true, false);
                } else if ("115".equals(typeNow)) {
                    shareSendView.setBackgroundResource(0);
                    shareSendView.setPadding(0, 0, 0, 0);
                    showGiftMessage(object, shareSendView, content);
                } else if ("121".equals(typeNow)) {
                    shareSendView.setBackgroundResource(0);
                    shareSendView.setPadding(0, 0, 0, 0);
                    showSendGift(object, shareSendView, content);
                    // The gift entry also supplies sender name, image and type, read with
                    // optString so a missing key gives an empty string.
                    bindSystemRow(object.optString("send_user_name"), object.optString("send_user_img"), object.optString("send_user_type"));
                } else if ("114".equals(typeNow)) {
                    if (bindTextMessage(object, replyMessageText)) {
                        replyMessageContainer.setVisibility(View.VISIBLE);
                    }
                    consumed = false;
                } else {
                    consumed = false;
                }
                // Runs for each entry that parses, so the last entry reached decides whether the
                // normal container or the share container is visible.
                showShareContainer(consumed);
                // 已显示为分享卡片，不再处理后面的富文本
                if (consumed) {
                    break;
                }
            } catch (JSONException e) {
            }
        }
        // Emoji parsing runs last, over the spans already added to the builder.
        messageText.setText(EmojiUtils.parseEmoji(context, builder), TextView.BufferType.SPANNABLE);
        messageText.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        return messageText;
    }

    /**
     * The two containers are always set opposite, so exactly one of them is visible.
     */
    private void showShareContainer(boolean show) {
        normalContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        shareSendContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only sent messages show delivery state; received ones leave both indicators as bound. CREATE
     * and INPROGRESS show the spinner, SUCCESS makes it INVISIBLE so it keeps its space, and FAIL
     * removes it and shows the failure icon.
     */
    protected void updateSendStatus() {
        if (getMessage().getDirection() == StudioMessage.Direct.SEND) {
            switch (getMessage().getDeliveryStatus()) {
                case CREATE:
                    showProgress();
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    failureIcon.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    failureIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    showProgress();
                    break;
                default:
                    break;
            }
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        failureIcon.setVisibility(View.GONE);
    }

    /**
     * Shared by several views; it dispatches on view id and reads the tag that binding stored, and
     * clicks from views with any other id do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.send_failure) {
                showResendDialog((StudioMessage) view.getTag());
            } else if (id == R.id.send_picture) {
                String uri = (String) view.getTag();
                // A forwardable provider opens a plain viewer holding just this image; otherwise
                // the helper gets the provider's status, or -1 with no provider, together with the
                // message.
                if (getActionAbilityProvider() != null && getActionAbilityProvider().isForwardable()) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(uri);
                    Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                    intent.putStringArrayListExtra("images", images);
                    getContext().startActivity(intent);
                } else {
                    ImageMessageUtils.startImageDetailsActivity(getContext(), getActionAbilityProvider() == null ? -1 : getActionAbilityProvider().getStatus(),
                            getMessage(), uri);
                }
            }
        }
    };

    /**
     * The context is cast to Activity for ConfirmDialog, so this row must live inside an Activity
     * context.
     */
    private void showResendDialog(final StudioMessage message) {
        ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), com.jalrevo.core.R.string.common_warm_tip,
                com.jalrevo.pay.R.string.common_cancel, com.jalrevo.pay.R.string.common_determine);
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public boolean onClick() {
                // The send check gets the show type, receiver and the message timestamp plus 10;
                // showProgress runs after the check in either case.
                if (SendMessageChecker.checkCanSend(getContext(), message.getShowType(), message.getReceiver(), message.getTimestamp() + 10L, null)) {
                    StudioMessageSender.resendMessage(message);
                }
                showProgress();
                return true;
            }
        });
        // The dialog body is a horizontally centered TextView sized in pixels from the text_18
        // dimension.
        TextView view = new TextView(getContext());
        view.setText(com.jalrevo.pay.R.string.whether_to_resend_the_message);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        dialog.addContentView(view);
        dialog.show();
    }

    @Override
    public int getMessageContentViewResId() {
        return R.layout.chat_send_new_message_item;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VoicePlayClickListener.currentPlayer != null && VoicePlayer.playing) {
            VoicePlayClickListener.currentPlayer.stopPlaying();
        }
    }
}
