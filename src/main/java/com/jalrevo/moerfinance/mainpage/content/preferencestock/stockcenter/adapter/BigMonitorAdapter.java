/*
 * Shows a list where each row is one monitor group from the BigMonitorEntity results. A row has a
 * title, a count label, an empty-state label and a nested list of stock rows that are added by
 * hand to a LinearLayout. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder. createHolder also stores the parent's Context, which the holder later uses to
 * inflate child rows, read strings and start activities. One holder instance is the click listener
 * for both the count label and every child row, and onClick routes by view id: the count opens
 * SmallStockMonitorActivity for the group, and a child row opens StockDetailActivity for that
 * stock.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.SmallStockMonitorActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.BigMonitorEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorPageView;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.List;

public class BigMonitorAdapter extends RecyclerView.Adapter{


    private static final int viewType = 2;
    /**
     * Kept by reference, so setData changes the list the caller passed to the constructor, not a
     * copy.
     */
    private List<BigMonitorEntity.ResultBean> items;
    private Context context;

    public BigMonitorAdapter(List<BigMonitorEntity.ResultBean> items) {
        this.items = items;
    }

    /**
     * Replaces the contents in place and then redraws every row. A null argument throws
     * NullPointerException from addAll.
     */
    public void setData(List<BigMonitorEntity.ResultBean> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Saves the parent's Context in the adapter field before any holder exists, so this must run
     * before bindData, which is RecyclerView's normal order. The viewType argument is not used,
     * because every row has the same layout.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.big_monitor_holder_view, parent, false);
        return new BigMonitorViewHolder(view);
    }

    public void bindHolder(final BaseViewHolder holder, int position) {
        holder.bindData(position, items.get(position), null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * An inner, non-static class, so it can read the adapter's context field.
     */
    class BigMonitorViewHolder extends BaseViewHolder{

        private LinearLayout contentLayout;
        private TextView titleView;
        private TextView stockCountView;
        private TextView noContentView;

        /**
         * 子视图
         */
        private TextView nameView;
        private TextView codeView;
        private TextView priceView;
        private TextView ratioView;
        private TextView intoView;


        BigMonitorViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(com.jalrevo.lib.R.id.content);
            titleView = itemView.findViewById(androidx.room.R.id.title);
            stockCountView = itemView.findViewById(R.id.stock_count);
            noContentView = itemView.findViewById(R.id.no_content);

        }

        @Override
        public void bindData(int position, Object item, ItemClickCallback click_call_back) {
            // Rows are recycled, so child rows from an earlier bind are removed first. Without
            // this, stock rows would pile up on each rebind.
            contentLayout.removeAllViews();
            BigMonitorEntity.ResultBean resultBean = (BigMonitorEntity.ResultBean) item;
            String title = null;
            // Monitor type 2 appends the big_stock_count string to the title, and any other type
            // appends small_stock_count. Both start with the class name and type name from
            // MainMonitorPageView.
            if (resultBean.getMonitorType() == 2){
                title = MainMonitorPageView.stockClassName(resultBean.getStockClass()) + MainMonitorPageView.monitorTypeName(resultBean.getMonitorType()) +
                        context.getString(com.jalrevo.pay.R.string.big_stock_count);
            } else {
                title = MainMonitorPageView.stockClassName(resultBean.getStockClass()) + MainMonitorPageView.monitorTypeName(resultBean.getMonitorType()) +
                        context.getString(com.jalrevo.pay.R.string.small_stock_count);
            }
            titleView.setText(title);
            stockCountView.setText(String.format(itemView.getContext().getString(com.jalrevo.pay.R.string.monitor_count), resultBean.getStockCount()));
            // The tags carry the group's class and type to onClick, which reads them back as
            // Integer to fill the SmallStockMonitorActivity extras.
            stockCountView.setOnClickListener(this);
            stockCountView.setTag(com.jalrevo.lib.R.id.stock_class, resultBean.getStockClass());
            stockCountView.setTag(com.jalrevo.lib.R.id.monitor_type, resultBean.getMonitorType());
            // The empty view is shown for zero stocks and hidden otherwise, so a recycled row
            // does not keep it from an earlier bind.
            if (resultBean.getStockCount() == 0){
                noContentView.setVisibility(View.VISIBLE);
            } else {
                noContentView.setVisibility(View.GONE);
            }

            // Adds one child row per entry in the stock list, in list order. The empty label above
            // follows getStockCount, which is separate from the list's size.
            for (BigMonitorEntity.ResultBean.StockListBean stockListBean : resultBean.getStockList()) {
                contentLayout.addView(addStockView(stockListBean));
            }
        }

        /**
         * Inflates a child row with contentLayout as parent but does not attach it, so the row
         * gets that layout's params and the caller adds it. Each call reassigns the name, code,
         * price, ratio and into fields to the new row's views.
         */
        private View addStockView(BigMonitorEntity.ResultBean.StockListBean item){
            View view = LayoutInflater.from(context).inflate(R.layout.fund_monitor_item, contentLayout, false);
            nameView = view.findViewById(R.id.tv_name);
            codeView = view.findViewById(R.id.stock_code);
            priceView = view.findViewById(R.id.price);
            ratioView = view.findViewById(R.id.latest_ratio);
            intoView = view.findViewById(R.id.tv_into);
            intoView.setTextColor(contentLayout.getResources().getColor(com.jalrevo.pay.R.color.color4));


            nameView.setText(item.getStockName());
            codeView.setText(item.getStockCode());
            // 去掉百分号和正号后再显示涨跌幅
            String changeRate = String.valueOf(item.getChangeRate()).contains("%") ?
                    String.valueOf(item.getChangeRate()).replace("%","") : String.valueOf(item.getChangeRate());
            // Example: "+1.25%" becomes "1.25" and "-0.80%" becomes "-0.80". Only the plus sign is
            // dropped, so the minus stays for setSignedPercentChange to read. In this row the
            // change goes into priceView.
            String chr = changeRate.replace("+","");
            TextColorUtil.setSignedPercentChange(priceView,chr,false);
            // getSale and getBuy are shown with a fixed suffix. The buy count is colored by
            // applyColorAndText as positive when it is above zero, while the sale count keeps the
            // color4 set above.
            intoView.setText(item.getSale()+"次");
            TextColorUtil.applyColorAndText(ratioView, item.getBuy()+"次",item.getBuy()>0,false);


            // The shared child_item id is what onClick's switch matches on. The tags hold the code
            // and name that are sent to StockDetailActivity.
            view.setId(com.jalrevo.lib.R.id.child_item);
            view.setTag(R.id.stock_code,item.getStockCode());
            view.setTag(com.jalrevo.lib.R.id.stock_name,item.getStockName());
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Both cases start the activity with the Context saved in createHolder. A click on any
            // other view id does nothing.
            switch (v.getId()){
                case R.id.stock_count:
                    intent.setClass(context, SmallStockMonitorActivity.class);
                    Bundle bundle = new Bundle();
                    // The casts expect the tags set in bindData to be Integer values. A missing
                    // tag would fail when it is unboxed.
                    bundle.putInt("stockClass", (Integer) v.getTag(com.jalrevo.lib.R.id.stock_class));
                    bundle.putInt("monitorType", (Integer) v.getTag(com.jalrevo.lib.R.id.monitor_type));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case com.jalrevo.lib.R.id.child_item:
                    intent.putExtra("stock_code", String.valueOf(v.getTag(R.id.stock_code)));
                    intent.putExtra("stock_name", String.valueOf(v.getTag(com.jalrevo.lib.R.id.stock_name)));
                    intent.setClass(context, StockDetailActivity.class);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }
}
