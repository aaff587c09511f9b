/*
 * Lists fund monitor groups from FundMonitorPageEntity. Each row holds a title, a count label, an
 * empty-state label, three column headers and a nested list of stock rows added by hand to a
 * LinearLayout. onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder.
 * createHolder saves the parent's Context in the adapter, and the holder uses it for inflation,
 * strings and starting activities. The holder is the single click listener: tapping the count
 * opens FundMonitorActivity for that group's class and type, and tapping a stock row opens
 * StockDetailActivity for that stock.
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
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.FundMonitorActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorPageEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.MainMonitorPageView;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.List;

public class FunMonitorPageAdapter extends RecyclerView.Adapter{


    /**
     * Held by reference, and setData clears and refills this same list.
     */
    private List<FundMonitorPageEntity.ResultBean> items;
    private Context context;

    public FunMonitorPageAdapter(List<FundMonitorPageEntity.ResultBean> items) {
        this.items = items;
    }

    /**
     * Records the Context here before any bind, because bindData and onClick rely on it. viewType
     * is ignored, since every row uses big_monitor_holder_view.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.big_monitor_holder_view, parent, false);
        return new FunMonitorPageViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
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
     * Non-static, so it can reach the adapter's context field.
     */
    class FunMonitorPageViewHolder extends BaseViewHolder{

        private LinearLayout contentLayout;
        private TextView titleView;
        private TextView stockCountView;
        private TextView noContentView;
        private TextView title1View;
        private TextView title2View;
        private TextView title3View;

        /**
         * 子视图
         */
        private TextView nameView;
        private TextView codeView;
        private TextView priceView;
        private TextView ratioView;
        private TextView intoView;


        /**
         * The column headers are set once here rather than in bindData, because they are the same
         * for every group.
         */
        public FunMonitorPageViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(com.jalrevo.lib.R.id.content);
            titleView = itemView.findViewById(androidx.room.R.id.title);
            stockCountView = itemView.findViewById(R.id.stock_count);
            title1View = itemView.findViewById(R.id.title1);
            title2View = itemView.findViewById(R.id.title2);
            title3View = itemView.findViewById(R.id.title3);
            noContentView = itemView.findViewById(R.id.no_content);

            // 列标题
            title1View.setText(com.jalrevo.pay.R.string.price);
            title2View.setText(com.jalrevo.pay.R.string.article_stock_operate_change_percent);
            title3View.setText(com.jalrevo.pay.R.string.income_w);


        }

        @Override
        public void bindData(int position, Object item, ItemClickCallback click_call_back) {
            // Clears child rows from an earlier bind, since the holder may be recycled for another
            // group.
            contentLayout.removeAllViews();
            FundMonitorPageEntity.ResultBean resultBean = (FundMonitorPageEntity.ResultBean) item;
            // Unlike BigMonitorAdapter, the title is only the class name plus the type name, with
            // no count suffix.
            String title = MainMonitorPageView.stockClassName(resultBean.getStockClass()) + MainMonitorPageView.monitorTypeName(resultBean.getMonitorType());
            titleView.setText(title);
            stockCountView.setText(String.format(itemView.getContext().getString(com.jalrevo.pay.R.string.monitor_count), resultBean.getStockCount()));
            stockCountView.setOnClickListener(this);
            // Class and type are stored as tags so that onClick can put them into the
            // FundMonitorActivity extras.
            stockCountView.setTag(com.jalrevo.lib.R.id.stock_class, resultBean.getStockClass());
            stockCountView.setTag(com.jalrevo.lib.R.id.monitor_type, resultBean.getMonitorType());
            // The empty view is shown only when the group has no stocks.
            if (resultBean.getStockCount() == 0){
                noContentView.setVisibility(View.VISIBLE);
            } else {
                noContentView.setVisibility(View.GONE);
            }
            // Adds one row per list entry. The empty label above is driven by getStockCount, not
            // by the list's size.
            for (FundMonitorPageEntity.ResultBean.StockListBean stockListBean : resultBean.getStockList()) {
                contentLayout.addView(addStockView(stockListBean));
            }
        }

        /**
         * Builds one stock row from fund_monitor_item, inflated with contentLayout as parent but
         * unattached, so the caller's addView places it. After each call the child view fields
         * point at the most recent row.
         */
        private View addStockView(FundMonitorPageEntity.ResultBean.StockListBean item){
            View view = LayoutInflater.from(context).inflate(R.layout.fund_monitor_item, contentLayout, false);
            nameView = view.findViewById(R.id.tv_name);
            codeView = view.findViewById(R.id.stock_code);
            priceView = view.findViewById(R.id.price);
            ratioView = view.findViewById(R.id.latest_ratio);
            intoView = view.findViewById(R.id.tv_into);

            nameView.setText(item.getStockName());
            codeView.setText(item.getStockCode());
            priceView.setText(String.valueOf(item.getCurrentPrice()));

            intoView.setText(String.valueOf(item.getFund()));
            // getFund is parsed as a long twice, once for the formatted text and once for the
            // sign. A non-numeric value throws NumberFormatException, and a value above zero gets
            // the positive color.
            TextColorUtil.applyColorAndText(intoView, NumberFormatter.format(Long.parseLong(item.getFund())), Long.parseLong(item.getFund()) > 0,false);


            // 去掉百分号和正号后再显示涨跌幅
            String changeRate = String.valueOf(item.getChangeRate()).contains("%") ?
                    String.valueOf(item.getChangeRate()).replace("%","") : String.valueOf(item.getChangeRate());
            // For example, "+2.10%" becomes "2.10", while "-0.35%" keeps its minus as "-0.35".
            String chr = changeRate.replace("+","");
            TextColorUtil.setSignedPercentChange(ratioView,chr,false);

            // onClick tells a stock row from the count label by this shared child_item id. The
            // code and name tags become the StockDetailActivity extras.
            view.setId(com.jalrevo.lib.R.id.child_item);
            view.setTag(R.id.stock_code,item.getStockCode());
            view.setTag(com.jalrevo.lib.R.id.stock_name,item.getStockName());
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Any id other than the count label or a stock row is ignored.
            switch (v.getId()){
                case R.id.stock_count:
                    intent.setClass(context, FundMonitorActivity.class);
                    Bundle bundle = new Bundle();
                    // The Integer casts match the values tagged in bindData. Without those tags,
                    // unboxing would throw.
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

    /**
     * Empties the held list, copies data in and then redraws all rows. Passing null throws from
     * addAll.
     */
    public void setData(List<FundMonitorPageEntity.ResultBean> data){
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }
}
