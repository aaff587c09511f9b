/*
 * Static helpers for coupon cards: one shows the new-user coupon dialog, one picks the image to
 * load, and the rest classify a CouponCard by comparing its string type codes. Every classifier
 * returns false for a null card, and codes are compared with equals, so "07" does not match "7".
 */
package com.jalrevo.moerfinance.account.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.pay.R;

public class CouponCardUtils {

    public static void showNewUserCouponDialog(final Activity activity) {
        // The title is empty, and the message is a TextView built below and added as content.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, "", activity.getString(R.string.look_up_coupon), activity.getString(R.string.just_glance));
        confirmDialog.applyMode(113);
        confirmDialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                activity.startActivity(new Intent(activity, CouponCardListActivity.class));
                return true;
            }
        });
        TextView textView = new TextView(activity);
        textView.setText(R.string.coupon_notification_for_new_user);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.text_18));
        textView.setTextColor(activity.getResources().getColor(R.color.color5));
        confirmDialog.addContentView(textView);
        // Back presses do not cancel the dialog, so the user must press one of its buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Falls back to a bundled drawable URI when the card has no master URL; the card itself must
     * not be null.
     */
    public static String getCouponImageUrl(CouponCard couponCard) {
        if (TextUtils.isEmpty(couponCard.getMasterUrl())) {
            return "drawable://2131558400";
        } else {
            return couponCard.getMasterUrl();
        }
    }

    /**
     * Cash and discount coupons both need type "1"; the coupon card type then tells them apart,
     * "1" for cash and "2" for discount.
     */
    public static boolean isCashCoupon(CouponCard couponCard) {
        return couponCard != null && "1".equals(couponCard.getType()) && "1".equals(couponCard.getCouponCardType());
    }

    public static boolean isDiscountCoupon(CouponCard couponCard) {
        return couponCard != null && "1".equals(couponCard.getType()) && "2".equals(couponCard.getCouponCardType());
    }

    /**
     * A monthly service coupon is a discount coupon whose goods type is "7".
     */
    public static boolean isMonthlyServiceCoupon(CouponCard couponCard) {
        return couponCard !=null && isDiscountCoupon(couponCard) && "7".equals(couponCard.getGoodsType());
    }

    public static boolean isGoodsType8Card(CouponCard couponCard) {
        return couponCard != null && "8".equals(couponCard.getGoodsType());
    }

    /**
     * A free trial card has card type "2", goods type "1" and an offer value of exactly "0"; "0.0"
     * does not count.
     */
    public static boolean isFreeTrialCard(CouponCard couponCard){
        return couponCard != null && "2".equals(couponCard.getCardType()) && "1".equals(couponCard.getGoodsType()) && "0".equals(couponCard.getOfferValue());
    }

    /**
     * 卡券类型 Goods_type = 6
     * @param couponCard 卡券信息
     */
    public static boolean isGoodsType6Card(CouponCard couponCard) {
        return couponCard != null && "6".equals(couponCard.getGoodsType());
    }

    /**
     * 卡券类型 Goods_type = 1
     * @param couponCard 卡券信息
     */
    public static boolean isGoodsType1Card(CouponCard couponCard) {
        return couponCard != null && "1".equals(couponCard.getGoodsType());
    }

    public static boolean isGoodsType10Card(CouponCard couponCard) {
        return couponCard != null && "10".equals(couponCard.getGoodsType());
    }
}
