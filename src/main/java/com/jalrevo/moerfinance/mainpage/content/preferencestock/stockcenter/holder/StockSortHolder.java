/*
 * Binds one row of a stock ranking: name, code, current price and a ratio column whose source
 * depends on the sortType string given at construction. A tap opens StockDetailActivity for that
 * stock.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockSortPage;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IncreaseEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

public class StockSortHolder extends BaseViewHolder {

    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView ratioView;


    /**
     * Compared with equals in bindData, so it must be non-null.
     */
    private String sortType;

    public StockSortHolder(View itemView, String sortType) {
        super(itemView);
        this.sortType = sortType;
        nameView = itemView.findViewById(R.id.tv_name);
        codeView = itemView.findViewById(R.id.stock_code);
        priceView = itemView.findViewById(R.id.latest_price);
        ratioView = itemView.findViewById(R.id.latest_ratio);

    }

    @Override
    public void bindData(int position, Object data, ItemClickCallback callback) {
        IncreaseEntity.ResultBean rb = (IncreaseEntity.ResultBean) data;

        nameView.setText(rb.getStockName());
        codeView.setText(rb.getStockCode());
        priceView.setText(String.valueOf(rb.getCurrentPrice()));
        // Turnover ratio is shown in the fixed color5 with a percent sign appended, so 2.5 shows
        // as "2.5%". The 5-minute branch and the default branch go through TextColorUtil, with the
        // 5-minute or the daily change rate.
        if (sortType.equals(StockSortPage.SORT_TURNOVER_RATIO)) {
            ratioView.setTextColor(ContextCompat.getColor(itemView.getContext(), com.jalrevo.pay.R.color.color5));
            ratioView.setText(rb.getTurnoverRatio() + "%");
        } else if (sortType.equals(StockSortPage.SORT_MIN5_CHANGE_RATE)) {
            TextColorUtil.setSignedPercentChange(ratioView, String.valueOf(rb.getMin5ChangeRate()), false);
        } else {
            TextColorUtil.setSignedPercentChange(ratioView, String.valueOf(rb.getChangeRate()), false);
        }

        // A new listener on each bind captures this row's bean and replaces the previous listener,
        // so the extras always match the row as shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("stock_code", rb.getStockCode());
                intent.putExtra("stock_name", rb.getStockName());
                intent.setClass(v.getContext(), StockDetailActivity.class);
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
