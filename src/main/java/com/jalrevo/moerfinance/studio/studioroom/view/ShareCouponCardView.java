/*
 * Shows a coupon card in chat and drives the claim flow around it. setRight must be called before
 * the layout is inflated, because getLayoutId picks the right- or left-side layout from it;
 * setData then fills price, unit, title and icon from the coupon JSON. A tap first requires login.
 * On the left card in a group, the card detail is fetched, parsed into the shared coupon field and
 * shown in a lazily built dialog whose rob button posts a claim through the same listener. Outside
 * a group, or on the right card, the tap opens CouponCardDetailUserActivity directly. The dialog
 * is dismissed when the view detaches.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardDetailUserActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardManager;
import com.jalrevo.moerfinance.core.couponcard.data.CouponCardMessages;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity;

import org.json.JSONObject;

/**
 * 优惠券
 */
public class ShareCouponCardView extends BaseViewGroup {

    private final String logTag = "ShareCouponCardViewGroup";
    /**
     * Set through setRight before inflation. True selects the right-side layout, whose root id
     * routes taps straight to the master detail page.
     */
    private boolean isRight;
    private JSONObject couponJson;
    private TextView typeText;
    private TextView priceText;
    private TextView priceUnitText;
    private ImageView portraitImage;
    private BaseDialog dialog;
    /**
     * Last coupon parsed from a server response. requestCardDetail and robStamp fill it, and
     * showDialog, updateDialogValue and robStamp read it, so it stays null until the first detail
     * request succeeds.
     */
    private CouponCard coupon;
    /**
     * These dialog views are looked up once, when showDialog first builds the dialog, and are
     * reused for every later show.
     */
    private ImageView dialogPortrait;
    private TextView dialogUserName;
    private TextView dialogValue;
    private TextView dialogValueType;
    private TextView dialogCardType;
    private LinearLayout noCardContainer;
    private TextView dialogCardNumber;
    private TextView dialogCardTime;
    private TextView robStampsButton;
    private TextView failureText;
    /**
     * Creator id passed to the detail page when it is opened as non-master. It stays null unless
     * setCreateUserId was called.
     */
    private String createUserId;
    /**
     * Read only by the group branch of the card tap, to find the chat session whose subscription
     * gates claiming.
     */
    private String studioId;

