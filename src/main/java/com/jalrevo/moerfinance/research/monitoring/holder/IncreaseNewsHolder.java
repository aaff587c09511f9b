/*
 * Fills the price-rise news card: each news item becomes a row whose text goes through the content
 * module's HTML builder or a plain TextView, capped at MAX_LINES, followed by one subscription
 * row. priceRiseNews from the last bind is kept so the subscription row and click handler can read
 * its collect flag. Taps on the more text or a news row open the latest-message list, and a tap on
 * subscribe posts a MonitorEvent on the default EventBus once the login check passes.
 */
package com.jalrevo.moerfinance.research.monitoring.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.research.event.MonitorEvent;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.NewsListBean;
import com.jalrevo.moerfinance.research.model.PriceRiseNewsBean;
import com.jalrevo.moerfinance.research.monitoring.message.LatestMessageListActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IncreaseNewsHolder extends BaseMonitorViewHolder {
    public static final int MAX_LINES = 3;
    private PriceRiseNewsBean priceRiseNews;
    private Drawable subscribeIcon;

    public IncreaseNewsHolder(Context context, View view) {
        super(context, view);
        titleView.setText(context.getResources().getString(R.string.increase_in_the_price_of_the_latest_news));
        moreView.setOnClickListener(clickListener);
        subscribeIcon = getContext().getResources().getDrawable(R.drawable.research_subscribe_to_news_icon);
        // Bounds are set once because setCompoundDrawables draws a drawable only within its set
        // bounds, unlike the WithIntrinsicBounds variant.
        subscribeIcon.setBounds(0, 0, subscribeIcon.getMinimumWidth(), subscribeIcon.getMinimumHeight());
    }

    @Override
    public void bindMonitorInfo(MonitorInfo info, int type) {
        // A null info leaves the previous rows in place.
        if (info == null) {
            return;
        }
        // Kept for createSubscriptionItem and the click handler; getPriceRiseNews must not return
        // null, since its list is read next.
        priceRiseNews = info.getPriceRiseNews();
        // Cleared first so rebinding doesn't stack rows. An empty list adds no subscription row
        // either.
        contentContainer.removeAllViews();
        List<NewsListBean> newsList = priceRiseNews.getNewsList();
        if (newsList != null && newsList.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
            int size = newsList.size();
            for (int i = 0; i < size; i++) {
                contentContainer.addView(createNewsItem(newsList.get(i)));
            }
            contentContainer.addView(createSubscriptionItem());
        }
    }

    private View createNewsItem(NewsListBean news) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_news_item, null);
        ((TextView) item.findViewById(R.id.time)).setText(news.getNewsTime());
        LinearLayout messageContent = (LinearLayout) item.findViewById(R.id.message_content);
        item.setOnClickListener(clickListener);
        IContentApi contentApi = ApiManager.getInstance().getApi(IContentApi.class);
        // Render as HTML when the content module supports it, otherwise fall back to plain text.
        if (contentApi.isHtmlContentEnabled()) {
            // The builder fills messageContent itself, capping text at MAX_LINES with an ellipsis
            // and at the screen width minus 73 dp, with link clicks turned off.
            contentApi.getHtmlContentBuilder(getContext()).setContainer(messageContent).setContent(news.getNewsContent())
                    .setTextColor(R.color.color5).setTextSize(15)
                    .setEllipsize(true).setLineSpacing(R.dimen.gap_2).setLinksClickable(false).setMaxLinesEnabled(true)
                    .setMaxLines(MAX_LINES)
                    .setMaxWidth(DimenUtils.screenWidth - DimenUtils.dpToPx(73.0F)).build();
        } else {
            // The fallback keeps the HTML path's line cap, ellipsis, 15 sp size and color.
            TextView view = new TextView(getContext());
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setMaxLines(MAX_LINES);
            view.setTextSize(15);
            view.setTextColor(getContext().getResources().getColor(R.color.color5));
            view.setText(news.getNewsContent());
            messageContent.addView(view);
        }
        return item;
    }

    private View createSubscriptionItem() {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_news_subscription, null);
        item.findViewById(R.id.subscribe_to_news).setOnClickListener(clickListener);
        TextView view = (TextView) item.findViewById(R.id.subscribe_to_news);
        // Subscribed shows grey text with no icon; otherwise the blue text gets subscribeIcon on
        // its left.
        if (priceRiseNews.isCollectFlag()) {
            view.setTextColor(Color.parseColor("#FF879193"));
            view.setText(getContext().getResources().getString(R.string.recommend_studio_subscribed));
            view.setCompoundDrawables(null, null, null, null);
        } else {
            view.setTextColor(Color.parseColor("#FF2576A5"));
            view.setText(getContext().getResources().getString(R.string.subscribe_to_news));
            view.setCompoundDrawables(subscribeIcon, null, null, null);
        }
        return item;
    }

    /**
     * Exposes the holder's own listener, so outside views get the same routing.
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tips) {
                getContext().startActivity(new Intent(getContext(), LatestMessageListActivity.class));
            } else if (viewId == R.id.subscribe_to_news) {
                // Posts only when LoginUtil.checkLogin returns true and a bind has stored news;
                // the event carries no data and the row isn't redrawn until the next bind.
                if (LoginUtil.checkLogin(getContext()) && priceRiseNews != null) {
                    EventBus.getDefault().post(new MonitorEvent());
                }
            } else {
                getContext().startActivity(new Intent(getContext(), LatestMessageListActivity.class));
            }
        }
    };
}
