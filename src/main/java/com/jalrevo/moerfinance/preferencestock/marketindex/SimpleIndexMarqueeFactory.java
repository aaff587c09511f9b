/*
 * Turns GroupInfo entries into marquee item views that show the name and current price. The price
 * gets color1 or color4, picked by the boolean that setSignedPercentChange returns after writing
 * the percent change. createView inflates and binds a new item, updateView rebinds an existing
 * item in place, and subclasses swap the layout and extend bindView.
 */
package com.jalrevo.moerfinance.preferencestock.marketindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.umeng.socialize.utils.ContextUtil;

public class SimpleIndexMarqueeFactory extends MarqueeFactory<View,GroupInfo> {

    /**
     * Holds the most recently created item; every createView call, including those of subclasses,
     * overwrites it.
     */
    View itemView;

    public SimpleIndexMarqueeFactory(Context mContext) {
        super(mContext);
    }

    @Override
    public View createView(GroupInfo data) { // 创建View
        itemView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.market_index_simple_title,null);
        bindView(data,itemView);
        return itemView ;
    }

    protected void bindView(GroupInfo data, View itemView) {
        boolean isPositive = TextColorUtil.setSignedPercentChange((TextView) itemView.findViewById(R.id.rise_increase), data.getChangeRate(), false);
        int color = isPositive ?  ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color1): ContextUtil.getContext().getResources().getColor(com.jalrevo.pay.R.color.color4);

        ((TextView)itemView.findViewById(com.jalrevo.pay.R.id.name)).setText(data.getName());
        ((TextView)itemView.findViewById(R.id.current_price)).setText(data.getCurrentPrice());
        ((TextView)itemView.findViewById(R.id.current_price)).setTextColor(color);
    }

    @Override
    public void updateView(GroupInfo data, int position) { // 数据填充
        // Reuses the view the factory already holds at this position, so a refresh changes only
        // text and colors.
        View itemView = getViews().get(position);
        bindView(data,itemView);
    }

}
