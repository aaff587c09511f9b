/*
 * Builds marquee rows for news items, each an inflated handpick layout showing the item's title.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.news.NewsData;
import com.jalrevo.moerfinance.framework.view.marquee.HandpickView;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.umeng.socialize.utils.ContextUtil;

public class NewsHandpickAdapter extends MarqueeFactory<HandpickView, NewsData.NewsItem> {

    public NewsHandpickAdapter(Context context) {
        super(context);
    }

    @Override
    public HandpickView createItemView(NewsData.NewsItem newsItem) {
        // Inflated with no parent from ContextUtil's context, so the row's root layout parameters
        // are left for the marquee to assign.
        HandpickView itemView = (HandpickView) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.studio_news_bar_handpick_item, null);
        TextView text = (TextView) itemView.findViewById(R.id.news_title);
        text.setText(newsItem.getTitle());
        return itemView;
    }
}
