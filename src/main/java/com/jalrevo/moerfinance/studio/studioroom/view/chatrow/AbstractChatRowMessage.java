/*
 * Renders the sender header and the interactive behavior shared by studio chat rows: portrait,
 * name, role flag, VIP icon and subscribe icon, plus long-press popup menus, double-tap
 * full-screen text and share cards filled from JSON extension objects. Binding starts in
 * loadUserInfo, which tags the portrait and name views with sender id, chat id and message, resets
 * them to placeholders, then asks StudioManager for the member; setUserInfo applies the answer
 * only while the name tag still matches that user. One click listener and one long-click listener
 * dispatch by view id, and every popup item dismisses the row's single PopupWindow before acting.
 * The touch listener stores the last raw touch point, which showPopup uses to place menus for rows
 * near the top of the screen. Long pictures are cropped and masked on a worker thread and cached
 * per row in a four-entry LRU keyed by URL.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.SecretaryChat;
import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.image.PictureMaskInfo;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.statistics.StatisticsManager;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.group.Detail.info.GroupMemberManagerActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.photoalbum.util.PhotoBitmapUtils;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils;
import com.jalrevo.moerfinance.studio.studioroom.FullScreenMessageActivity;
import com.jalrevo.moerfinance.studio.studioroom.VoicePlayer;
import com.jalrevo.moerfinance.studio.studioroom.view.ChatShareArticleView;
import com.jalrevo.moerfinance.studio.studioroom.view.ChatShareStockView;
import com.jalrevo.moerfinance.studio.studioroom.view.ChatShareTopicView;
import com.jalrevo.moerfinance.studio.studioroom.view.GiftMessageView;
import com.jalrevo.moerfinance.studio.studioroom.view.SendGiftMessageViewGroup;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareArticleView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareArticleView2;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareArticleView3;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareBigEventView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareCommentaryView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareCouponCardView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareGroupView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareNewsflashCommentView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareNewsflashView;
import com.jalrevo.moerfinance.studio.studioroom.view.ShareQuestionView;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must call initUserViews on their inflated content before bindCommonViews or
 * bindSystemRow, because those methods dereference the header view fields without checks (except
 * the broadcast view in resetViews).
 */
public abstract class AbstractChatRowMessage extends MoerAbstractChatRow {

    protected TextView roleFlag;
    protected LinearLayout userBadges;
    private TextView usernameView;
    private ImageView portraitView;
    private ImageView userTypeView;
    /**
     * May be null when the row layout has no broadcast animation view; resetViews checks for that,
     * while bindSystemRow needs it to be present.
     */
    private ImageView broadcastAnimView;
    //订阅
    private ImageView subscribeView;


