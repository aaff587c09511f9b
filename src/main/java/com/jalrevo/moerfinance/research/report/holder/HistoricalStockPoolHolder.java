/*
 * Shows one stock of the report's past pools in a row inflated once into the holder's container.
 * bind takes the whole ReportInfo and picks the stock by the 1-based position. A tap on the row
 * opens the stock detail route with the bound stock's code and name.
 */
package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.ReportInfo;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.research.R;

/**
 * One stock of the report's past pools (shown before the report is bought): name, code, the
 * dates it was bought and sold and its total yield. Row 1 shows the first stock of the list; a
 * tap opens the stock. The running index the list gives each holder is not shown.
 */
public class HistoricalStockPoolHolder extends BaseRecyclerViewViewHolder {

    private final TextView indexView;
    private final TextView stockNameView;
    private final TextView stockCodeView;
    private final TextView buyDateView;
    private final TextView sellDateView;
    private final TextView yieldView;
    /**
     * The stock last bound; it is null until a bind succeeds, so a tap before that does nothing.
     */
    private StockListBean stock;

    public HistoricalStockPoolHolder(Context context, View view, int index) {
        super(context, view);
        View content = LayoutInflater.from(context).inflate(R.layout.research_historical_stock_pool, container, false);
        indexView = content.findViewById(R.id.index);
        stockNameView = content.findViewById(R.id.stock_name);
        stockCodeView = content.findViewById(R.id.stock_code);
        buyDateView = content.findViewById(R.id.buy_date);
        sellDateView = content.findViewById(R.id.sell_date);
        yieldView = content.findViewById(R.id.yield_total);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stock != null) {
                    ARouter.getInstance().build("/preferencestock/StockDetail")
                            .withString("stock_code", stock.getStockCode())
                            .withString("stock_name", stock.getStockName())
                            .navigation(getContext());
                }
            }
        });
        // Added here, once, so bind only changes the texts.
        container.addView(content);
    }

    @Override
    public void bind(Context context, Object data, int position) {
        if (data == null) {
            return;
        }
        ReportInfo info = (ReportInfo) data;
        // Positions outside 1 to the list size, or a missing list, leave the row as it was,
        // including its old stock for the tap.
        if (info.getStockList() == null || position < 1 || position > info.getStockList().size()) {
            return;
        }
        // Position 1 shows the first stock: with a list of 3, position 3 reads index 2, and
        // position 4 is refused above.
        stock = info.getStockList().get(position - 1);
        // The index shown is the position, so row numbers start at 1.
        indexView.setText(String.valueOf(position));
        stockNameView.setText(stock.getStockName());
        // The code shown is stockNo; the tap uses stockCode.
        stockCodeView.setText(stock.getStockNo());
        buyDateView.setText(stock.getBuyDate());
        sellDateView.setText(stock.getSellDate());
        TextColorUtil.setSignedPercentChange(yieldView, stock.getYieldTotal(), true);
    }
}
