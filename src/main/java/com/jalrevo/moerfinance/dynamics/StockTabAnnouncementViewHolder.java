/*
 * Renders a stock announcement row. It keeps the stock-tab row binding but replaces the
 * title-and-summary step with a title whose link spans are built from a NewsInfo assembled from
 * the tab data. It also labels the fallback portrait badge as an announcement. One NewsHelper is
 * created per holder and reused on every bind.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.news.detail.LinkSpanBuilder;
import com.jalrevo.moerfinance.preferencestock.news.NewsHelper;
import com.jalrevo.moerfinance.preferencestock.news.NewsInfo;
import com.jalrevo.pay.R;

import java.io.File;

public class StockTabAnnouncementViewHolder<T extends AttentionItem> extends StockTabViewHolder<T> {

    private NewsHelper newsHelper;

    public StockTabAnnouncementViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
        newsHelper = new NewsHelper(c);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
    }

    @Override
    public void bindSummary(T item, StockItem stockTabData) {
        String title = stockTabData.getTitle();
        String summary = stockTabData.getSummary();
        NewsInfo newsInfo = new NewsInfo();
        String source = stockTabData.getSource();
        // The path joins source, time and title with the platform file separator and ends with
        // one; for example source "A", time "t" and title "T" give "A/t/T/" where the separator is
        // "/".
        String path = source + File.separator + stockTabData.getTime() + File.separator + stockTabData.getTitle() + File.separator;
        newsInfo.setPath(path);
        newsInfo.setSummary(summary);
        newsInfo.setSource(source);
        titleView.setText(title);
        SpannableStringBuilder spannable = LinkSpanBuilder.buildLinkedText(context, title, newsHelper, newsInfo, rootView);
        titleView.setText(spannable, TextView.BufferType.SPANNABLE);
        // The movement method lets the title's link spans react to touches; without it the spans
        // would be drawn but would not respond.
        titleView.setMovementMethod(PressableLinkMovementWithParent.getInstance());
    }

    @Override
    public void loadPortrait(T item) {
        // The superclass decides whether the avatar image or the name badge is visible; the badge
        // text and round background set here are seen only when there is no avatar.
        super.loadPortrait(item);
        portraitNameView.setText(R.string.stock_announcement);
        portraitNameView.setBackgroundResource(com.caibuluo.app.R.drawable.circle_announcement_portrait_bg);
    }
}
