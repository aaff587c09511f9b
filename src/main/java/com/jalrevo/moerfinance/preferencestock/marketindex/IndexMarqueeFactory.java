/*
 * Builds the marquee items for the expandable index bar: the parent's binding fills name, current
 * price and its color, and this class then writes the change value. The change value gets color1
 * or color4, picked by the boolean that setSignedPercentChange returns for the rise_increase view.
 */
package com.jalrevo.moerfinance.preferencestock.marketindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.umeng.socialize.utils.ContextUtil;

public class IndexMarqueeFactory extends SimpleIndexMarqueeFactory {

    public IndexMarqueeFactory(Context mContext) {
        super(mContext);
    }

    @Override
    public View createView(GroupInfo data) { // 创建View
        // Inflates the fuller item layout from the global ContextUtil context rather than the
        // constructor's context, then binds it before the marquee receives it.
        itemView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.market_index_title,null);
        bindView(data,itemView);
        return itemView ;
    }

    @Override
    protected void bindView(GroupInfo data, View itemView) {
        super.bindView(data, itemView);
        boolean isPositive = TextColorUtil.setSignedPercentChange((TextView) itemView.findViewById(R.id.rise_increase), data.getChangeRate(), false);
        int color = isPositive ?  ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color1): ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color4);
        ((TextView)itemView.findViewById(R.id.rise_price)).setText(data.getChangeValue());
        ((TextView)itemView.findViewById(R.id.rise_price)).setTextColor(color);
    }


}
