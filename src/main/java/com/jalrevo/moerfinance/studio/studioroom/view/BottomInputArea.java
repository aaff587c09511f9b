/*
 * Runs the chat room's bottom input bar: a text input with an emoji panel, a more-functions panel,
 * gift, ask and emotion icons, and a private-message toggle. onInit finds each child view under
 * the root view, builds the emoji panel around the message input and wires the listeners, and it
 * reads readOnly, so setReadOnly must come first. Panel and keyboard changes lead into
 * refreshBottomArea, which picks the expanded or collapsed icon set, reports expansion changes,
 * and in the collapsed state posts a delayed message that tells the hide listener. The ask icon
 * needs both canAsk from the caller and askEnabled, which runTask fetches over HTTP.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.emoji.EmojiLoader;
import com.jalrevo.moerfinance.studio.emoji.EmotionItem;
import com.jalrevo.moerfinance.studio.studioroom.ChatCallback;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomInputArea extends BaseViewGroup {

    private static final String TAG = "ChatBottomView";

    private StudioShareView emotionArea;


    private CheckBox privateCheckBox;

    private TextView sendButton;

    private LinearLayout moreFunctionArea;

    private TextView pushToTalkButton;

    private Button keyboardButton;

    private Button voiceButton;

    private LinearLayout stockContainer;

    /**
     * Whether the soft keyboard counts as open: showInputArea sets it, onHideIme clears it, and
     * isBottomAreaExtended treats true as an expanded state.
     */
    private boolean imeShown;

    private LinearLayout pictureContainer;

    private ImageView moreButton;

    private ChatCallback studioController;

    private LinearLayout privateContainer;

    private ImageView emotionIcon;

    private ImageView giftIcon;

    private ImageView askIcon;

    private EditText messageInput;

    private RelativeLayout couponCardContainer;

    /**
     * Query passed to AskManager in runTask; while it is null or empty, no fetch is made.
     */
    private String askQuestion;

    /**
     * Read by updatePrivateContainer, where the private container shows only when this is true and
     * the area is also expanded.
     */
    private boolean bottomAreaEnabled;

    private OnBottomHideListener bottomHideListener;

    private ImageView firstEnterHint;

    private ImageView firstClickMoreHint;

    /**
     * When true, the collapsed icon set hides the emotion icon and shows the gift icon; onInit
     * sets it to true.
     */
    private boolean giftEnabled;

    /**
     * Comes from the server in runTask; the ask icon shows only while both this and canAsk are
     * true.
     */
    private boolean askEnabled;

    private boolean canAsk;

    private boolean privateStudio;

    private View privateMessageIcon;

    private TextView privateHint;

    /**
     * Delay before the collapse message fires and before a delayed keyboard hide runs.
     */
    public static final long DELAY_MILLIS = 200;

    /**
     * Code of the delayed message posted by refreshBottomArea and consumed in handleMessage.
     */
    public static final int MSG_RESHOW_BOTTOM = 3462;

    /**
     * Delay before the emoji or more-functions panel is shown.
     */
    public static final int DELAY_TIME = 200;

    private OnPrivateChangeListener privateListener;

    /**
     * Read only in onInit, where it sets whether the message input is enabled.
     */
    private boolean readOnly;

    /** Notified when the bottom area's panels open or close (only while expand is enabled). */
    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }

    private ExpandListener expandListener;

    /**
     * While false, notifyExpandChanged reports nothing.
     */
    private boolean expandEnabled;

    /**
     * Last state reported to expandListener; null means nothing has been reported yet, so the next
     * refresh always notifies.
     */
    private Boolean lastExpanded;

    private boolean couponCardClicked;

    private boolean couponCardBadgeShown = true;

    public BottomInputArea(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        sendButton = (TextView) getRootView().findViewById(R.id.send);
        messageInput = (EditText) getRootView().findViewById(R.id.message_content);
        moreButton = (ImageView) getRootView().findViewById(R.id.more);
        pushToTalkButton = (TextView) getRootView().findViewById(R.id.push_to_talk);
        keyboardButton = (Button) getRootView().findViewById(R.id.chat_keyboard);
        voiceButton = (Button) getRootView().findViewById(R.id.chat_voice);
        moreFunctionArea = (LinearLayout) getRootView().findViewById(com.jalrevo.search.R.id.more_function);
        stockContainer = (LinearLayout) getRootView().findViewById(R.id.stock_container);
        pictureContainer = (LinearLayout) getRootView().findViewById(R.id.picture_container);
        firstEnterHint = (ImageView) getRootView().findViewById(R.id.is_first_enter);
        firstClickMoreHint = (ImageView) getRootView().findViewById(R.id.is_first_click_more);
        couponCardContainer = (RelativeLayout) getRootView().findViewById(R.id.coupon_card_container);
        emotionIcon = (ImageView) getRootView().findViewById(R.id.emotion_icon);
        giftIcon = (ImageView) getRootView().findViewById(R.id.gift_icon);
        askIcon = (ImageView) getRootView().findViewById(R.id.ask_icon);
        // Runs before setupListeners because the layout listener's refreshBottomArea reads
        // emotionArea's root view.
        initEmotionArea(messageInput);

        // These views must be found before setupListeners attaches the checked-change listener to
        // privateCheckBox.
        privateContainer = (LinearLayout) getRootView().findViewById(R.id.set_private_container);
        privateCheckBox = (CheckBox) getRootView().findViewById(R.id.set_private);
        privateHint = (TextView) getRootView().findViewById(R.id.set_private_hint);
        privateMessageIcon = getRootView().findViewById(R.id.private_message_icon);

        updateFirstEnterHint();
        setupListeners();
        messageInput.setHint(com.jalrevo.pay.R.string.message_input_hint_normal);
        // readOnly takes effect only here, so a later setReadOnly call does not change the input.
        messageInput.setEnabled(!readOnly);
        giftEnabled = true;
    }

    private void setupListeners() {
        setupClickListeners();
        // Keyboard closing is detected from growth of the root view's layout. For example, bottom
        // moving from 1200 to 1900 px gives 700, which is over the 100dp threshold on a screen
        // where 100dp is 300 px.
        getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.debug(TAG, "onLayoutChange() called with: left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "], oldLeft = [" + oldLeft + "], oldTop = [" + oldTop + "], oldRight = [" + oldRight + "], oldBottom = [" + oldBottom + "]");
                // The view grew by more than 100dp: the soft keyboard has been closed
                if (bottom - oldBottom > DimenUtils.dpToPx(100.0F)) {
                    // The flag is cleared first so that refreshBottomArea sees the keyboard as
                    // gone.
                    onHideIme();
                    refreshBottomArea();
                }
            }
        });
        privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.debug(TAG, "onCheckedChanged() called with: buttonView = [" + buttonView + "], isChecked = [" + isChecked + "]");
                privateMessageIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (privateListener != null) {
                    privateListener.onPrivateChanged(isChecked);
                }
            }
        });

    }

    /**
     * Each of these controls shares the listener returned by the base class's getClickListener.
     */
    private void setupClickListeners() {
        giftIcon.setOnClickListener(getClickListener());
        askIcon.setOnClickListener(getClickListener());
        sendButton.setOnClickListener(getClickListener());
        moreButton.setOnClickListener(getClickListener());
        messageInput.setOnClickListener(getClickListener());
        voiceButton.setOnClickListener(getClickListener());
        keyboardButton.setOnClickListener(getClickListener());
        emotionIcon.setOnClickListener(getClickListener());
        pictureContainer.setOnClickListener(getClickListener());
        stockContainer.setOnClickListener(getClickListener());
        couponCardContainer.setOnClickListener(getClickListener());
    }

    /**
     * Shows the icon without touching the checkbox state.
     */
    public void showPrivateIcon() {
        privateMessageIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The label uses the private-studio text only when the caller is the private master and the
     * room is private; the hint depends on privateStudio alone, so setPrivateStudio must be called
     * first.
     */
    public void updatePrivateTexts(boolean isPrivateMaster) {
        privateCheckBox.setText(isPrivateMaster && privateStudio ? com.jalrevo.pay.R.string.set_private_studio : com.jalrevo.pay.R.string.set_private_communication);
        privateHint.setText(privateStudio ? com.jalrevo.pay.R.string.only_private_user_can_see : com.jalrevo.pay.R.string.only_master_and_private_user_can_see);
    }

    public void setPrivateChecked(boolean checked) {
        // setChecked fires the checked-change listener when the state changes, which also notifies
        // privateListener; the next line sets the icon even when the state is unchanged.
        privateCheckBox.setChecked(checked);
        privateMessageIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public void setPrivateListener(OnPrivateChangeListener privateListener) {
        this.privateListener = privateListener;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // Registers the request code that runTask checks for.
        list.add(new RequestTask(269484057, 0));
        return list;
    }

    /** Applied to the input when the area is initialised. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setPrivateStudio(boolean privateStudio) {
        this.privateStudio = privateStudio;
    }

    /**
     * True gives the normal hint; false gives the communication hint.
     */
    public void setInputHint(boolean master) {
        if (master) {
            messageInput.setHint(com.jalrevo.pay.R.string.message_input_hint_normal);
        } else {
            messageInput.setHint(com.jalrevo.pay.R.string.message_input_hint_communication);
        }
    }

    public void setAskQuestion(String question) {
        this.askQuestion = question;
    }

    @Override
    public void runTask (int what) {
        // Fetches only for the code from getTasks, when asking is allowed and a question is set. A
        // null or empty question skips the request and leaves askEnabled as it was.
        if (what == 269484057 && canAsk && !TextUtils.isEmpty(askQuestion)) {
            // On success the parsed flag goes to setAskEnabled, which refreshes the bottom icons.
            AskManager.getInstance().fetchAskEnabled(askQuestion, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.result.toString());
                    try {
                        setAskEnabled(AskManager.getInstance().parseAskEnabled(response.result.toString()));
                    } catch (MoerException e) {
                       ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failure is only logged; the ask state does not change.
                    Logger.exception(TAG, "onFailure:" + msg, error);
                }
            });
        }
    }

    /**
     * Removes any pending collapse message first, so only the newest refresh's timer can fire. For
     * example, two collapsed refreshes 100 ms apart produce one onBottomHide about 200 ms after
     * the second. An expanded refresh posts nothing, so the hide listener is not called while a
     * panel or the keyboard is open.
     */
    public void refreshBottomArea() {
        Logger.debug(TAG, "reShowBottomAreaButton() called with: ");
        getHandler().removeMessages(MSG_RESHOW_BOTTOM);
        if (isBottomAreaExtended()) {
            showExtendedIcons();
        } else {
            updateBottomIcons();
            getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_RESHOW_BOTTOM), DELAY_MILLIS);
        }
        updatePrivateContainer();
        notifyExpandChanged(isBottomAreaExtended());
    }

    /**
     * Reports only transitions: when lastExpanded is true, another true is dropped and a false is
     * delivered.
     */
    private void notifyExpandChanged(boolean expanded) {
        if (!expandEnabled || expandListener == null) {
            return;
        }
        if (lastExpanded == null || lastExpanded != expanded) {
            lastExpanded = expanded;
            expandListener.onExpandChanged(expanded);
        }
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * Disabling resets lastExpanded, so the first refresh after re-enabling reports the current
     * state even if it matches the old one.
     */
    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
        if (!enabled) {
            lastExpanded = null;
        }
    }

    /** Remembers that the coupon card entry was opened, so its hint is not shown again. */
    public void onCouponCardClicked() {
        couponCardClicked = true;
        hideCouponCardBadge();
    }

    public boolean isCouponCardClicked() {
        return couponCardClicked;
    }

    /** The layout has no separate badge view; the shown-state is kept as a flag. */
    public void hideCouponCardBadge() {
        couponCardBadgeShown = false;
    }

    public boolean isCouponCardBadgeShown() {
        return couponCardBadgeShown;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message is consumed even when no hide listener is set.
        if (msg.what == MSG_RESHOW_BOTTOM) {
            if (bottomHideListener != null) {
                Logger.debug(TAG, "handleMessage() called with: msg = [" + MSG_RESHOW_BOTTOM + "]");
                bottomHideListener.onBottomHide();
            }
            return true;
        }
        return super.handleMessage(msg);
    }

    private void updatePrivateContainer() {
        privateContainer.setVisibility(bottomAreaEnabled && isBottomAreaExtended() ? View.VISIBLE : View.GONE);
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible, so hiding the whole
     * bar also counts as not extended; a shown keyboard flag alone is enough to count as extended.
     */
    private boolean isBottomAreaExtended() {
        Logger.debug(TAG, "isBottomAreaExtended() called with: moreFunction.isShown() || "
                + "emotionArea.getRootView().isShown() || isIMEShown;" + moreFunctionArea.isShown() + " " + emotionArea.getRootView().isShown() + " " + imeShown);
        return moreFunctionArea.isShown() || emotionArea.getRootView().isShown() || imeShown;
    }

    public void updateBottomIcons() {
        // The emotion icon appears only when neither the gift icon nor a usable ask icon is shown.
        // For example, gift on, ask on and canAsk on give gift and ask visible and emotion gone;
        // gift off with ask not allowed leaves only emotion visible.
        emotionIcon.setVisibility(askEnabled && canAsk || giftEnabled ? View.GONE : View.VISIBLE);
        giftIcon.setVisibility(!giftEnabled ? View.GONE : View.VISIBLE);
        askIcon.setVisibility(!askEnabled || !canAsk ? View.GONE : View.VISIBLE);
    }

    /**
     * In the expanded state only the emotion icon is shown.
     */
    public void showExtendedIcons() {
        emotionIcon.setVisibility(View.VISIBLE);
        giftIcon.setVisibility(View.GONE);
        askIcon.setVisibility(View.GONE);
    }

    public void setBottomAreaEnabled(boolean bottomAreaEnable) {
        this.bottomAreaEnabled = bottomAreaEnable;
        // May be called before onInit; the stored flag is then applied on the next refresh.
        if (privateContainer != null) {
            updatePrivateContainer();
        }
    }

    public void setImeShown(boolean imeShown) {
        Logger.debug(TAG, "setIMEShown() called with: isIMEShown = [" + imeShown + "]");
        this.imeShown = imeShown;
    }

    /**
     * Revoking hides the ask icon at once without a refresh; granting shows nothing until the next
     * refreshBottomArea. askIcon is null before onInit.
     */
    public void setCanAsk(boolean canAsk) {
        this.canAsk = canAsk;
        if (!this.canAsk && askIcon != null && askIcon.isShown()) {
            askIcon.setVisibility(View.GONE);
        }
    }

    public void setAskEnabled(boolean enabled) {
        this.askEnabled = enabled;
        refreshBottomArea();
    }

    public void setGiftEnabled(boolean enabled) {
        this.giftEnabled = enabled;
        refreshBottomArea();
    }

    /**
     * Builds the emoji panel on the emotion_area view and routes its clicks into the given input.
     */
    public void initEmotionArea(final EditText input) {
        emotionArea = new StudioShareView(getContext(), EmojiLoader.getEmojis(getContext()));
        emotionArea.setRootView(getRootView().findViewById(R.id.emotion_area));
        emotionArea.onAttach();
        emotionArea.setOnEmotionClickListener(new StudioShareView.EmotionClickListener() {
            @Override
            public void onEmotionClicked(EmotionItem emotion) {
                // The whole inserted text is covered by one image span, so the emoji is drawn as
                // an image while the text stays in the editable. For example, selection 3..3
                // inserts at the cursor, and selection 2..5 replaces those three characters.
                SpannableString spannableString = new SpannableString(emotion.getText());
                ImageSpan span = new ImageSpan(getContext(), emotion.getBitmap());
                spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                input.getEditableText().replace(input.getSelectionStart(),
                        input.getSelectionEnd(), spannableString);
            }

            @Override
            public void onDeleteClicked() {
                // Empty input skips the event entirely.
                if (!TextUtils.isEmpty(input.getText())) {
                    // Simulate a soft keyboard delete key press
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    // Only a key-down event is sent; the EditText's key handling deletes the
                    // selection or the character before the cursor.
                    input.dispatchKeyEvent(event);
                }
            }
        });
    }

    public StudioShareView getEmotionArea() {
        return emotionArea;
    }

    public void hideEmotionArea() {
        emotionArea.getRootView().setVisibility(View.GONE);
        refreshBottomArea();
    }

    public void closePanels() {
        moreFunctionArea.setVisibility(View.GONE);
        emotionArea.getRootView().setVisibility(View.GONE);
        refreshBottomArea();
    }

    public void closeMoreFunctionArea() {
        moreFunctionArea.setVisibility(View.GONE);
        refreshBottomArea();
    }

    /**
     * After the delay, the emoji panel is made visible before closeMoreFunctionArea runs, so the
     * refresh inside it sees the expanded state.
     */
    public void showEmotionAreaDelayed() {
        moreFunctionArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionArea.getRootView().setVisibility(View.VISIBLE);
                closeMoreFunctionArea();
            }
        }, DELAY_TIME);
    }

    /**
     * Only clears the flag; callers that need the icons updated must refresh themselves.
     */
    public void onHideIme() {
        Logger.debug(TAG, "onHideIME() called with: ");
        setImeShown(false);
    }

    /**
     * With delay set, imeShown stays true until the posted runnable runs, so checks made in
     * between still see the keyboard as open.
     */
    public void hideKeyboard(boolean delay) {
        if (delay) {
            messageInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(getContext(), messageInput);
                    onHideIme();
                }
            }, DELAY_MILLIS);
        } else {
            KeyboardUtils.hideSoftInput(getContext(), messageInput);
            onHideIme();
        }
    }

    /**
     * The keyboard flag is cleared before closePanels refreshes, so that refresh sees the
     * collapsed state.
     */
    public void closeInput() {
        hideKeyboard(false);
        closePanels();
    }

    /**
     * After the delay the more panel is shown first, then hideEmotionArea hides the emoji panel
     * and refreshes with the panel already visible.
     */
    public void showMoreFunctionDelayed() {
        moreFunctionArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                moreFunctionArea.setVisibility(View.VISIBLE);
                hideEmotionArea();
            }
        }, BottomInputArea.DELAY_TIME);
    }

    /**
     * The hint stays visible until the preferences record that the more button was clicked.
     */
    public void updateFirstEnterHint() {
        if (!SpManager.getInstance().getStudioPreferences().isMoreClicked()) {
            firstEnterHint.setVisibility(View.VISIBLE);
        } else {
            firstEnterHint.setVisibility(View.GONE);
        }
    }

    /**
     * Picture mode and send mode show exactly one of the send and more buttons; only send mode
     * also hides the first-enter hint.
     */
    public void showPictureMode() {
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        updateFirstEnterHint();
    }

    public void showSendMode() {
        sendButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        firstEnterHint.setVisibility(View.GONE);
    }

    /**
     * True shows keyboardButton and pushToTalkButton and hides voiceButton and messageInput; false
     * does the reverse.
     */
    public void setKeyboardMode(boolean keyboard) {
        keyboardButton.setVisibility(keyboard ? View.VISIBLE : View.GONE);
        pushToTalkButton.setVisibility(keyboard ? View.VISIBLE : View.GONE);
        voiceButton.setVisibility(keyboard ? View.GONE : View.VISIBLE);
        messageInput.setVisibility(keyboard ? View.GONE : View.VISIBLE);
    }

    public void updateFirstClickMoreHint() {
        if (!SpManager.getInstance().getStudioPreferences().isMoreFunctionViewed()) {
            firstClickMoreHint.setVisibility(View.VISIBLE);
        } else {
            firstClickMoreHint.setVisibility(View.GONE);
        }
    }

    public void setCouponVisibility(int visibility) {
        couponCardContainer.setVisibility(visibility);
    }

    public LinearLayout getMoreFunctionArea() {
        return moreFunctionArea;
    }

    public boolean canSendMessage() {
        // VIP users skip checkLoginAndBind because of the short-circuit; the room must also allow
        // sending.
        boolean loginResult = LoginUtil.isVipUser() ||
                LoginUtil.checkLoginAndBind(getContext());

        return loginResult && isStudioAllowed();
    }

    /**
     * With no controller set, sending counts as allowed.
     */
    public boolean isStudioAllowed() {
        if (studioController == null) {
            return true;
        } else {
            return studioController.isSendAllowed();
        }
    }

    public void setStudioController(ChatCallback studioController) {
        this.studioController = studioController;
    }

    public OnBottomHideListener getBottomHideListener() {
        return bottomHideListener;
    }

    public void setBottomHideListener(OnBottomHideListener bottomHideListener) {
        this.bottomHideListener = bottomHideListener;
    }

    /**
     * If the keyboard is already flagged open, this only focuses the input. Otherwise closePanels
     * refreshes with imeShown still false and posts a collapse message; setting the flag and
     * refreshing again removes that message and shows the expanded icons.
     */
    public void showInputArea() {
        setKeyboardMode(false);
        if (!imeShown) {
            closePanels();
            KeyboardUtils.showSoftInput(getContext(), messageInput);
            imeShown = true;
            refreshBottomArea();
        }
        messageInput.requestFocus();
    }

    public interface OnBottomHideListener {
        void onBottomHide();
    }

    private abstract class BottomAreaAction {

        protected abstract void perform();

        /**
         * Marks the more button as clicked before updating the hint so the hint hides, closes the
         * keyboard at once, schedules the more panel after the delay, and returns to text-input
         * mode.
         */
        protected void resetBottomState() {
            SpManager.getInstance().getStudioPreferences().markMoreClicked();
            updateFirstEnterHint();
            hideKeyboard(false);
            showMoreFunctionDelayed();
            updateFirstClickMoreHint();
            setKeyboardMode(false);
        }
    }

    private class PlainAction extends BottomAreaAction {
        @Override
        protected void perform() {
            resetBottomState();
        }
    }

    /**
     * Applies the reset only when canSendMessage passes.
     */
    private class LoggedInAction extends BottomAreaAction {
        @Override
        protected void perform() {
            if (canSendMessage()) {
                resetBottomState();
            }
        }
    }

    public interface OnPrivateChangeListener {
        void onPrivateChanged(boolean isPrivate);
    }
}
