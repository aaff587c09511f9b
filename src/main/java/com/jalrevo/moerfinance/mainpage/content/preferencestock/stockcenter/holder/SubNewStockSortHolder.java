/*
 * Binds one new-stock row with name, code, current price and the daily change rate colored by
 * TextColorUtil, and opens StockDetailActivity for that stock when tapped. Unlike StockSortHolder
 * it takes no sort type, so the ratio column always shows the change rate.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.NewStockEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

public class SubNewStockSortHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView ratioView;

    private static final int SORT_TYPE_0 = 0;
    private static final int SORT_TYPE_1 = 1;
    private static final int SORT_TYPE_5 = 5;
    private static final int SORT_TYPE_6 = 6;

    public SubNewStockSortHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        codeView = itemView.findViewById(R.id.stock_code);
        priceView = itemView.findViewById(R.id.latest_price);
        ratioView = itemView.findViewById(R.id.latest_ratio);

    }

    @Override
    public void bindData(int position, Object data, ItemClickCallback callback) {
        NewStockEntity.ResultBean rb = (NewStockEntity.ResultBean) data;

        nameView.setText(rb.getStockName());
        codeView.setText(rb.getStockCode());
        priceView.setText(String.valueOf(rb.getCurrentPrice()));
        // The change rate is passed in its plain string form, with no stripping of signs.
        TextColorUtil.setSignedPercentChange(ratioView, String.valueOf(rb.getChangeRate()), false);

        // The listener is replaced on every bind and captures this bean, so a tap on a reused row
        // sends the code and name last bound; it starts the activity from itemView's context.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("stock_code", rb.getStockCode());
                intent.putExtra("stock_name", rb.getStockName());
                intent.setClass(itemView.getContext(), StockDetailActivity.class);
                itemView.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
