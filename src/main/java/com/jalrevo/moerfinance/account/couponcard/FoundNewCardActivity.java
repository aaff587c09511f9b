/*
 * Screen for creating a cash or discount coupon card and delivering it either into a one-to-one
 * chat or to a studio. parseIntent reads the coupon type and optional groupId. initViews wires the
 * input watchers and starts an asynchronous load of card types, which become one RadioButton per
 * type; the checked button sets selectedType and cardTypeName. The create button checks the fields
 * in a fixed order, then opens the confirmation dialog directly for a private-message entry, or
 * first asks the server to create the coupon and opens the dialog once the parsed CouponCard is
 * stored in coupon. Confirming calls sendCard, which either issues the coupon and posts it as a
 * chat message, or shares the created coupon to the studio with the chosen visibility in
 * shareType.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardItem;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.OneToOneChatActivity;
import com.jalrevo.moerfinance.i.ad.ResultCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

import java.util.List;

/**
 * 新建卡券页面
 */
public class FoundNewCardActivity extends BaseActivity {
    /**
     * Card type code; when the loaded type list holds an item with this code and the page was not
     * opened from a private message, updateUserType shows the visibility selector row.
     */
    public static final String TYPE_STUDIO_CARD = "10";
    private static final int DELAY_MS = 1000;
    /**
     * Handler message posted by showPrompt with a delay and handled in handleMessage to hide the
     * inline prompt again.
     */
    private static final int MSG_HIDE_PROMPT = 4001;
    /**
     * Delay in milliseconds after which a shown prompt is hidden.
     */
    private static final int PROMPT_DURATION_MS = 4000;
    private final String tag = "FoundNewCardActivity";
    private String groupId;                //群组ID
    /**
     * "2" switches the layout, watchers and dialog to discount mode; other values get the cash
     * layout, but the empty-amount check in onClick and the field picked in sendCard and
     * createCoupon test for "1" explicitly.
     */
    private String couponType;           //被传入的卡券类型   1:现金卡券   2:折扣卡券
    /**
     * Starts as the R.string.article text set in updateViews, then becomes the name of the checked
     * type's item; shown in the confirmation dialog.
     */
    private String cardTypeName;            //卡券类别    CouponCardItem中的数据
    /**
     * Set by updateTitleText to the voucher or discount-coupon title, depending on couponType.
     */
    private String titleText;
    private ImageView portraitView;
    private TextView userName;           //用户昵称等用户信息
    private TextView cardTypeLabel;       //卡券类型提示文案
    private TextView offerValueText;
    private RadioGroup couponTypeGroup;           //优惠券类型选择布局     该布局下的几个RadioButton需从网络获取
    private EditText offerValue;           //优惠券价码
    private EditText countEdit;        //优惠券数量
    private EditText discountOfferValue;           //优惠券的折扣
    private EditText sillValue;           //优惠券的门限
    private EditText validityPeriod;           //优惠券生存时间
    private TextView foundCard;           //创建卡券按钮
    private TextView prompt;               //格式错误提示
    private TextView grayPrompt;
    private String[][] matrix;
    private List<CouponCardItem> cardItems;                 //从网络获取的卡券类型的列表
    /**
     * Built lazily on the first showCardDialog call and reused afterwards, so its child views are
     * looked up only once.
     */
    private BaseDialog dialog;                 //创建卡券完成的dialog
    /**
     * Set to an empty string on both branches of initViews and passed unchanged to the studio
     * share call.
     */
    private String shareTarget;
    /**
     * Changed only through updateUserIconState, which keeps it in step with the two selectable
     * icons.
     */
    private int shareType = 1;                // 公开权限：1 全部用户，8 私密用户
    private ImageView allUserIcon;
    private ImageView privacyUserIcon;
    /**
     * Parsed from the create or give-out response; sendMessageToChat and shareToStudio read its
     * id, so it must be set before either runs.
     */
    private CouponCard coupon;
    /**
     * String form of the checked RadioButton's id, which equals the item's code because
     * bindCardTypes uses the code as the view id; null until card types have loaded and one is
     * checked.
     */
    private String selectedType;                // 用户所选择的卡券类型

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_found_coupon_card;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(this.findViewById(R.id.top_bar));
        titleBar.setClickListener(this.getClickListener());
        titleBar.onAttach();
        // The left slot shows a back arrow; clicks go through getClickListener to onClick, where
        // R.id.left finishes the screen and R.id.right opens the help page.
        titleBar.setTitleContent(R.string.common_null,
                com.jalrevo.lib.R.drawable.back_selector_white,
                R.string.create_coupon,
                R.string.common_null,
                0);
        titleBar.showDivider();
        this.setTopBar(titleBar.getView(), false);
    }

    /**
     * Shows the given message, reduces the gray hint's top padding to gap_15 so the layout makes
     * room, and schedules MSG_HIDE_PROMPT after PROMPT_DURATION_MS.
     */
    private void showPrompt(int resId) {
        prompt.setText(resId);
        prompt.setVisibility(View.VISIBLE);
        grayPrompt.setPadding(0, (int) getResources().getDimension(com.jalrevo.lib.R.dimen.gap_15), 0, 0);
        getHandler().sendEmptyMessageDelayed(MSG_HIDE_PROMPT, PROMPT_DURATION_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_HIDE_PROMPT undoes showPrompt: the prompt is hidden, its text cleared, and the gray
        // hint's padding restored to gap_20; other messages go to the base class.
        switch (msg.what) {
            case MSG_HIDE_PROMPT:
                prompt.setVisibility(View.GONE);
                prompt.setText("");
                grayPrompt.setPadding(0, (int) getResources().getDimension(com.jalrevo.lib.R.dimen.gap_20), 0, 0);
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        portraitView = (ImageView) findViewById(R.id.portrait);
        userName = (TextView) findViewById(com.caibuluo.app.R.id.user_name);
        cardTypeLabel = (TextView) findViewById(com.caibuluo.app.R.id.card_type);
        couponTypeGroup = (RadioGroup) findViewById(com.caibuluo.app.R.id.coupon_type_group);
        offerValue = (EditText) findViewById(com.caibuluo.app.R.id.offer_value);
        offerValueText = (TextView) findViewById(com.caibuluo.app.R.id.offer_value_text);
        prompt = (TextView) findViewById(com.caibuluo.app.R.id.prompt);
        foundCard = (TextView) findViewById(com.caibuluo.app.R.id.found_card);
        countEdit = (EditText) findViewById(com.caibuluo.app.R.id.count);
        discountOfferValue = (EditText) findViewById(com.caibuluo.app.R.id.discount_offer_value);
        sillValue = (EditText) findViewById(com.caibuluo.app.R.id.sill_value);
        validityPeriod = (EditText) findViewById(com.caibuluo.app.R.id.validity_period);
        allUserIcon = (ImageView) findViewById(com.caibuluo.app.R.id.all_user_icon);
        privacyUserIcon = (ImageView) findViewById(com.caibuluo.app.R.id.privacy_user_icon);
        grayPrompt = (TextView) findViewById(com.caibuluo.app.R.id.gray_prompt);
        allUserIcon.setOnClickListener(this.getClickListener());
        privacyUserIcon.setOnClickListener(this.getClickListener());
        // Both value fields share one watcher; it branches on couponType rather than on which
        // field fired, so in each mode only the matching field is edited back.
        offerValue.addTextChangedListener(valueWatcher);
        discountOfferValue.addTextChangedListener(valueWatcher);
        // When NumberUtils.isNumber accepts the text and it starts with "0", the first character
        // is dropped, e.g. "05" becomes "5"; setText re-runs this watcher, so "005" goes to "05"
        // and then to "5".
        sillValue.addTextChangedListener(new TextWatcher() {//判断首位不为0
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberUtils.isNumber(s.toString())) {
                    if (s.toString().startsWith("0")) {
                        showPrompt(R.string.amount_of_the_first_is_not_0);
                        sillValue.setText(s.toString().substring(1));
                    }
                }
            }
        });
        foundCard.setOnClickListener(this.getClickListener());
        portraitView.setOnClickListener(this.getClickListener());
        userName.setOnClickListener(this.getClickListener());
        // 如果是私信跳过来的
        if (isPersonalLetter()) {
            countEdit.setText("1");
            countEdit.setEnabled(false);
            shareTarget = "";
            grayPrompt.setVisibility(View.GONE);
        } else {
            countEdit.addTextChangedListener(countWatcher);
            shareTarget = "";
        }
        // updateTitleText reads couponType, which parseIntent sets; loadCardTypes returns at once
        // and fills the radio group when the response arrives.
        updateTitleText();
        loadCardTypes();
    }

    /**
     * 判断是否是从私信会话框传递来的
     */
    private boolean isPersonalLetter() {
        // This extra decides the flow: skip the create request and deliver through
        // requestGiveOutCoupons into a chat instead of sharing to a studio.
        return getIntent().getBooleanExtra("is_personal_letter", false);
    }

    private boolean isPrivateLetter() {
        // Read only by updateUserType, to preselect private visibility (shareType 8) instead of
        // all users.
        return getIntent().getBooleanExtra("is_private_letter", false);
    }

    @Override
    protected void updateViews() {
        // Shows the current user's portrait and nickname, and resets cardTypeName to its default
        // before any type is checked.
        UserProfile userProfile = UserManager.getInstance().getUserProfile();
        ImageLoadUtils.displayDefaultRect(userProfile.getPortraitUrl(), portraitView);
        userName.setText(userProfile.getNickName());
        cardTypeName = getString(R.string.article);
        // Only the value field for the current mode is made visible, together with its hint, unit
        // label and button text.
        if ("2".equals(couponType)) {
            cardTypeLabel.setText(getContext().getResources().getString(R.string.discount));
            discountOfferValue.setHint(getContext().getResources().getString(R.string.single_ticket_discount));
            offerValueText.setText(getContext().getResources().getString(R.string.fold));
            foundCard.setText(getContext().getResources().getString(R.string.generate_discount_coupons));
            discountOfferValue.setVisibility(View.VISIBLE);
        } else {
            cardTypeLabel.setText(getContext().getResources().getString(R.string.the_amount_of));
            offerValue.setHint(getContext().getResources().getString(R.string.single_ticket_denomination));
            offerValueText.setText(getContext().getResources().getString(R.string.yuan));
            foundCard.setText(getContext().getResources().getString(R.string.generate_vouchers));
            offerValue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean parseIntent() {
        // The coupon type extra is required: an empty value makes this return false; groupId may
        // be absent, in which case getTargetGroupId falls back to the current studio.
        couponType = getIntent().getStringExtra("CouponCardType");
        groupId = getIntent().getStringExtra("groupId");
        return !StringUtils.isEmpty(couponType);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleRequest(int requestCode) {
    }

    private void updateTitleText() {
        if ("2".equals(couponType)) {
            titleText = getString(R.string.discount_coupons);
        } else {
            titleText = getString(R.string.vouchers);
        }
    }

    /**
     * Builds the dialog once: the cancel and determine buttons get this activity as listener, so
     * their clicks arrive in onClick. Every call then refreshes all texts from the current inputs,
     * so edits made between two openings are shown.
     */
    private void showCardDialog() {
        if (dialog == null) {
            dialog = new BaseDialog(this);
            dialog.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_card);
            View view = LayoutInflater.from(this).inflate(com.caibuluo.app.R.layout.send_to_studio_card, null);
            view.findViewById(com.caibuluo.app.R.id.cancel).setOnClickListener(this);
            view.findViewById(com.caibuluo.app.R.id.determine).setOnClickListener(this);
            cardTypeText = (TextView) view.findViewById(com.caibuluo.app.R.id.card_type_text);
            cardType = (TextView) view.findViewById(com.caibuluo.app.R.id.card_type);
            cardValue = (TextView) view.findViewById(com.caibuluo.app.R.id.card_value);
            cardValueText = (TextView) view.findViewById(com.caibuluo.app.R.id.card_value_text);
            cardNumber = (TextView) view.findViewById(com.caibuluo.app.R.id.card_number);
            cardReminder = (TextView) view.findViewById(com.caibuluo.app.R.id.card_reminder);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Reminder text follows the entry: private message first, otherwise shareType 1 for all
        // users or the private-studio text for 8.
        if (isPersonalLetter()) {
            cardReminder.setText(getString(R.string.send_to_personal));
        } else {
            if (shareType == 1) {
                cardReminder.setText(getString(R.string.send_to_my_studio));
            } else {
                cardReminder.setText(getString(R.string.send_to_private_studio));
            }
        }
        if ("2".equals(couponType)) {
            cardTypeText.setText(cardTypeName);
            cardType.setText("");
            cardValueText.setText(R.string.fold);
            // A one-character discount gets ".0" appended, so "8" is shown as "8.0" while "8.5" is
            // shown as typed.
            cardValue.setText(discountOfferValue.getText().length() == 1 ? discountOfferValue.getText() + ".0" : discountOfferValue.getText());
            // Discount mode shows the number large (text_34) and the fold unit small (text_11).
            cardValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.lib.R.dimen.text_11));
            cardValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.lib.R.dimen.text_34));
        } else {
            cardTypeText.setText(cardTypeName);
            cardType.setText("");
            // Cash mode puts the amount into cardValueText at the large size and gives cardValue
            // the small size, the reverse of the discount layout.
            cardValueText.setText(offerValue.getText());
            cardValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.lib.R.dimen.text_34));
            cardValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.lib.R.dimen.text_11));
        }
        // Shows the count followed by the localized copies suffix, e.g. "1" plus that suffix for a
        // private-message card.
        cardNumber.setText(countEdit.getText() + getString(R.string.copies));
        dialog.show();
    }

    private void dismissDialog() {
        // Guarded so cancel or sendCard can call it when the dialog was never built or is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                this.finish();
                break;
            case R.id.right:
                getContext().startActivity(new Intent(getContext(), CouponCardHelpActivity.class));
                break;
            // Both the nickname and the portrait open the current user's own detail page, passing
            // the profile id as "theId".
            case com.caibuluo.app.R.id.user_name:
            case R.id.portrait:
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                getContext().startActivity(intent);
                break;
            case com.caibuluo.app.R.id.cancel:
                dismissDialog();
                break;
            // Confirm in the dialog triggers the actual delivery.
            case com.caibuluo.app.R.id.determine:
                sendCard();
                break;
            case com.caibuluo.app.R.id.found_card:
                // Checks run in a fixed order (discount or amount, count, trailing dot, sill,
                // validity); the first failure shows its prompt and stops, so only one message
                // appears per click.
                if (StringUtils.isEmpty(discountOfferValue.getText().toString()) && "2".equals(couponType)) {
                    showPrompt(R.string.please_enter_discount);
                    return;
                }
                if (StringUtils.isEmpty(offerValue.getText().toString()) && "1".equals(couponType)) {
                    showPrompt(R.string.please_enter_vouchers);
                    return;
                }
                if (StringUtils.isEmpty(countEdit.getText().toString())) {
                    showPrompt(R.string.please_enter_count);
                    return;
                }
                if ("2".equals(couponType)) {
                    // The discount is non-empty here because of the first check, so taking its
                    // last character is safe; a value such as "8." is rejected.
                    if (discountOfferValue.getText().toString().substring(discountOfferValue.getText().toString().length() - 1).equals(".")) {
                        showPrompt(R.string.please_enter_the_correct_discount);
                        return;
                    }
                }
                if (StringUtils.isEmpty(sillValue.getText().toString())) {
                    showPrompt(R.string.please_enter_sill);
                    return;
                }
                if (StringUtils.isEmpty(validityPeriod.getText().toString())) {
                    showPrompt(R.string.please_enter_time);
                    return;
                }
                // A private-message card goes straight to the dialog with no create request,
                // because sendCard issues it with requestGiveOutCoupons; otherwise createCoupon
                // creates it first and opens the dialog on success.
                if (isPersonalLetter()) {
                    showCardDialog();
                } else {
                    createCoupon();
                }
                break;
            // The two icons pick the studio visibility; false means all users (1), true means
            // private users (8).
            case com.caibuluo.app.R.id.all_user_icon:
                updateUserIconState(false);
                break;
            case com.caibuluo.app.R.id.privacy_user_icon:
                updateUserIconState(true);
                break;
            default:
                break;
        }
    }

    /**
     * 发送账户卡券
     */
    private void sendCard() {
        // The dialog is closed first so it is not left open behind the loading indicator or the
        // next screen.
        dismissDialog();
        if (isPersonalLetter()) {
            LoadingUtils.show(getContext(), R.string.sending);
            // The give-out request gets the type, the selected card type, the target group, the
            // amount or discount text and the sill; count and validity are not sent. Loading stays
            // shown through sendMessageToChat until openChat or a failure dismisses it.
            CouponCardManager.getInstance().requestGiveOutCoupons(couponType, selectedType, StringUtils.isEmpty(groupId) ? StudioManager.getInstance().getCurrentStudioId() : groupId, ("1".equals(couponType) ? offerValue : discountOfferValue).getText().toString(), sillValue.getText().toString(), new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    try {
                        coupon = CouponCardManager.getInstance().parseCouponCard(response.result.toString());
                        sendMessageToChat();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the server message is logged and shown as a toast, and loading is
                    // dismissed so the user can retry from the form.
                    Logger.exception(tag, "onFailure: " + msg, error);
                    LoadingUtils.dismiss(getContext());
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Studio delivery needs coupon, which createCoupon stores before it opens the dialog.
            shareToStudio();
        }
    }

    /** The chat the card goes to: the groupId extra the card page was opened for, else the current studio. */
    private String getTargetGroupId() {
        return StringUtils.isEmpty(groupId) ? StudioManager.getInstance().getCurrentStudioId() : groupId;
    }

    private void openChat() {
        // The Runnable is posted on countEdit, so it runs on the UI thread after DELAY_MS (1000
        // ms). It sets the reload-history flag for the target group before opening that chat.
        countEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingUtils.dismiss(getContext());
                StudioManager.getInstance().setReloadHistory(getTargetGroupId(), true);
                Intent intent = new Intent(getContext(), OneToOneChatActivity.class);
                intent.putExtra("groupId", getTargetGroupId());
                startActivity(intent);
            }
        }, DELAY_MS);
    }

    /**
     * 发送消息到对方聊天界面
     */
    private void sendMessageToChat() {
        // Posts the issued coupon's id to the target group. The returned message is parsed and
        // added to ConversationManager before the chat opens, so it is already in the local
        // conversation.
        StudioManager.getInstance().sendCouponCard(coupon.getId(), getTargetGroupId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    StudioMessage studioMessage = StudioManager.getInstance().parseStudioMessage(response.result.toString());
                    ConversationManager.getInstance().addMessage(studioMessage);
                    openChat();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(tag, "onFailure: " + msg, error);
                LoadingUtils.dismiss(getContext());
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void shareToStudio() {
        // Arguments are the share target, target group, null, the created coupon's id and
        // shareType as text, so "1" or "8". Success opens the studio room for the same group.
        com.jalrevo.moerfinance.socialshare.ShareUtils.shareToStudioWithType(getContext(), shareTarget, getTargetGroupId(), null, coupon.getId(), String.valueOf(shareType), new ResultCallback() {

            @Override
            public void onSuccess(int channel) {
                LoadingUtils.dismiss(getContext());
                Intent intent = new Intent(getContext(), StudioRoomFetchStudioActivity.class);
                intent.putExtra("groupId", getTargetGroupId());
                startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                LoadingUtils.dismiss(getContext());
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Linear scan for an item whose code equals TYPE_STUDIO_CARD; it needs cardItems to be
     * non-null, which bindCardTypes checks before calling updateUserType.
     */
    private boolean hasVipType() {
        for (CouponCardItem cardItem : cardItems) {
            if (TYPE_STUDIO_CARD.equals(cardItem.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void updateUserType() {
        // The visibility row appears only when a studio-type card exists and the page was not
        // opened from a private message; in both cases the icon state and shareType are then reset
        // from the is_private_letter extra.
        if (hasVipType() && !isPersonalLetter()) {
            findViewById(com.caibuluo.app.R.id.user_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.caibuluo.app.R.id.user_type).setVisibility(View.GONE);
        }
        updateUserIconState(isPrivateLetter());
    }

    /**
     * Keeps the two icons mutually exclusive and sets shareType to match: true gives the privacy
     * icon and 8, false gives all users and 1.
     */
    private void updateUserIconState(boolean isVipUser) {
        privacyUserIcon.setSelected(isVipUser);
        allUserIcon.setSelected(!isVipUser);
        shareType = isVipUser ? 8 : 1;
    }

    /**
     * @return 返回编号为i的卡券类型名字
     */
    private String getCardName(int i) {
        // List.get throws for an index outside 0..size-1; a null item yields an empty name. The
        // only caller loops over valid indexes.
        CouponCardItem couponCardItem = cardItems.get(i);
        return couponCardItem != null ? couponCardItem.getName() : "";
    }

    /**
     * @param i 选中元素
     * @return 返回编号为i的卡券类型代号
     */
    private String getCardCode(int i) {
        // Same lookup as getCardName but returns the code, which is compared with selectedType.
        CouponCardItem couponCardItem = cardItems.get(i);
        return couponCardItem != null ? couponCardItem.getCode() : "";
    }

    /**
     * Shared by the cash and discount fields; every setText inside it re-enters the watcher, so
     * each correction is checked again.
     */
    private final TextWatcher valueWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // A non-zero count means characters were inserted. In discount mode the whole text's
            // first character is tested, so typing "0" or "." into an empty field clears it. Two
            // characters without a trailing dot, e.g. "85", are cut back to "8", while "8." is
            // allowed.
            if (count != 0) {
                if ("2".equals(couponType)) {
                    if (".".equals(sequence.toString().substring(0, 1)) || "0".equals(sequence.toString().substring(0, 1))) {
                        discountOfferValue.setText("");
                    } else if (sequence.toString().length() == 2 && !sequence.toString().endsWith(".")) {
                        setTextAndCursor(discountOfferValue, sequence.toString().substring(0, 1), 1);
                        showPrompt(R.string.please_enter_the_correct_discount);
                    }
                } else if (before == 0) {
                    if (sequence.toString().equals("0")) {
                        showPrompt(R.string.amount_of_the_first_is_not_0);
                        offerValue.setText("");
                    }
                }
            } else {
                // A deletion in discount mode: a single removed character that leaves "0" clears
                // the field, and removing the dot from "8.5" leaves "85", which is cut back to
                // "8".
                if ("2".equals(couponType)) {
                    if (before == 1 && sequence.toString().equals("0")) {
                        discountOfferValue.setText("");
                    } else if (sequence.toString().length() == 2 && !sequence.toString().contains(".")) {
                        setTextAndCursor(discountOfferValue, sequence.toString().substring(0, 1), 1);
                        showPrompt(R.string.please_enter_the_correct_discount);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            boolean isNumber = NumberUtils.isNumber(str); //判断是否是数字
            if ("2".equals(couponType)) {
                // Discounts must stay below 10 with at most three characters: "10" loses its last
                // character and becomes "1", and "8.55" is truncated to "8.5".
                if (isNumber) {//只能输入0~10之间的小数，第一位不为空，最多有一位小数
                    if (Double.parseDouble(str) >= 10) {
                        showPrompt(R.string.please_enter_the_correct_discount);
                        if (str.length() >= 2) {
                            setTextAndCursor(discountOfferValue, str.substring(0, str.length() - 1), str.length() - 1);
                        }
                    } else if (str.length() > 3) {
                        showPrompt(R.string.please_enter_the_correct_discount);
                        setTextAndCursor(discountOfferValue, str.substring(0, 3), 3);
                    }
                }
            } else {
                if (isNumber) {
                    // Cash amounts lose a leading zero. Above 999 a prompt is shown, and a
                    // four-character value such as "1000" loses its last character, giving "100".
                    if (str.startsWith("0")) {
                        showPrompt(R.string.amount_of_the_first_is_not_0);
                        setTextAndCursor(offerValue, str.substring(1), str.length() - 1);
                    } else if (Double.parseDouble(str) > 999) {
                        showPrompt(R.string.no_more_than_999_yuan_denomination);
                        if (str.length() == 4) {
                            setTextAndCursor(offerValue, str.substring(0, str.length() - 1), str.length() - 1);
                        }
                    }
                }
            }
        }
    };

    // 卡券数量遵循：不能为0开头，且不能大于100
    private final TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Attached only outside private-message mode. A first "0" typed into an empty field
            // clears it.
            if (count != 0) {
                if (before == 0) {
                    if (sequence.toString().equals("0")) {
                        showPrompt(R.string.count_of_the_first_is_not_0);
                        countEdit.setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A leading zero is stripped, e.g. "05" to "5". A count above 100 with three or more
            // characters is replaced by "100", and the cursor is placed after it.
            if (NumberUtils.isNumber(s.toString())) {
                if (s.toString().startsWith("0")) {
                    showPrompt(R.string.count_of_the_first_is_not_0);
                    countEdit.setText(s.toString().substring(1));
                } else if (Double.parseDouble(s.toString()) > 100) {
                    showPrompt(R.string.number_not_greater_than_100);
                    if (s.toString().length() >= 3) {
                        countEdit.setText("100");
                        countEdit.setSelection(3);
                    }
                }
            }
        }

    };

    /**
     * 设置输入框的文本并移动光标
     *
     * @param editText EditText控件
     * @param str      字符串
     * @param position 光标位置
     */
    private void setTextAndCursor(EditText editText, String str, int position) {
        // setText runs the field's watchers before setSelection; every caller passes the new
        // text's length, so the cursor lands at the end and the index is never past it.
        editText.setText(str);
        editText.setSelection(position);
    }

    /**
     * 向服务器发送创建卡券请求
     */
    public void createCoupon() {
        // Sends the type, selected card type, count, amount or discount, sill and validity.
        // Integer.valueOf needs the validity text to be an int literal, otherwise it throws
        // NumberFormatException before the request is made.
        LoadingUtils.show(getContext(), getContext().getResources().getString(R.string.coupon_card_creating));
        CouponCardManager.getInstance().requestCreateCoupons(couponType, selectedType, countEdit.getText().toString(), ("1".equals(couponType) ? offerValue : discountOfferValue).getText().toString(), sillValue.getText().toString(), Integer.valueOf(validityPeriod.getText().toString()), new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(tag, response.result.toString());
                try {
                    // Loading is dismissed before parsing; the parsed coupon is stored so the
                    // dialog's confirm can share it.
                    LoadingUtils.dismiss(getContext());
                    coupon = CouponCardManager.getInstance().parseCouponCard(response.result.toString());
                    showCardDialog();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed create is only logged and the loading indicator dismissed; no message
                // reaches the user.
                Logger.exception(tag, "onFailure: " + msg, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * 从服务器获取所有卡券类型
     */
    private void loadCardTypes() {
        // parseGroups stores the result in the manager and getGroups reads it back. On failure
        // only a log entry is written, so the radio group stays empty and selectedType stays null.
        CouponCardManager.getInstance().requestCardTypes(new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(tag, response.result.toString());
                try {
                    CouponCardManager.getInstance().parseGroups(response.result.toString());
                    cardItems = CouponCardManager.getInstance().getGroups();
                    bindCardTypes();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(tag, "onFailure: " + msg, error);
            }
        });
    }

    /**
     * Views inside the confirmation dialog, assigned once when showCardDialog first builds it.
     */
    private TextView cardTypeText;
    private TextView cardType;
    private TextView cardValue;
    private TextView cardValueText;
    private TextView cardNumber;      //卡券数量
    private TextView cardReminder;

    /**
     * A null list means the types never loaded; nothing is built, and updateUserType is skipped so
     * the visibility row keeps its layout state.
     */
    private void bindCardTypes() {
        if (cardItems == null) {
            return;
        }
        updateUserType();
        int size = cardItems.size();
        for (int i = 0; i < size; i++) {
            RadioButton couponRadioButton = new RadioButton(this);
            couponRadioButton.setButtonDrawable(null);
            couponRadioButton.setText(cardItems.get(i).getName());
            couponRadioButton.setTextColor(getResources().getColorStateList(com.caibuluo.app.R.color.text_color_n_black_p_orange));
            couponRadioButton.setTag(cardItems.get(i).getCode());
            // Each code must be an integer string, because it becomes the view id that the
            // checked-change listener turns back into selectedType; duplicate codes give duplicate
            // ids.
            couponRadioButton.setId(Integer.valueOf(cardItems.get(i).getCode()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on each button shares the row equally among all card types.
            layoutParams.weight = 1.0f;
            couponRadioButton.setGravity(Gravity.CENTER);
            couponRadioButton.setLayoutParams(layoutParams);
            couponRadioButton.setOnClickListener(FoundNewCardActivity.this.getClickListener());
            couponTypeGroup.addView(couponRadioButton);
        }
        // Maps the checked id back to its item by comparing codes as strings. Integer parsing
        // drops leading zeros, so a code such as "010" gives selectedType "10" and matches no
        // item, leaving cardTypeName unchanged.
        couponTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            selectedType = String.valueOf(checkedId);
            int cardCount = cardItems.size();
            for (int j = 0; j < cardCount; j++) {
                if (selectedType.equals(getCardCode(j))) {
                    cardTypeName = getCardName(j);
                }
            }
        });
        // The listener is attached before this check, so checking the first item immediately sets
        // selectedType and cardTypeName to the first type; an empty list leaves both at their
        // defaults.
        if (!cardItems.isEmpty()) {
            couponTypeGroup.check(Integer.valueOf(cardItems.get(0).getCode()));
        }
    }
}
