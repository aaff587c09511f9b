/*
 * Adds a related-stock line to the question row bound by the base question holder, showing it only
 * for answers tied to a stock with a positive amount and hiding it otherwise.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.utils.NumberUtils;
import com.jalrevo.moerfinance.core.utils.SpanUtil;

public class StockQuestionViewHolder<T extends PreferenceStockApi> extends BaseQuestionDynamicViewHolder<T> {
    private TextView stockView;

    public StockQuestionViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
        stockView = (TextView) view.findViewById(R.id.stock);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        // showStockRelation reads the inherited item and answer fields rather than the argument,
        // so it relies on them holding this row's data once super.bind returns.
        showStockRelation();
    }

    /**
     * 显示股票关联信息
     */
    private void showStockRelation() {
        String stockName = item.getStockName();
        String stockAppearLocation = item.getStockAppearLocation();
        // The location must equal "answer" and the answer amount must count as positive; any other
        // location hides the line even when a stock name is present.
        if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockAppearLocation) && NumberUtils.isPositiveNumber(answer.getAmount()) && "answer".equals(stockAppearLocation)) {
            String str = context.getString(com.jalrevo.pay.R.string.relate_to_stock, stockName);
            // As in the article row, characters from index 3 to the end take color3.
            stockView.setText(SpanUtil.colorSpan(str, 3, str.length(), getColor(com.jalrevo.pay.R.color.color3)));
            stockView.setVisibility(View.VISIBLE);
        } else {
            stockView.setVisibility(View.GONE);
        }
    }
}
