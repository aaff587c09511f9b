/*
 * Base binding for stock-tab rows. bind copies comment and praise counts, praise state, source,
 * time and action text from the item's stock tab data into the inherited views, then calls
 * bindSummary, which subclasses override to draw the title and summary differently. loadPortrait
 * shows either the avatar image or a text badge, and the subclasses shown style that badge after
 * calling it. The bound tab data is kept in a protected field for subclasses.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;

public class StockTabViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T> {
    protected StockItem stockTabData;
    protected TextView portraitNameView;
    protected TextView summaryView;

    public StockTabViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
        // Praise and comment taps go to the caller's listener; the position tags set in bind tell
        // that listener which row was tapped.
        praiseView.setOnClickListener(l);
        commentView.setOnClickListener(l);
        portraitNameView = (TextView) view.findViewById(R.id.portrait_name);
        summaryView = (TextView) view.findViewById(R.id.summary);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        // The item must carry stock tab data, since the following lines dereference it without a
        // null check.
        stockTabData = item.getStockTabData();
        commentCountView.setText(stockTabData.getCommentCount());
        praiseCountView.setText(stockTabData.getPraiseCount());
        praiseCountView.setSelected(stockTabData.isPraised());
        praiseIconView.setSelected(stockTabData.isPraised());
        praiseView.setTag(position);
        commentView.setTag(position);

        userNameView.setText(stockTabData.getSource());
        timeView.setText(stockTabData.getTime());
        // An empty action text hides the action view, so a recycled row does not show the previous
        // item's action.
        if (StringUtils.isEmpty(stockTabData.getActionText())) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(stockTabData.getActionText());
            actionView.setVisibility(View.VISIBLE);
        }

        bindSummary(item, stockTabData);
    }
    public void bindSummary(T item, StockItem stockTabData) {
        // The title goes through the keyword highlighter with the item's matcher; applyHighlights
        // is called last, after raw text, keyword groups and span conversion are set.
        titleView.setRawText(stockTabData.getTitle())
                .setKeywordGroups(item.getMoerMatcher())
                .setConvertSpans(true)
                .applyHighlights();
        summaryView.setText(stockTabData.getContent());
    }
    @Override
    public void loadPortrait(T item) {
        // A missing tab data object or an empty avatar URL shows the name badge instead of the
        // image; after this, exactly one of the two is visible.
        if (item.getStockTabData() == null || StringUtils.isEmpty(item.getStockTabData().getAvatarUrl())) {
            portraitNameView.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.GONE);
        } else {
            portraitNameView.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayLargePortrait(item.getStockTabData().getAvatarUrl(), portraitView);
        }
    }
}
