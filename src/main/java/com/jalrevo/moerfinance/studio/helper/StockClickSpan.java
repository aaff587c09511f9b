/*
 * A clickable span that opens StockDetailActivity with the stock name and code as the extras
 * "stock_name" and "stock_code". It does nothing while the studio manager's popup window is
 * showing. The class is package-private, so only code in this package can create it.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.view.ActionClickSpan;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

//	股票点击Span
 final class StockClickSpan extends ActionClickSpan {

    /**
     * The values are captured at construction and passed as they are when the span is clicked.
     */
    final Context context;
    final String stockName;
    final String stockCode;

    StockClickSpan(Context context, String stockName, String stockCode) {
        this.context = context;
        this.stockName = stockName;
        this.stockCode = stockCode;
    }

    @Override
    public void onClick(View widget) {
        if (StudioManager.getInstance().getPopupWindow() == null
                || !StudioManager.getInstance().getPopupWindow().isShowing()) {
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("stock_name", stockName);
            intent.putExtra("stock_code", stockCode);
            context.startActivity(intent);
        }
    }
}
