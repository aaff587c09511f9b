/*
 * Lists single stocks from a fund monitor result, one fund_monitor_item row per StockListBean,
 * showing name, code, price, fund amount and percent change. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder. Tapping a row opens StockDetailActivity
 * with that stock's code and name. Unlike the group adapters, the row views are looked up once per
 * holder, and the activity Context is taken from the clicked view.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.List;

/**
 * 描述：资金监控适配器
 */
public class FundMonitorAdapter extends  RecyclerView.Adapter{

    /**
     * Kept by reference, and no method here replaces it. After changing it, the caller has to
     * notify the adapter itself.
     */
    private List<FundMonitorEntity.ResultBean.StockListBean> items;


    public FundMonitorAdapter(List<FundMonitorEntity.ResultBean.StockListBean> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder,position);
    }


    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_monitor_item, parent, false);
        return new FundMonitorViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position){
        holder.bindData(position, items.get(position), null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FundMonitorViewHolder extends BaseViewHolder{

        private TextView nameView;
        private TextView codeView;
        private TextView priceView;
        private TextView ratioView;
        private TextView intoView;

        /**
         * The views are found once per holder and reused on every bind.
         */
        public FundMonitorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            codeView = itemView.findViewById(R.id.stock_code);
            priceView = itemView.findViewById(R.id.price);
            ratioView = itemView.findViewById(R.id.latest_ratio);
            intoView = itemView.findViewById(R.id.tv_into);
        }

        @Override
        public void bindData(int position, Object item, ItemClickCallback click_call_back) {
            FundMonitorEntity.ResultBean.StockListBean stockListBean = (FundMonitorEntity.ResultBean.StockListBean) item;
            nameView.setText(stockListBean.getStockName());
            codeView.setText(stockListBean.getStockCode());
            priceView.setText(stockListBean.getCurrentPrice());
            // Parsed as a long, so a non-numeric string throws NumberFormatException. Positive
            // values get the "up" color.
            TextColorUtil.applyColorAndText(intoView, NumberFormatter.format(Long.parseLong(stockListBean.getFund())), Long.parseLong(stockListBean.getFund()) > 0,false);

            // 去掉百分号和正号后再显示涨跌幅
            String changeRate = String.valueOf(stockListBean.getChangeRate()).contains("%") ?
                    String.valueOf(stockListBean.getChangeRate()).replace("%","") : String.valueOf(stockListBean.getChangeRate());
            // Example: "+3.5%" becomes "3.5" and "-1.2%" becomes "-1.2".
            String chr = changeRate.replace("+","");
            TextColorUtil.setSignedPercentChange(ratioView,chr,false);
            // The listener and tags are set again on each bind, so a recycled row opens the stock
            // it now shows.
            itemView.setOnClickListener(this);
            itemView.setTag(com.jalrevo.lib.R.id.stock_name, stockListBean.getStockName());
            itemView.setTag(R.id.stock_code,stockListBean.getStockCode());
        }

        @Override
        public void onClick(View v) {
            // v is the row's itemView, so the tags read here are the ones bindData set. The view's
            // own Context starts the activity, so no stored field is needed.
            Intent intent = new Intent();
            intent.putExtra("stock_code", String.valueOf(v.getTag(R.id.stock_code)));
            intent.putExtra("stock_name", String.valueOf(v.getTag(com.jalrevo.lib.R.id.stock_name)));
            intent.setClass(v.getContext(), StockDetailActivity.class);
            v.getContext().startActivity(intent);

        }
    }
}
