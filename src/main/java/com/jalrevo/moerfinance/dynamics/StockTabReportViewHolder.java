/*
 * Stock research-report row. On top of the stock-tab binding it hides the right-hand label and
 * styles a left label from the item's tag info. The label's text, background color and text color
 * come from that tag info when present, with a default drawable as the background fallback.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.preferencestock.TagInfo;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.ViewBackgroundCompat;

public class StockTabReportViewHolder<T extends AttentionItem> extends StockTabViewHolder<T> {
    public StockTabReportViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        TagInfo tagInfo = item.getTagInfo();
        // The right-hand label is hidden for every report row, whatever the tag info holds.
        labelView.setVisibility(View.GONE);
        // A missing tag or empty tag text hides the left label, so a recycled row drops the
        // previous tag.
        if (tagInfo == null || StringUtils.isEmpty(tagInfo.getText())) {
            leftLabelView.setVisibility(View.GONE);
        } else {
            // With no color given the default label drawable is used; otherwise the tag shape is
            // mutated so changing its color does not alter the state shared with other drawables
            // loaded from that resource.
            if (StringUtils.isEmpty(tagInfo.getBackgroundColor())) {
                ViewBackgroundCompat.setBackground(leftLabelView, context.getResources().getDrawable(R.drawable.stock_article_item_label));
            } else {
                ViewBackgroundCompat.setBackground(leftLabelView, context.getResources().getDrawable(R.drawable.tag_shape).mutate());
                GradientDrawable myGrad = (GradientDrawable) leftLabelView.getBackground();
                // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB"
                // or "#AARRGGBB"; otherwise parseColor throws IllegalArgumentException.
                myGrad.setColor(Color.parseColor(tagInfo.getBackgroundColor()));
            }
            // Without a text color the label keeps its own; a given one must be parseable.
            if (!StringUtils.isEmpty(tagInfo.getTextColor())) {
                leftLabelView.setTextColor(Color.parseColor(tagInfo.getTextColor()));
            }
            leftLabelView.setText(tagInfo.getText());
            leftLabelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadPortrait(T item) {
        super.loadPortrait(item);
        portraitNameView.setText(com.jalrevo.pay.R.string.stock_report);
        portraitNameView.setBackgroundResource(R.drawable.circle_stock_report_portrait_bg);
    }
}
