/*
 * Binds an article row in a stock feed on top of the base article binding. After the superclass
 * fills the shared views, this adds a label chosen from the item's label type and a line naming
 * the related stocks. The label and the stock line are each set to GONE when there is nothing to
 * show, so a recycled row never keeps the previous item's text.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.utils.SpanUtil;

import java.util.List;

public class StockArticleViewHolder<T extends PreferenceStockApi> extends BaseArticleDynamicViewHolder<T> {

    private TextView stockView;

    public StockArticleViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
        stockView = (TextView) view.findViewById(R.id.stock);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        // Only label types "1" and "2" map to strings; any other value, null included, yields an
        // empty string, which hides the label.
        String labelText = getLabelText(item.getLabelType());
        if (TextUtils.isEmpty(labelText)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(labelText);
        }
        showStockRelation(item);
    }

    private void showStockRelation(T item) {
        String stockName = item.getStockName();
        String stockAppearLocation = item.getStockAppearLocation();
        // Both the stock name and its appear location must be non-empty; the location is only
        // tested here and never shown.
        if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockAppearLocation)) {
            StringBuilder b = new StringBuilder(context.getString(com.jalrevo.pay.R.string.relate_to_stock, stockName));
            List<PreferenceStockApi> otherStocks = item.getOtherStocks();
            // A null list of other stocks adds nothing; each listed stock appends ", " followed by
            // its own formatted string after the main one.
            if (otherStocks != null) {
                for (PreferenceStockApi otherStock : otherStocks) {
                    b.append(", ");
                    b.append(context.getString(com.jalrevo.pay.R.string.more_relate_to_stock, otherStock.getStockName()));
                }
            }
            String str = b.toString();
            // The color span runs from index 3 to the end of the text, so the first three
            // characters of the formatted string keep the default color and the rest take color3.
            stockView.setText(SpanUtil.colorSpan(str, 3, str.length(), getColor(com.jalrevo.pay.R.color.color3)));
            stockView.setVisibility(View.VISIBLE);
        } else {
            stockView.setVisibility(View.GONE);
        }
    }

    private String getLabelText(String labelType) {
        if ("1".equals(labelType)) {
            return context.getString(com.jalrevo.pay.R.string.publish);
        } else if ("2".equals(labelType)) {
            return context.getString(com.jalrevo.pay.R.string.update_recently);
        } else {
            return "";
        }
    }
}
