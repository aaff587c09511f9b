/*
 * Lists monitored stocks, one row each with name, code, buy and sell counts and a colored latest
 * change rate; tapping a row opens StockDetailActivity for that stock. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder. The context captured in
 * createHolder is what the holder later uses for strings and for starting the activity.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.SmallStockMonitorEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

public class SmallStockMonitorAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and read directly by getItemCount and bindHolder, so it must be non-null;
     * positions index straight into it.
     */
    private List<SmallStockMonitorEntity.ResultBean.StockListBean> stockList;
    private Context context;

    public SmallStockMonitorAdapter(List<SmallStockMonitorEntity.ResultBean.StockListBean> stockLists) {
        this.stockList = stockLists;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.small_stock_monitor_item, parent, false);
        return new SmallStockMonitorViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // No click callback is passed; the holder registers itself as the row's click listener in
        // bindData.
        holder.bindData(position, stockList.get(position), null);
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }

    class SmallStockMonitorViewHolder extends BaseViewHolder {
        private TextView stockNameView;
        private TextView stockCodeView;
        private TextView latestRatioView; //最新涨跌幅
        private TextView buyView; //买
        private TextView sellView; // 卖

        public SmallStockMonitorViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.tv_name);
            stockCodeView = itemView.findViewById(R.id.stock_code);
            latestRatioView = itemView.findViewById(R.id.latest_ratio);
            buyView = itemView.findViewById(R.id.tv_buy);
            sellView = itemView.findViewById(R.id.tv_sell);
        }

        @Override
        public void bindData(int position, Object data, ItemClickCallback callback) {
            SmallStockMonitorEntity.ResultBean.StockListBean stockListBean = (SmallStockMonitorEntity.ResultBean.StockListBean) data;
            stockNameView.setText(stockListBean.getStockName());
            stockCodeView.setText(stockListBean.getStockCode());
            // Buy and sell both go through the same format resource, with the count turned into a
            // string. Only the sell text gets SELL_TEXT_COLOR; the buy text keeps its layout
            // color.
            buyView.setText(String.format(context.getString(com.jalrevo.pay.R.string.bug_count), String.valueOf(stockListBean.getBuy())));
            sellView.setTextColor(DimenUtils.SELL_TEXT_COLOR);
            sellView.setText(String.format(context.getString(com.jalrevo.pay.R.string.bug_count), String.valueOf(stockListBean.getSale())));

            // Strips any percent and plus signs so TextColorUtil gets a bare signed number:
            // "+3.25%" becomes "3.25", while "-1.2%" keeps its minus as "-1.2".
            String changeRate = String.valueOf(stockListBean.getChangeRate());
            if (changeRate.contains("%")) {
                changeRate = changeRate.replace("%", "");
            }
            changeRate = changeRate.replace("+", "");
            TextColorUtil.setSignedPercentChange(latestRatioView, changeRate, false);
            itemView.setOnClickListener(this);
            // Name and code are stored as tags on the row so onClick reads them back from the
            // clicked view, always matching the latest bind.
            itemView.setTag(com.jalrevo.lib.R.id.stock_name, stockListBean.getStockName());
            itemView.setTag(R.id.stock_code, stockListBean.getStockCode());
        }

        @Override
        public void onClick(View v) {
            // The tags go through String.valueOf, so both extras are sent as strings.
            Intent intent = new Intent();
            intent.putExtra("stock_code", String.valueOf(v.getTag(R.id.stock_code)));
            intent.putExtra("stock_name", String.valueOf(v.getTag(com.jalrevo.lib.R.id.stock_name)));
            intent.setClass(context, StockDetailActivity.class);
            context.startActivity(intent);

        }
    }

}
