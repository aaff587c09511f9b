/*
 * Shows either a price strip or a plain text message in the root view. onInit inflates the strip
 * once and keeps its three text fields. bindQuote swaps the strip in and fills the current price,
 * change value and change rate, while showMessage swaps in a new TextView colored color11. Each
 * call empties the root first, so only the last call's content is visible.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.dimen.StockQuote;

/**
 * 股票价格信息条
 *
 */
public class StockPriceHeader extends BaseViewGroup {

    private View subTitleView;
    private TextView currentPriceView;
    private TextView changeValueView;
    private TextView changeRateView;

    public StockPriceHeader(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        subTitleView = View.inflate(getContext(), R.layout.preference_stock_detail_sub_title, null);

        currentPriceView = (TextView) subTitleView.findViewById(R.id.current_price);
        changeValueView = (TextView) subTitleView.findViewById(R.id.change_price);
        changeRateView = (TextView) subTitleView.findViewById(R.id.change_price_percent);
    }

    public void showMessage(String msg){
        TextView textView=new TextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color.color11));
        textView.setText(msg);
        getRootView().removeAllViews();
        getRootView().addView(textView);
    }
    public void bindQuote(StockQuote quote) {
        // Clearing first matters because subTitleView is reused, and adding it again while it
        // still has a parent would throw.
        getRootView().removeAllViews();
        getRootView().addView(subTitleView);
        String price = quote.getCurrentPrice();
        changeValueView.setText(quote.getChangeValue());

        currentPriceView.setText(price);
        changeRateView.setText(quote.getChangeRate());
    }
}
