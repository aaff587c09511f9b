/*
 * Shows coupon cards as list rows with the author image and name, the card type label, an amount
 * area and an optional minimum-price line. setCards copies a new list into the adapter's own list
 * and asks for a redraw. getView recycles rows through a holder stored in the view tag, and
 * bindView chooses one of three amount layouts from the card's denomination type.
 */
package com.jalrevo.moerfinance.account.couponcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

import java.util.ArrayList;

public class CouponCardAdapter extends BaseAdapter {

    /**
     * Final and owned by the adapter. setCards refills it in place, so the caller's list is copied
     * and never held, and later changes to it have no effect until setCards is called again.
     */
    private final ArrayList<CouponCardBean> cards = new ArrayList<>();

    private LayoutInflater inflater;

    private Context context;

    public CouponCardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCards(ArrayList<CouponCardBean> list) {
        cards.clear();
        cards.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public CouponCardBean getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the id is the row index.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CouponViewHolder holder;
        // A null convertView means there is no row to recycle, so a row is inflated and its child
        // views are looked up once into a new holder. Recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.coupon_home_page_card_list_item, null);
            holder.portrait = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.portrait);
            holder.name = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.name);
            holder.cardType = (TextView) convertView.findViewById(R.id.card_type);
            holder.line = (ImageView) convertView.findViewById(com.jalrevo.lib.R.id.line);
            holder.cardNameContainer = (LinearLayout) convertView.findViewById(R.id.card_name_container);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.metric = (ImageView) convertView.findViewById(R.id.metric);
            holder.limitPrice = (TextView) convertView.findViewById(R.id.limit_price);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        bindView(holder, getCard(i));
        return convertView;
    }

    private void bindView(CouponViewHolder holder, CouponCardBean bean) {
        ImageLoadUtils.displayLauncher(bean.getImg(), holder.portrait);
        holder.name.setText(bean.getAuthorName());
        holder.cardType.setText(bean.getDenominationTypeName());
        // Type "1" is a fixed amount, "2" is a discount, and anything else, including null, is
        // shown as free. Each of the three binders sets the visibility of metric, price and
        // discount, so a recycled row never keeps the previous card's layout.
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

    private void bindDenomination(CouponViewHolder holder, CouponCardBean bean) {
        holder.metric.setVisibility(View.VISIBLE);
        holder.metric.setImageResource(R.drawable.home_page_metric_coupon_list);
        holder.price.setText(bean.getDenomination());
        holder.price.setVisibility(View.VISIBLE);
        holder.discount.setVisibility(View.GONE);
        // Long amounts get a smaller font: "1000" has four characters and uses text_15, while
        // "500" uses text_24. The size is given in pixels because getDimension already returns a
        // pixel value.
        if (!TextUtils.isEmpty(bean.getDenomination()) && bean.getDenomination().length() > 3) {
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.jalrevo.pay.R.dimen.text_15));
        } else {
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.jalrevo.lib.R.dimen.text_24));
        }
    }

    private void bindDiscount(CouponViewHolder holder, CouponCardBean bean) {
        // A discount shows its value in the price view with the discount label beside it, and no
        // metric icon.
        holder.metric.setVisibility(View.GONE);
        holder.price.setText(bean.getDiscount());
        holder.price.setVisibility(View.VISIBLE);
        holder.discount.setVisibility(View.VISIBLE);
    }

    private void bindFree(CouponViewHolder holder) {
        // A free card hides the whole amount area.
        holder.metric.setVisibility(View.GONE);
        holder.price.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
    }

    /**
     * Holds a row's child views, which are looked up once when the row is inflated.
     */
    class CouponViewHolder {
        ImageView portrait;

        TextView name;

        TextView cardType;

        ImageView line;

        LinearLayout cardNameContainer;

        TextView price;

        TextView discount;

        ImageView metric;

        TextView limitPrice;
    }

}
