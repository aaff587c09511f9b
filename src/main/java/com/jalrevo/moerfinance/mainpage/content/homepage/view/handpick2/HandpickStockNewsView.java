/*
 * Supplies marquee row views for StockNews items to MarqueeFactory: createItemView inflates a
 * fresh row layout for each item and puts the news title into its title view.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.handpick2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.StockNews;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.umeng.socialize.utils.ContextUtil;

public class HandpickStockNewsView extends MarqueeFactory<RelativeLayout, StockNews>{


    public HandpickStockNewsView(Context mContext) {
        super(mContext);
    }

    @Override
    public RelativeLayout createItemView(StockNews data) {
        // Inflation uses ContextUtil's context rather than the one given to the constructor, and
        // with a null parent the root's layout params from XML are not applied.
        RelativeLayout layoutView = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.handpick_stock_lines_news_item, null);
        TextView textView = layoutView.findViewById(androidx.room.R.id.title);
        textView.setText(data.getTitle());

        return layoutView;
    }


}
