/*
 * Inflates one coupon card row, keeps its child views in public fields, and fills a holder from a
 * CouponCardBean. bindView shows the denomination type name as the title and the service type name
 * as the card type. It chooses the amount text by denomination type: "1" shows the denomination
 * with a unit label, "2" shows the discount with a discount label, and anything else shows "FREE"
 * and hides the label.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

public class CouponCardListHolder {
    public View itemView;

    public ImageView portrait;

    public TextView name;

    public TextView cardType;

    public ImageView line;

    public LinearLayout cardNameContainer;

    public TextView discount;

    public TextView price;

    public TextView limitPrice;

    public CouponCardListHolder(LayoutInflater inflater) {
        // Inflated with no parent; the row view is reached through itemView.
        itemView = inflater.inflate(R.layout.coupon_card_list_item, null);
        portrait = (ImageView) itemView.findViewById(com.jalrevo.pay.R.id.portrait);
        name = (TextView) itemView.findViewById(com.jalrevo.pay.R.id.name);
        cardType = (TextView) itemView.findViewById(R.id.card_type);
        line = (ImageView) itemView.findViewById(com.jalrevo.lib.R.id.line);
        cardNameContainer = (LinearLayout) itemView.findViewById(R.id.card_name_container);
        discount = (TextView) itemView.findViewById(R.id.discount);
        price = (TextView) itemView.findViewById(R.id.price);
        limitPrice = (TextView) itemView.findViewById(R.id.limit_price);
    }

    /**
     * Fills the holder that is passed in, which need not be this one, so the caller decides which
     * row's views are updated.
     */
    public void bindView(CouponCardListHolder holder, CouponCardBean bean) {
        ImageLoadUtils.displayLargePortrait(bean.getImg(), holder.portrait);
        holder.name.setText(bean.getDenominationTypeName());
        holder.cardType.setText(bean.getServiceTypeName());
        if ("1".equals(bean.getDenominationType())) {
            bindDenomination(holder, bean);
        } else if ("2".equals(bean.getDenominationType())) {
            bindDiscount(holder, bean);
        } else {
            bindFree(holder);
        }
        // An empty or null lower price hides the line instead of showing blank text.
        if (TextUtils.isEmpty(bean.getLowerPrice())) {
            holder.limitPrice.setVisibility(View.GONE);
        } else {
            holder.limitPrice.setVisibility(View.VISIBLE);
            holder.limitPrice.setText(bean.getLowerPrice());
        }
    }

    private void bindDenomination(CouponCardListHolder holder, CouponCardBean bean) {
        holder.price.setText(bean.getDenomination());
        // Each binder rewrites the label text, because a reused holder may still carry the other
        // type's label.
        holder.discount.setText("财币");
        holder.discount.setVisibility(View.VISIBLE);
    }

    private void bindDiscount(CouponCardListHolder holder, CouponCardBean bean) {
        holder.price.setText(bean.getDiscount());
        holder.discount.setText("折");
        holder.discount.setVisibility(View.VISIBLE);
    }

    private void bindFree(CouponCardListHolder holder) {
        holder.price.setText("FREE");
        holder.discount.setVisibility(View.GONE);
    }
}