    //双击全屏查看文字消息
    private final GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Only TXT messages open the full-screen view, and they pass the rendered text
                    // built from the body and the ext objects; returning false for other types
                    // leaves the double tap unhandled.
                    if (getMessage().getMessageType() == StudioMessage.Type.TXT) {
                        Intent intent = new Intent(getContext(), FullScreenMessageActivity.class);
                        intent.putExtra("messageContentString", ((TextMessageBody) getMessage().getBody()).getText(getMessage().getExtObjects()));
                        getContext().startActivity(intent);
                        return true;
                    }
                    return false;
                }
            });

    /**
     * Created lazily by ensurePopupWindow and kept for the life of the row; each menu just swaps
     * its content view, so only one menu per row can be open at a time.
     */
    private PopupWindow popupWindow;

    /**
     * Plain string comparison against a fixed set of type codes; type must be non-null because
     * equals is called on it, and any code not listed gives false.
     */
    protected boolean isNotificationType(String type) {
        if (type.equals("107")
                || type.equals("118")
                || type.equals("120")
                || type.equals("119")
                || type.equals("126")
                || type.equals("127")
                || type.equals("128")
                || type.equals("129")) {
            return true;
        }
        return false;
    }

    /**
     * Same contract as isNotificationType: non-null type, exact string match, false for anything
     * not listed.
     */
    protected boolean isCommunicationType(String type) {
        return type.equals("111") || type.equals("116")
                || type.equals("117");
    }

    public AbstractChatRowMessage(Context context, StudioMessage message, StudioMessage prev) {
        super(context, message, prev);
        // Builds the mask cache up front, so the null check in loadLongPicture always finds a
        // cache after construction.
        getLruCacheMaskBitmaps();
    }




    //聊天行文字长按弹框
    private View getTextOnLongClickContentView() {

        // Inflated with no parent because the view becomes a PopupWindow's content; showPopup
        // measures it afterwards. Both items share clickListener, which dismisses the popup before
        // replying or copying.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_chat_row_text, null);
        view.findViewById(R.id.reply).setOnClickListener(clickListener);
        view.findViewById(R.id.copy).setOnClickListener(clickListener);

        return view;
    }

    private View getTextOnMasterLongClickContentView() {

        // Variant used for the session owner in master mode: reply is split into the studio and
        // communication targets, each routed to its own OnReplyClickListener callback.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_chat_row_text_on_master, null);
        view.findViewById(R.id.reply_studio).setOnClickListener(clickListener);
        view.findViewById(R.id.reply_communication).setOnClickListener(clickListener);
        view.findViewById(R.id.copy).setOnClickListener(clickListener);

        return view;
    }


    private View getOnLongClickCopyContentView() {

        // Copy-only menu, used when no reply listener is set or the message kind is a description
        // message.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_chat_row_single_copy, null);
        view.findViewById(R.id.copy).setOnClickListener(clickListener);

        return view;
    }

    /**
     * True only when the message's chat is known locally, has an owner, and that owner's id equals
     * the current user's id; a missing session or owner gives false.
     */
    private boolean isOwnSession(){
       String id=getMessage().getConversationId();
       ChatSession chatSession=StudioManager.getInstance().findChat(id);
       if (chatSession!=null && chatSession.getOwner()!=null&&UserDataManager.getInstance().getUserData().getUserId().equals(chatSession.getOwner().getId())){
           return true;
       }
       return false;
    }

    //长按弹出菜单
    private View getVoiceLongClickContentView() {

        // Fresh view per long press; for any route other than 0 or 2 the label keeps the layout's
        // default text.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_chat_row_voice, null);
        TextView textView = view.findViewById(R.id.play);
        // The label names the route a tap would switch to, matching the route toggle in the play
        // handler.
        if (StudioManager.getInstance().getVoiceRoute() == 0) {
            textView.setText(com.jalrevo.pay.R.string.speakers);
        } else if (2 == StudioManager.getInstance().getVoiceRoute()) {
            textView.setText(com.jalrevo.pay.R.string.handset_play);
        }
        textView.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Shared by all long-press menus: sets the content, measures it to learn its natural size,
     * picks a position from the anchor's place on screen, then registers the popup with
     * StudioManager.
     */
    private void showPopup(View contentView, View anchorView) {
        ensurePopupWindow();
        popupWindow.setContentView(contentView);

        // UNSPECIFIED lets the content report its wrap-content size before it is attached, which
        // the offsets below need.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(width, height);
        int offsetSmall = DimenUtils.dpToPx(5);

        int[] anchorViewLocation = new int[2];
        anchorView.getLocationInWindow(anchorViewLocation);
        // getLocationInWindow gives the anchor's top-left; a top edge above one third of
        // DimenUtils.screenHeight counts as near the top of the screen.
        if (anchorViewLocation[1] < DimenUtils.screenHeight / 3) {
            //根据指尖位置定弹窗位置
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) rawTouchX - contentView.getMeasuredWidth() / 2 - offsetSmall,
                    (int) rawTouchY - contentView.getMeasuredHeight() - offsetSmall);
        } else {
            // With offsetLarge 18 px, popup width 200 and anchor width 300, dx is min(18, 300 - 36
            // - 100) = 18; for a 100 px wide anchor it becomes 100 - 36 - 100 = -36, shifting the
            // popup left.
            int offsetLarge = DimenUtils.dpToPx(6);
            int dx = Math.min(offsetLarge, (anchorViewLocation[0] + anchorView.getWidth()) -  (anchorViewLocation[0] + offsetLarge*2 + contentView.getMeasuredWidth()/2));
            // showAsDropDown starts below the anchor, so subtracting the anchor height, the popup
            // height and the small offset lifts the popup to sit just above the anchor's top edge.
            int dy = - anchorView.getHeight() - contentView.getMeasuredHeight() - offsetSmall;
            popupWindow.showAsDropDown(anchorView, dx, dy);
        }
        // Makes the open popup reachable through StudioManager; the dismiss listener set in
        // ensurePopupWindow clears it again.
        StudioManager.getInstance().setPopupWindow(popupWindow);
    }

    private void ensurePopupWindow() {
        if (popupWindow == null) {
            // Wrap-content size in both directions, so the measured content decides the window
            // size.
            popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focusable means the popup takes focus while shown, so the back key closes it before
            // reaching the screen beneath.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the registration made in showPopup whenever the popup closes, whether
                    // from a menu item or an outside touch.
                    StudioManager.getInstance().setPopupWindow((PopupWindow) null);
                }
            });
            popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(com.jalrevo.core.R.drawable.list_selector_transparent));
        }
    }

    //订阅图标曝光只统计一次
    private Boolean subscribeTrackPending = true;


    /**
     * Handles header taps and popup menu items by view id; popup items rely on the dismiss at the
     * top so the menu closes before the action runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.subscribe://点击订阅
                    if (getSubscribeClickListener() != null) {
                        // The tag is the studio id stored in setUserInfo when the icon was made
                        // visible.
                        getSubscribeClickListener().onSubscribeClick((String) v.getTag());
                    }
                    EventTracker.onEvent(getContext(), EventIds.SUBSCRIBE_ICON_CLICK);//订阅图标点击量
                    break;
                case com.jalrevo.pay.R.id.portrait:
                case R.id.user_name://点击进入用户完整资料或群成员信息
                    // These tags are written by loadUserInfo; a view bound before that has no
                    // message tag and the tap does nothing.
                    StudioMessage message = (StudioMessage) v.getTag(com.jalrevo.lib.R.id.chat_type);
                    if (message != null) {
                        Intent intent;
                        // && binds tighter than ||, so a one-to-one chat always opens the user
                        // detail, and any other chat type does so only when the provider prefers
                        // it; otherwise the group member page gets the tagged user and chat ids.
                        if (message.getChatType() == StudioMessage.ChatType.Chat
                                || getActionAbilityProvider() != null && getActionAbilityProvider().prefersUserDetail()) {
                            intent = new Intent(getContext(), UserDetailActivity.class);
                            intent.putExtra("theId", message.getSender());
                        } else {
                            intent = new Intent(getContext(), GroupMemberManagerActivity.class);
                            intent.putExtra("theId", (String) v.getTag(com.jalrevo.lib.R.id.tag_first));
                            intent.putExtra("chatId", (String) v.getTag(com.jalrevo.lib.R.id.tag_second));
                        }
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.reply://回复
                    if (getOnReplyClickListener() != null && getMessage().isOperable()) {
                        // The reply name is whatever the name view shows: remark or nickname after
                        // the member loads, or the raw sender id set by resetViews until then.
                        getOnReplyClickListener().onReplyClick(getMessage(), getUsername().getText().toString().trim());
                    }
                    break;
                case R.id.copy:
                    // Non-text messages copy nothing even though the menu offers Copy.
                    if (getMessage().getMessageType() == StudioMessage.Type.TXT) {
                        copyToClipboard(((TextMessageBody) getMessage().getBody()).getText(getMessage().getExtObjects()), getContext());
                    }
                    break;
                // 下面的回复主持人和回复交流使用
                case R.id.reply_studio:
                    if (getOnReplyClickListener() != null && getMessage().isOperable()) {
                        getOnReplyClickListener().onReplyStudio(getMessage(), getUsername().getText().toString().trim());
                    }
                    break;
                case R.id.reply_communication:
                    if (getOnReplyClickListener() != null && getMessage().isOperable()) {
                        getOnReplyClickListener().onReplyCommunication(getMessage(), getUsername().getText().toString().trim());
                    }
                    break;
                case R.id.play://切换扬声器/听筒播放语音
                    // Marked pending on every tap, including when the current route is neither 0
                    // nor 2 and nothing switches.
                    StudioManager.getInstance().setRouteTipPending(true);
                    // Only routes 0 and 2 switch, each to the other. Any other
                    // route leaves playback unchanged.
                    if (StudioManager.getInstance().getVoiceRoute() == 0) {
                        StudioManager.getInstance().setVoiceRoute(2);
                        // The player is passed the route value just left, 0 here and 2 in the
                        // branch below, after StudioManager has stored the new one.
                        VoicePlayer.getInstance().onAudioRouteChanged(0);
                    } else if (2 == StudioManager.getInstance().getVoiceRoute()) {
                        StudioManager.getInstance().setVoiceRoute(0);
                        VoicePlayer.getInstance().onAudioRouteChanged(2);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Looks the header views up inside the message content view; an id missing from a layout
     * leaves its field null.
     */
    public void initUserViews() {
        portraitView = (ImageView) getMessageContentView().findViewById(com.jalrevo.pay.R.id.portrait);
        usernameView = (TextView) getMessageContentView().findViewById(R.id.user_name);
        roleFlag = (TextView) getMessageContentView().findViewById(R.id.role_flag);
        userTypeView = (ImageView) getMessageContentView().findViewById(R.id.user_type);
        userBadges = (LinearLayout) getMessageContentView().findViewById(R.id.user_badges);
        subscribeView = (ImageView) getMessageContentView().findViewById(R.id.subscribe);

        broadcastAnimView = (ImageView) getMessageContentView().findViewById(R.id.broadcast_gift_message_anim);
    }


    public void copyToClipboard(String msg, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying, and msg must be non-null because trim is called on
        // it.
        manager.setText(msg.trim());
    }


    public String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText() on an empty clipboard may be null, which gives an empty string.
        CharSequence text = manager.getText();
        return text == null ? "" : text.toString().trim();
    }

    public TextView getUsername() {
        return usernameView;
    }

    public void setUsername(TextView usernameView) {
        this.usernameView = usernameView;
    }

    public ImageView getPortrait() {
        return portraitView;
    }

    public void setPortrait(ImageView portraitView) {
        this.portraitView = portraitView;
    }
    public ImageView getSubscribeIcon() {
        return subscribeView;
    }

    /**
     * Subclasses feed touch events here; only double tap is acted on, through the listener above.
     */
    public GestureDetector getGestureDetector() {return gestureDetector;}

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return longClickListener;
    }
    /**
     * Always returns true, so a long press is consumed and no click fires after it, even when no
     * menu is shown.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.receive_message:
                case R.id.receive_message_container:
                case R.id.send_message:
                case R.id.send_message_container:

                    // Non-operable messages get no menu but still consume the long press. For
                    // operable ones the checks run in order: no reply listener, then description
                    // kind, each giving the copy-only menu; then ownership and master mode choose
                    // between the two reply menus.
                    if (getMessage().isOperable()) {
                        if(getOnReplyClickListener() == null){
                            //长按复制
                            showPopup(getOnLongClickCopyContentView(), v);
                            return true;
                        }
                        if("DescriptionMessage".equals(getMessage().getMessageKind())){
                            //长按复制
                            showPopup(getOnLongClickCopyContentView(), v);
                            return true;
                        }

                        // Master mode matters only for the session owner; everyone else gets the
                        // plain reply and copy menu.
                        if (isOwnSession()){
                            if (getOnReplyClickListener().isMasterMode()){
                                //长按复制添加回复主持人和回复交流
                                showPopup(getTextOnMasterLongClickContentView(), v);
                            }else {
                                //长按复制，回复
                                showPopup(getTextOnLongClickContentView(), v);
                            }
                        }else {
                            //长按复制，回复
                            showPopup(getTextOnLongClickContentView(), v);
                        }
                    }
                    return true;
                case com.jalrevo.pay.R.id.portrait://长按头像
                    // The sender id is the tag set by loadUserInfo; an empty tag ends the gesture
                    // without any action.
                    String userId = (String) v.getTag(com.jalrevo.lib.R.id.tag_first);
                    if (TextUtils.isEmpty(userId)) return true;
                    // The user must already be in the room cache for this chat; a user not cached,
                    // or no portrait listener, falls through to the shared return true.
                    StudioUser user = StudioManager.getInstance().getRoomCache(getMessage().getConversationId()).get(userId);
                    if (user != null) {
                        if (getPortraitLongClickListener() != null) {
                            getPortraitLongClickListener().onPortraitLongClick(user);
                            return true;
                        }
                    }
                    break;
                case R.id.bubble:
                    // The voice bubble's menu toggles playback between speaker and handset via the
                    // play case in clickListener.
                    showPopup(getVoiceLongClickContentView(), v);
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    /**
     * Raw screen coordinates from the latest touch on a view using touchListener; they stay 0
     * until the first touch and are read by showPopup for rows near the top.
     */
    private float rawTouchX;
    private float rawTouchY;

    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            setRawTouchX(event.getRawX());
            setRawTouchY(event.getRawY());
            // Returning false leaves the event to the view's own click and long-click handling, so
            // recording the point changes no behavior.
            return false;
        }
    };

    public void setRawTouchY(float rawTouchY) {
        this.rawTouchY = rawTouchY;
    }

    public void setRawTouchX(float rawTouchX) {
        this.rawTouchX = rawTouchX;
    }

    private GiftMessageView giftView;

    private SendGiftMessageViewGroup giftGroupView;
    private ShareGroupView groupView;
    private ShareQuestionView questionView;

    private ShareCouponCardView couponCardView;
    private ChatShareArticleView chatArticleView;
    private ShareArticleView articleView;
    private ChatShareTopicView topicView;
    private ShareBigEventView bigEventView;
    private ShareNewsflashCommentView newsflashCommentView;
    private ShareNewsflashView newsflashView;
    private ShareArticleView3 articleView3;
    private ShareCommentaryView commentaryView;
    private ShareArticleView2 articleView2;
    private ChatShareStockView stockShareView;

    /**
     * Unlike the other share cards, the coupon card re-inflates its root and re-attaches on every
     * bind. The studio id always comes from the message's chat id.
     */
    public void showShareCouponCard(JSONObject exts, FrameLayout couponCardLayout, boolean right, String createUserId) {
        // The card object is kept, but unlike the others it is re-inflated, re-attached and given
        // studio id, creator and side on every call.
        if (couponCardView == null) {
            couponCardView = new ShareCouponCardView(getContext());
        }
        couponCardView.setRight(right);
        couponCardView.setStudioId(getMessage().getConversationId());
        couponCardView.setCreateUserId(createUserId);
        couponCardView.inflateRootView(null);
        couponCardView.onAttach();
        couponCardView.setData(exts);
        // Clearing the container first keeps exactly one card in it, even when the same container
        // is rebound for a recycled row.
        couponCardLayout.removeAllViews();
        couponCardLayout.addView(couponCardView.getRootView());
        couponCardLayout.setVisibility(VISIBLE);
    }

    public void showShareCouponCard(JSONObject exts, FrameLayout couponCardLayout, boolean right) {
        // Same as the four-argument form with no creator id.
        showShareCouponCard(exts, couponCardLayout, right, null);
    }

    /**
     * The card pattern shared by the methods below: create, inflate and attach once per row, then
     * rebind data, empty the container, add the card root and show the container on every call.
     */
    public void showShareArticle2(JSONObject articleObj, FrameLayout articleLayout) {
        if (articleView2 == null) {
            articleView2 = new ShareArticleView2(getContext());
            articleView2.inflateRootView(null);
            articleView2.onAttach();
        }
        articleView2.bindArticle(articleObj);
        articleLayout.removeAllViews();
        articleLayout.addView(articleView2.getRootView());
        articleLayout.setVisibility(VISIBLE);
    }

    public void showShareCommentary(JSONObject commentaryObj, FrameLayout commentaryLayout) {
        if (commentaryView == null) {
            commentaryView = new ShareCommentaryView(getContext());
            commentaryView.inflateRootView(null);
            commentaryView.onAttach();
        }
        // Rebinding replaces the previous commentary's data on the same view instance kept by this
        // row.
        commentaryView.bindCommentary(commentaryObj);
        commentaryLayout.removeAllViews();
        commentaryLayout.addView(commentaryView.getRootView());
        commentaryLayout.setVisibility(VISIBLE);
    }

    public void showShareArticle3(JSONObject articleObj, FrameLayout articleLayout) {
        if (articleView3 == null) {
            articleView3 = new ShareArticleView3(getContext());
            articleView3.inflateRootView(null);
            articleView3.onAttach();
        }
        // Only the data changes between calls; the inflated view and its attach happen once.
        articleView3.setData(articleObj);
        articleLayout.removeAllViews();
        articleLayout.addView(articleView3.getRootView());
        articleLayout.setVisibility(VISIBLE);
    }

    public void showShareNewsflashComment(JSONObject newsflashObj, FrameLayout newsflashLayout) {
        if (newsflashCommentView == null) {
            newsflashCommentView = new ShareNewsflashCommentView(getContext());
            newsflashCommentView.inflateRootView(null);
            newsflashCommentView.onAttach();
        }
        // Same one-time inflate and attach; each call only rebinds the data.
        newsflashCommentView.setData(newsflashObj);
        newsflashLayout.removeAllViews();
        newsflashLayout.addView(newsflashCommentView.getRootView());
        newsflashLayout.setVisibility(VISIBLE);
    }

    public void showShareBigEvent(JSONObject exts, FrameLayout bigEventLayout) {
        if (bigEventView == null) {
            bigEventView = new ShareBigEventView(getContext());
            bigEventView.inflateRootView(null);
            bigEventView.onAttach();
        }
        // The event JSON is bound onto the row's single big-event card.
        bigEventView.bindEvent(exts);
        bigEventLayout.removeAllViews();
        bigEventLayout.addView(bigEventView.getRootView());
        bigEventLayout.setVisibility(VISIBLE);
    }


    public void showShareTopic(JSONObject topicObj, FrameLayout topicLayout) {
        if (topicView == null) {
            topicView = new ChatShareTopicView(getContext());
            topicView.inflateRootView(null);
            topicView.onAttach();
        }
        // Reuses the row's single topic card, replacing its topic each time.
        topicView.setTopic(topicObj);
        topicLayout.removeAllViews();
        topicLayout.addView(topicView.getRootView());
        topicLayout.setVisibility(VISIBLE);
    }

    public void showShareNewsflash(JSONObject newsflashObj, FrameLayout newsflashLayout) {
        if (newsflashView == null) {
            newsflashView = new ShareNewsflashView(getContext());
            newsflashView.inflateRootView(null);
            newsflashView.onAttach();
        }
        // Same create-once, rebind-always pattern for newsflash cards.
        newsflashView.setData(newsflashObj);
        newsflashLayout.removeAllViews();
        newsflashLayout.addView(newsflashView.getRootView());
        newsflashLayout.setVisibility(VISIBLE);
    }


    public void showShareArticle(JSONObject exts, FrameLayout articleLayout) {
        if (articleView == null) {
            articleView = new ShareArticleView(getContext());
            articleView.inflateRootView(null);
            articleView.onAttach();
        }
        // The whole ext object is handed to the card to read its share fields.
        articleView.setShareData(exts);
        articleLayout.removeAllViews();
        articleLayout.addView(articleView.getRootView());
        articleLayout.setVisibility(VISIBLE);
    }

    public void showChatArticle(JSONObject exts, FrameLayout articleLayout) {
        if (chatArticleView == null) {
            chatArticleView = new ChatShareArticleView(getContext());
            chatArticleView.inflateRootView(null);
            chatArticleView.onAttach();
        }

        // Chat-article cards follow the same pattern with their own view type.
        chatArticleView.setArticle(exts);
        articleLayout.removeAllViews();
        articleLayout.addView(chatArticleView.getRootView());
        articleLayout.setVisibility(VISIBLE);
    }

    public void showShareQuestion(JSONObject exts, FrameLayout questionLayout, boolean isSender, boolean leftMaster) {
        if (questionView == null) {
            questionView = new ShareQuestionView(getContext());
            questionView.inflateRootView(null);
            questionView.onAttach();
        }
        // Layout flags are applied before setData on every call, so a recycled card picks up the
        // current side and sender state before it is filled.
        questionView.setMasterLeft(leftMaster);
        questionView.setSent(isSender);

        questionView.setData(exts);
        questionLayout.removeAllViews();
        questionLayout.addView(questionView.getRootView());
        questionLayout.setVisibility(VISIBLE);
    }

    public void showGiftMessage(JSONObject exts, FrameLayout giftLayout, String value) {
        if (giftView == null) {
            giftView = new GiftMessageView(getContext());
            giftView.inflateRootView(null);
            giftView.onAttach();
        }

        // The value string and ext object are both handed to the gift card on each bind.
        giftView.bindGift(value, exts);
        giftLayout.removeAllViews();
        giftLayout.addView(giftView.getRootView());
        giftLayout.setVisibility(VISIBLE);
    }

    public void showSendGift(JSONObject exts, FrameLayout giftLayout, String value) {
        if (giftGroupView == null) {
            giftGroupView = new SendGiftMessageViewGroup(getContext());
            giftGroupView.inflateRootView(null);
            giftGroupView.onAttach();
        }

        // Same pattern for the send-gift group, binding the value and ext object together.
        giftGroupView.bind(value, exts);
        giftLayout.removeAllViews();
        giftLayout.addView(giftGroupView.getRootView());
        giftLayout.setVisibility(VISIBLE);
    }

    public void showShareGroup(JSONObject exts, FrameLayout groupLayout) {
        if (groupView == null) {
            groupView = new ShareGroupView(getContext());
            groupView.inflateRootView(null);
            groupView.onAttach();
        }

        // The group JSON replaces the previous group shown on this row's card.
        groupView.bindGroup(exts);
        groupLayout.removeAllViews();
        groupLayout.addView(groupView.getRootView());
        groupLayout.setVisibility(VISIBLE);
    }

    /**
     * Unlike the others, this card is attached on every bind rather than once. isList is unboxed,
     * so it must be non-null, and getJSONObject throws JSONException for a list entry that is not
     * an object.
     */
    public void showShareStock(JSONObject stockObj, FrameLayout stockLayout, Boolean isList) throws
            JSONException {
        if (stockShareView == null) {
            stockShareView = new ChatShareStockView(getContext());
            stockShareView.inflateRootView(null);
        }
        if (isList) {
            // List form reads data.list and the top-level gid; with a missing or empty list the
            // card is not rebound but is still added to the layout below.
            JSONObject stockData = stockObj.optJSONObject("data");
            JSONArray stockArr = stockData != null ? stockData.optJSONArray("list") : null;

            if (stockArr != null && stockArr.length() > 0) {
                ArrayList<StockInfo> stocks = new ArrayList<>();
                for (int i = 0; i < stockArr.length(); i++) {
                    stocks.add(buildStockInfo(stockArr.getJSONObject(i)));
                }
                stockShareView.setStocks(stocks);
                stockShareView.onAttach();
                stockShareView.setGroupId(stockObj.optString("gid"));
                stockShareView.updateVisibility(true, true);

            }
        } else {

            // Single form reads the stock fields straight from the object; an empty total chooses
            // the one-stock layout, any non-empty total the other.
            stockShareView.setStock(buildStockInfo(stockObj));

            stockShareView.onAttach();
            stockShareView.setGroupId(stockObj.optString("gid"));

            String total = stockObj.optString("total");
            if (StringUtils.isEmpty(total)) {
                //没有总数时显示只有一支股票的布局
                stockShareView.updateVisibility(false,false);

            }else {
                stockShareView.updateVisibility(false, true);
            }


        }


        stockLayout.removeAllViews();
        stockLayout.addView(stockShareView.getRootView());
        stockLayout.setVisibility(VISIBLE);
    }


    /**
     * Per-row cache of masked long-picture bitmaps and their view widths, keyed by URL and capped
     * at four entries.
     */
    private LruCache<String, PictureMaskInfo> maskBitmapCache;
    private ImageView maskImageView;
    private ImageView longPictureIcon;
    /**
     * URL of the most recent loadLongPicture call; masking results for any other URL are dropped
     * on the UI thread.
     */
    private String boundLongPictureUrl;


    /** The preview text of a message the user can't see, clickable to subscribe to the chat. */
    public SpannableStringBuilder buildHiddenText(String previewText) {
        // A null preview becomes an empty builder so the subscribe spans still have a non-null
        // text to work on.
        SpannableStringBuilder spannable = new SpannableStringBuilder(previewText == null ? "" : previewText);
        ChatRichTextUtils.applySubscribeSpans(getContext(), getMessage().getConversationId(), spannable);
        return spannable;
    }

    public SpannableStringBuilder buildPrivateMessageText(int showType) {
        SpannableStringBuilder spannable;
        // showType 8 selects the private-message string; any other value gets the
        // private-communication string, and both get subscribe spans for this chat.
        if (showType == 8) {
            spannable = new SpannableStringBuilder(getContext().getString(com.jalrevo.pay.R.string.a_private_message));
        } else {
            spannable = new SpannableStringBuilder(getContext().getString(com.jalrevo.pay.R.string.a_private_communication_message));
        }
        ChatRichTextUtils.applySubscribeSpans(getContext(), getMessage().getConversationId(), spannable);
        return spannable;
    }


    /**
     * Returns false, leaving textView untouched, when no spannable can be built from msg and extp.
     * On success the text becomes "<name>: <message>" with emoji parsed and links pressable.
     */
    public boolean bindTextMessage(JSONObject exts, TextView textView) {
        // optString gives an empty string for missing keys, and extp may be null; StudioUtils
        // decides whether a spannable can be built.
        String uid = exts.optString("uid");
        String name = exts.optString("nick_name");
        String msg = exts.optString("msg");
        JSONObject extp = exts.optJSONObject("extp");
        SpannableStringBuilder spannable = StudioUtils.buildSpannableMessage(getContext(), extp, msg, getMessage().getConversationId());

        if (spannable == null) return false;

        StudioUser user = StudioManager.getInstance().getRoomCache(getMessage().getConversationId()).get(uid);

        SpannableStringBuilder senderName;
        if (user != null) {
            // A cached room user wins over the JSON name, and within it the remark name wins over
            // the nickname. Example: uid "42", empty nick_name, no cache entry and msg "hi" give
            // "42: hi".
            senderName = new SpannableStringBuilder(StringUtils.isEmpty(user.getRemarkName()) ? user.getNickName() : user.getRemarkName());
        } else {
            senderName = !StringUtils.isEmpty(name) ? new SpannableStringBuilder(name) : new SpannableStringBuilder(uid);
        }
        senderName.append(": ");
        spannable.insert(0, senderName);

        textView.setText(EmojiUtils.parseEmoji(getContext(), spannable), TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        return true;
    }

    private StockInfo buildStockInfo(JSONObject obj) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.setStockCode(obj.optString("stock"));
        // Reads "stock_name" when that key is non-empty, otherwise falls back to "name".
        stockInfo.setStockName(obj.optString(StringUtils.isEmpty(obj.optString("stock_name")) ? "name" : "stock_name"));
        stockInfo.setCurrentPrice(obj.optString("price"));
        // The raw change value is substituted into the rise-and-fall resource string rather than
        // shown as is.
        stockInfo.setChangeRate(String.format(getResources().getString(com.jalrevo.pay.R.string.rise_and_fall), obj.optString("change")));
        return stockInfo;
    }

    /**
     * The target views are stored in fields, and a load that finishes after a later call bound
     * another picture is dropped. On a cache hit the stored width and masked bitmap are reused. A
     * miss shows a placeholder while the bitmap loads.
     */
    public void loadLongPicture(final String bitMapUrl, final ImageView openImageIv, final int maskResId, ImageView longPictureView) {
        // These fields are overwritten on every call, so the worker in applyMask writes into
        // whichever views and URL the row is bound to when it finishes.
        maskImageView = openImageIv;
        longPictureIcon = longPictureView;
        boundLongPictureUrl = bitMapUrl;
        final PictureMaskInfo maskInfo = new PictureMaskInfo();
        maskInfo.setUrl(bitMapUrl);
        // A cache hit restores the stored width and masked bitmap directly and skips loading;
        // maskInfo for a miss is only cached after masking succeeds.
        if (maskBitmapCache != null && maskBitmapCache.get(bitMapUrl) != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) openImageIv.getLayoutParams();
            PictureMaskInfo cachedMaskInfo = maskBitmapCache.get(bitMapUrl);
            lp.width = cachedMaskInfo.getWidth();
            openImageIv.setImageBitmap(cachedMaskInfo.getBitmap());
            setLongPictureIconVisible(cachedMaskInfo);
        } else {
            // Placeholder shown until masking finishes; on a load failure the error callback below
            // does nothing, so the placeholder stays.
            openImageIv.setImageDrawable(getContext().getResources().getDrawable(com.jalrevo.pay.R.drawable.ic_default_rect));
            ImageLoadUtils.loadBitmap(getContext(), bitMapUrl, new ImageLoader.ImageListener() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    if (bitmap != null) {
                        // Cropping happens in the load callback, before the mask work moves to a
                        // worker thread.
                        applyMask(ImageUtils.cropLongImage(bitmap, maskInfo), maskResId, bitMapUrl, maskInfo);

                    }
                }

                @Override
                public void onDrawableLoaded(Drawable errorDrawable) {

                }
            });
        }

    }

    /**
     * Decodes the mask resource, scales the crop to the target view, fits it to the mask and
     * applies it on a new thread, then hands the result to the UI thread. getContext() must be a
     * BaseActivity or the cast throws.
     */
    private void applyMask(final Bitmap croppedBitmap, final int maskResId, final String bitMapUrl, final PictureMaskInfo maskInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
                final Bitmap bitmap = PhotoBitmapUtils.maskBitmap(maskBitmap, PhotoBitmapUtils.fitToMask(maskBitmap, PhotoBitmapUtils.scaleToView(croppedBitmap, maskImageView)));
                ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the row has since been bound to another URL, so a
                        // slow load cannot overwrite a newer picture or poison the cache.
                        if (!TextUtils.equals(bitMapUrl, boundLongPictureUrl)) {
                            return;
                        }
                        maskImageView.setImageBitmap(bitmap);
                        // The width stored here is whatever the view's layout params hold now, and
                        // cache hits later reuse it as the view width.
                        maskInfo.setWidth(maskImageView.getLayoutParams().width);
                        maskInfo.setBitmap(bitmap);
                        getLruCacheMaskBitmaps().put(bitMapUrl, maskInfo);
                        setLongPictureIconVisible(maskInfo);
                    }

                });
            }
        }).start();
    }

    private void setLongPictureIconVisible(PictureMaskInfo maskInfo) {
        // Uses the long-picture flag stored in maskInfo, so cache hits and fresh loads show the
        // icon the same way.
        longPictureIcon.setVisibility(maskInfo.isLongPicture() ? View.VISIBLE : View.GONE);
    }

    private LruCache<String, PictureMaskInfo> getLruCacheMaskBitmaps() {
        if (maskBitmapCache == null) {
            // LruCache counts each entry as one unless sizeOf is overridden, so this keeps at most
            // four URLs and evicts the least recently used.
            maskBitmapCache = new LruCache<>(4);
        }
        return maskBitmapCache;
    }

    /**
     * Returns the first ext object whose "type" is the string "114", or null; entries that are not
     * objects or lack "type" are skipped by the caught JSONException.
     */
    protected JSONObject findType114Object(StudioMessage message) {
        JSONArray exts = message.getExtObjects();
        if (exts == null) return null;

        for (int i = 0; i < exts.length(); ++i)
            try {
                JSONObject object = exts.getJSONObject(i);
                String type = object.getString("type");
                if ("114".equals(type)) {
                    return object;
                }
            } catch (JSONException ignore) {
            }
        return null;

    }

    /**
     * Binds the sender part of a row: loads the sender's user info (resetting what a recycled row
     * showed) and hooks up portrait and name clicks.
     */
    protected void bindCommonViews(StudioMessage message) {
        // Order matters: loadUserInfo writes the view tags that the click listeners read later.
        loadUserInfo();
        bindPortraitClicks(message);
    }

    protected void bindPortraitClicks(StudioMessage message) {
        getPortrait().setOnClickListener(clickListener);
        // Long-pressing the portrait goes to the portrait case of longClickListener, which reads
        // the sender id tag.
        getPortrait().setOnLongClickListener(getOnLongClickListener());
        getUsername().setOnClickListener(clickListener);
    }

    private void resetViews() {
        // Clears everything a recycled row may still show from a previous sender before the new
        // member arrives.
        roleFlag.setVisibility(View.GONE);
        subscribeView.setVisibility(View.GONE);
        userTypeView.setVisibility(View.GONE);
        userBadges.removeAllViews();
        if (broadcastAnimView != null) {
            broadcastAnimView.setVisibility(View.GONE);
        }
        // Until the member loads, the name shows the raw sender id and the portrait the default
        // image.
        getUsername().setText(getMessage().getSender());
        getPortrait().setImageResource(com.jalrevo.pay.R.drawable.default_portrait);
    }

    private void setUserInfo(StudioUser studioUser) {
        // Applies the user only if the name view is still tagged with this user's id, so a
        // callback that arrives after the row was rebound to another sender is ignored. The tag
        // must be set, which loadUserInfo does first.
        if (studioUser != null && getUsername().getTag(com.jalrevo.lib.R.id.tag_first).equals(studioUser.getId())) {
            //身份标签
            bindRole(studioUser);

            getUsername().setText(StringUtils.isEmpty(studioUser.getRemarkName()) ? studioUser.getNickName() : studioUser.getRemarkName());
            ImageLoadUtils.displayPortrait(studioUser.getPortraitUrl(), getPortrait(), true);

            //订阅图标
             StudioConversation studioConversation = ConversationManager.getInstance().getConversation(getMessage().getConversationId());
            // The subscribe icon needs a provider that allows it and a conversation whose sender
            // matches this message's kind and sender; otherwise it is hidden.
            if (getActionAbilityProvider() != null && getActionAbilityProvider().canShowSubscribe()
                    && studioConversation != null && studioConversation.isSenderMatched(getMessage().getMessageKind(), getMessage().getSender())) {
                // Shown only for a user with a studio id whose chat is unknown locally or not yet
                // subscribed.
                if (!StringUtils.isEmpty(studioUser.getStudioId()) && (StudioManager.getInstance().findChat(studioUser.getStudioId()) == null || !StudioManager.getInstance().findChat(studioUser.getStudioId()).getStudio().isSubscribed())) {
                    getSubscribeIcon().setTag(studioUser.getStudioId());
                    getSubscribeIcon().setVisibility(View.VISIBLE);
                    // The exposure event is sent at most once per row instance; the flag is never
                    // reset.
                    if (subscribeTrackPending){
                        StatisticsManager.getInstance().addNamedEvent(getContext(), EventIds.SUBSCRIBE_ICON_SHOW);//订阅图标加载后埋点、但不重复统计
                        subscribeTrackPending = false;
                    }
                    getSubscribeIcon().setOnClickListener(clickListener);
                } else {
                    getSubscribeIcon().setVisibility(View.GONE);
                }

            } else {
                getSubscribeIcon().setVisibility(View.GONE);
            }


        }

    }

    private void bindRole(StudioUser studioUser) {
        // Hidden first so a recycled row loses its old icon; the branches below may set it again.
        userTypeView.setVisibility(View.GONE);
        String role = studioUser.getRole();
        //添加标签
        if (StudioMessage.ChatType.Chat != getMessage().getChatType()) {
            roleFlag.setVisibility(View.VISIBLE);
            if (studioUser.isPresenter() && getActionAbilityProvider() != null && getActionAbilityProvider().showsHostRoles()) {
                roleFlag.setText(com.jalrevo.pay.R.string.presenter);//主持
                roleFlag.setBackgroundResource(R.drawable.zhibojian_role_admin);
            } else if (studioUser.isGuest() && getActionAbilityProvider() != null && getActionAbilityProvider().showsHostRoles()) {
                roleFlag.setText(com.jalrevo.pay.R.string.guest);//嘉宾
                roleFlag.setBackgroundResource(R.drawable.zhibojian_role_guest);
            } else if (role.equals("2")) {
                roleFlag.setText(com.jalrevo.pay.R.string.administrator);
                roleFlag.setBackgroundResource(R.drawable.zhibojian_role_admin);
            } else if (role.equals("1") && getActionAbilityProvider() != null && getActionAbilityProvider().showsMasterRole()) {

                roleFlag.setBackgroundResource(R.drawable.zhibojian_role_master);

                // With no role title, the fixed text depends on whether the local session type is
                // "2"; a missing session takes the second text.
                if (StringUtils.isEmpty(studioUser.getRoleTitle())) {
                    ChatSession session = StudioManager.getInstance().findChat(getMessage().getConversationId());
                    if (session != null && "2".equals(session.getType())) {
                        roleFlag.setText("群主");
                    } else {
                        roleFlag.setText("播主");
                    }
                } else {
                    roleFlag.setText(studioUser.getRoleTitle());
                }
            } else {
                roleFlag.setVisibility(View.GONE);
            }
            //会员标识
            LoginUtil.setStudioVipIcon(studioUser.getUserType(), userTypeView);

        } else {
            //在普通的一对一聊天中不显示用户身份
            roleFlag.setVisibility(View.GONE);
            // In one-to-one chats the VIP icon comes from the current user for sent messages and
            // from the session for received ones; an unknown session or another session class
            // leaves the icon as hidden at the top.
            ChatSession session = StudioManager.getInstance().findChat(getMessage().getConversationId());
            if(session==null){
                return;
            }
            if(session instanceof  RoomChatSession){
                //显示VIP图标
                LoginUtil.setStudioVipIcon(getMessage().getDirection() == StudioMessage.Direct.SEND ? UserDataManager.getInstance().getUserData().getUserType() : ((RoomChatSession)session).getUserType(), userTypeView);
            }else if(session instanceof SecretaryChat){
                LoginUtil.setStudioVipIcon(getMessage().getDirection() == StudioMessage.Direct.SEND ? UserDataManager.getInstance().getUserData().getUserType() : ((SecretaryChat)session).getSecretaryUserType(), userTypeView);
            }else if(session instanceof ChatMessage){
                LoginUtil.setStudioVipIcon(getMessage().getDirection() == StudioMessage.Direct.SEND ? UserDataManager.getInstance().getUserData().getUserType() : ((ChatMessage)session).getUserType(), userTypeView);
            }

        }
    }

    /**
     * Sets sender id, chat id and message as tags on both portrait and name; clickListener,
     * longClickListener and setUserInfo all read them back.
     */
    protected void loadUserInfo() {
        String userId = getMessage().getSender();
        String chatId = getMessage().getConversationId();

        getPortrait().setTag(com.jalrevo.lib.R.id.tag_first, userId);
        getPortrait().setTag(com.jalrevo.lib.R.id.tag_second, chatId);
        getPortrait().setTag(com.jalrevo.lib.R.id.chat_type, getMessage());

        getUsername().setTag(com.jalrevo.lib.R.id.tag_first, userId);
        getUsername().setTag(com.jalrevo.lib.R.id.tag_second, chatId);
        getUsername().setTag(com.jalrevo.lib.R.id.chat_type, getMessage());

        // Reset happens after tagging, so the placeholder text already matches the tagged sender.
        resetViews();

        // The callback reads getMessage() again, so it uses whatever message the row holds when it
        // runs.
        StudioManager.getInstance().loadMember(chatId, userId, new StudioManager.RoomCallback() {
            //用户info
            @Override
            public void onUserLoaded(StudioUser studioUser) {
                // A found user goes through setUserInfo, whose tag check discards it if the row
                // has moved on.
                if (studioUser != null) {
                    setUserInfo(studioUser);
                } else {
                    StudioUser blankUser = new StudioUser();
                    String id = getMessage().getSender();
                    blankUser.setId(id);
                    blankUser.setRole("0");
                    //设置昵称
                    blankUser.setNickName(id);
                    //房间号
                    blankUser.setRoomId(getMessage().getConversationId());
                    StudioManager.getInstance().putRoomCache(blankUser);

                }
            }
        });

    }

    /**
     * Header for system rows: no role flag or badges, the given nickname and logo, and a VIP icon
     * from level. The layout must contain the broadcast view with an AnimationDrawable, since it
     * is shown and cast unconditionally.
     */
    protected void bindSystemRow(String nickname, String logo, String level) {
        roleFlag.setVisibility(View.GONE);
        broadcastAnimView.setVisibility(View.VISIBLE);

        if (broadcastAnimView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) broadcastAnimView.getDrawable();
            animationDrawable.start();
        }

        userBadges.removeAllViews();
        roleFlag.setVisibility(View.GONE);

        getUsername().setText(nickname);
        // The logo is loaded as a default rectangle image, unlike member portraits loaded with
        // displayPortrait.
        ImageLoadUtils.displayDefaultRect(logo, getPortrait());
        // Uses setVipIcon with a level string, not the studio VIP icon used for members.
        LoginUtil.setVipIcon(level, userTypeView);
    }

}