    public ShareCouponCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return isRight ? R.layout.chat_share_coupon_card_right : R.layout.chat_share_coupon_card;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        typeText = (TextView) getRootView().findViewById(R.id.card_type);
        portraitImage = (ImageView) getRootView().findViewById(R.id.coupon_card_portrait);
        priceText = (TextView) getRootView().findViewById(R.id.value);
        priceUnitText = (TextView) getRootView().findViewById(R.id.value_text);
        getRootView().setOnClickListener(clickListener);
    }

    public void setData(JSONObject couponJson) {
        this.couponJson = couponJson;
        bindData();
    }

    private void bindData() {
        // A ctype of "2" shows the fold unit resource. Any other value, including a missing key,
        // shows the literal unit text. Both branches show the price string unchanged.
        if ("2".equals(couponJson.optString("ctype"))) {
            priceText.setText(couponJson.optString("price"));
            priceUnitText.setText(com.jalrevo.pay.R.string.fold);
        } else {
            priceText.setText(couponJson.optString("price"));
            priceUnitText.setText("财币");
        }
        typeText.setText(getCouponTitle());

        portraitImage.setImageResource(getCardIconRes());
        getRootView().setTag(couponJson.optString("cid"));
        // For coupons not sent to a group, the tips line is replaced with the check-details text.
        // Group coupons keep the layout's own text.
        if (!isToGroup()) {
            TextView tipsText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.tips);
            tipsText.setText(com.jalrevo.pay.R.string.check_details);
        }
    }

    private int getCardIconRes() {
        // The icon is chosen by prefix of couponName, checked in order. An empty or missing name
        // matches no prefix and falls to the default article icon.
        String name = couponJson.optString("couponName");
        if (name.startsWith("聊天") || name.startsWith("私密")) {
            return com.jalrevo.lib.R.drawable.coupon_type_chat_vip;
        } else if (name.startsWith("文章VIP") || name.startsWith("包时段")) {
            return com.jalrevo.lib.R.drawable.coupon_type_article_vip;
        } else {
            return com.jalrevo.lib.R.drawable.coupon_type_article;
        }

    }

    private String getCouponTitle() {
        String couponName = couponJson.optString("couponName");
        // An empty couponName falls back to a resource title picked by ctype, using the same "2"
        // test as bindData. A non-empty name is shown as is.
        return StringUtils.isEmpty(couponName) ? getStringById("2".equals(couponJson.optString("ctype")) ?
                com.jalrevo.pay.R.string.article_discount_coupons : com.jalrevo.pay.R.string.article_vouchers) : couponName;
    }

    private String getStringById(int id) {
        return getContext().getString(id);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every branch, including the dialog's cancel and claim buttons, needs a logged-in
            // user. When checkLogin returns false the tap ends here.
            if (!LoginUtil.checkLogin(getContext())) {
                return;
            }
            // One listener serves the card root and the dialog's cancel and rob_stamps buttons, so
            // the clicked view's id decides the action.
            switch (v.getId()) {
                case R.id.cancel:
                    dismissDialog();
                    break;
                case R.id.chat_share_coupon_card:
                    if (isToGroup()) {
                        //只允许订阅消息才允许点击领取
                        ChatSession chatSession = StudioManager.getInstance().findChat(studioId);
                        // A claim is blocked only when the session and its subscription are both
                        // known and not subscribed. A missing session or subscription lets the
                        // request go ahead.
                        if (chatSession != null && chatSession.getSubscription() != null && !chatSession.getSubscription().isSubscribed()) {
                            ToastUtils.show(com.jalrevo.pay.R.string.no_subscribed_click_coupon_tip);
                            break;
                        }
                        // Inside StockStudioDynamicActivity a group coupon only shows a toast, and
                        // no detail request is made.
                        if (getContext() instanceof StockStudioDynamicActivity) {
                            //工作室主页无法参与
                            ToastUtils.show("请进入聊天室查看");
                        } else {
                            requestCardDetail(couponJson.optString("cid"));
                        }
                    } else {
                        openCardDetail(false);
                    }
                    break;
                case R.id.rob_stamps:
                    if (isToGroup()) {
                        // From the dialog, a group coupon is claimed by cid. The claim reads the
                        // creator id from coupon, which requestCardDetail set before the dialog
                        // was shown.
                        robStamp(couponJson.optString("cid"));
                    } else {
                        openCardDetail(false);
                    }
                    break;
                case R.id.chat_share_coupon_card_right:
                    openCardDetail(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With asMaster true the current user is sent as creator and flagged as master; otherwise the
     * id from setCreateUserId is sent, which may still be null.
     */
    private void openCardDetail(boolean asMaster) {
        Intent intent = new Intent(getContext(), CouponCardDetailUserActivity.class);
        intent.putExtra("CouponCardId", couponJson.optString("cid"));
        intent.putExtra("isMaster", asMaster);
        intent.putExtra("CouponCardCreateUserId", asMaster ? UserManager.getInstance().getUserProfile().getId() : createUserId);
        intent.putExtra("is_group", isToGroup());
        intent.putExtra("show_type", couponJson.optString("show_type"));
        getContext().startActivity(intent);
    }

    private boolean isToGroup() {
        // A missing togroup key counts as true, so coupons default to the group flow in bindData,
        // the click handler and openCardDetail.
        return couponJson.optBoolean("togroup", true);
    }

    private void showDialog() {
        // The dialog and its child views are built once and kept. Later calls reuse them and only
        // refresh the content.
        if (dialog == null) {
            dialog = new BaseDialog(getContext());
            dialog.setBackgroundResource(R.drawable.round_corner_shape_card);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_card_dialog, null);

            // The cancel and rob buttons share the card's click listener. Their ids route to
            // dismissDialog and to robStamp or openCardDetail.
            view.findViewById(R.id.cancel).setOnClickListener(clickListener);
            dialogPortrait = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
            dialogUserName = (TextView) view.findViewById(R.id.user_name);
            dialogValue = (TextView) view.findViewById(R.id.value);
            dialogValueType = (TextView) view.findViewById(R.id.value_type);
            dialogCardType = (TextView) view.findViewById(R.id.card_type_text);
            noCardContainer = (LinearLayout) view.findViewById(R.id.has_no_card_container);
            dialogCardNumber = (TextView) view.findViewById(R.id.card_number);
            dialogCardTime = (TextView) view.findViewById(R.id.card_time);
            robStampsButton = (TextView) view.findViewById(R.id.rob_stamps);
            robStampsButton.setOnClickListener(clickListener);
            failureText = (TextView) view.findViewById(R.id.card_failure);

            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Dismissing before repopulating means a second response that arrives while the dialog is
        // open ends with a single show of the new content.
        dismissDialog();
        // With no parsed coupon nothing is filled and the dialog is not shown.
        if (coupon != null) {
            ImageLoadUtils.displayDefault(coupon.getMasterUrl(), dialogPortrait);
            dialogUserName.setText(coupon.getMasterName());
            if (isToGroup()) {
                // In a group, status decides the dialog body. "3" shows the total count and
                // duration block, "1" shows the claim button, and any other status shows the
                // message CouponCardMessages maps from it.
                if ("3".equals(coupon.getStatus())) {
                    dialogCardNumber.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.total_card_number), coupon.getTotalCount()));
                    dialogCardTime.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.second_was_gone), NumberUtils.formatDuration(coupon.getTimeOfDuration())));
                    noCardContainer.setVisibility(View.VISIBLE);
                    robStampsButton.setVisibility(View.GONE);
                    failureText.setVisibility(View.GONE);
                } else if ("1".equals(coupon.getStatus())) {
                    noCardContainer.setVisibility(View.GONE);
                    robStampsButton.setVisibility(View.VISIBLE);
                    failureText.setVisibility(View.GONE);
                } else {
                    noCardContainer.setVisibility(View.GONE);
                    robStampsButton.setVisibility(View.GONE);
                    failureText.setVisibility(View.VISIBLE);
                    failureText.setText(CouponCardMessages.getMessageResId(coupon.getStatus()));
                }
            } else {
                // Outside a group the claim button is relabelled with the check-details text. Its
                // tap still lands in the rob_stamps case and goes to openCardDetail(false).
                robStampsButton.setText(com.jalrevo.pay.R.string.check_details);
                noCardContainer.setVisibility(View.GONE);
                robStampsButton.setVisibility(View.VISIBLE);
                failureText.setVisibility(View.GONE);
            }
            updateDialogValue();
            dialog.show();
        }
    }

    private void updateDialogValue() {
        // Card types other than "1" or "2" leave the value and unit as last set. The title below
        // is taken from couponJson, not from the parsed coupon.
        if ("1".equals(coupon.getCardType())) {
            dialogValue.setText(coupon.getOfferValue());
            dialogValueType.setText("财币");
        } else if ("2".equals(coupon.getCardType())) {
            dialogValue.setText(coupon.getOfferValue());
            dialogValueType.setText(com.jalrevo.pay.R.string.fold);
        }
        dialogCardType.setText(getCouponTitle());
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    /**
     * Compares id with the current chat session's master. A null session or master gives false,
     * and id must not be null.
     */
    public Boolean isMaster(String id) {
        ChatSession chatSession = StudioManager.getInstance().getCurrentChatSession();
        if (chatSession != null && chatSession.getMaster() != null && id.equals(chatSession.getMaster().getId())) {
            return true;
        }
        return false;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        // Closing the dialog on detach keeps it from staying on screen after its chat row is gone.
        dismissDialog();
    }

    public void requestCardDetail(String cid) {
        // 查询卡券详情接口
        CouponCardManager.getInstance().requestReadyGrabCard(cid, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.result.toString());
                try {
                    coupon = CouponCardManager.getInstance().parseCouponCard(response.result.toString());
                    if(getRootView().isAttachedToWindow()){
                        showDialog();
                    }
                } catch (MoerException exception) {
                    // Parse failures go to the shared ExceptionHandler. Network failures in
                    // onFailure are only logged and show nothing to the user.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(logTag, "onFailure: " + errorMsg, exception);
            }
        });
    }

    /**
     * 领取卡券
     *
     * @param cid 卡券id
     */
    public void robStamp(String cid) {
        CouponCardManager.getInstance().requestGrabCard(cid, coupon.getCreateUserId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.result.toString());
                try {
                    coupon = CouponCardManager.getInstance().parseCouponCard(response.result.toString());
                    // A status of "5" after a claim closes the dialog and opens the detail page
                    // for the child card id. Any other status redraws the dialog with the newly
                    // parsed coupon.
                    if ("5".equals(coupon.getStatus())) {
                        dismissDialog();
                        Intent intent = new Intent(getContext(), CouponCardDetailUserActivity.class);
                        intent.putExtra("CouponCardId", coupon.getChildCardId());
                        intent.putExtra("CouponCardCreateUserId", coupon.getCreateUserId());
                        getContext().startActivity(intent);
                    } else {
                        if(getRootView().isAttachedToWindow()){
                            showDialog();
                        }
                    }

                } catch (MoerException exception) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(logTag, "onFailure: " + errorMsg, exception);
            }
        });
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }
}
