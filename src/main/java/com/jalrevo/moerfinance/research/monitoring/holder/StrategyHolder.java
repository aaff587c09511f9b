/*
 * Fills a monitor card section with one row per optimal strategy taken from a MonitorInfo, and
 * routes taps on those rows and on the header link through a single click listener. The
 * constructor styles the header text, link and arrow inherited from BaseMonitorViewHolder.
 * bindMonitorInfo clears the row container and inflates a fresh row for each strategy bean. Each
 * row stores its stock code and content URL as view tags, which the listener reads back to choose
 * between the stock detail route and a converted content intent.
 */
package com.jalrevo.moerfinance.research.monitoring.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IContentFactory;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.OptimalStrategyBean;
import com.jalrevo.moerfinance.research.monitoring.detail.CommodityMonitorInstructionManualActivity;
import com.jalrevo.research.R;

import java.util.List;

public class StrategyHolder extends BaseMonitorViewHolder{
    private List<OptimalStrategyBean> optimalStrategies;

    public StrategyHolder(Context context, View view) {
        super(context, view);
        titleView.setText(context.getResources().getString(R.string.the_best_strategy));
        moreView.setText(context.getResources().getString(R.string.the_best_strategy_tips));
        moreView.setTextColor(Color.parseColor("#FF2576A5"));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_13));
        // clickListener is a field initializer, and those run before this constructor body, so it
        // is already set here even though it is declared further down.
        moreView.setOnClickListener(clickListener);
        arrowView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.research_blue_left_arrow));
    }

    @Override
    public void bindMonitorInfo(MonitorInfo monitorInfo , int index) {
        optimalStrategies = monitorInfo.getOptimalStrategy();
        // Clearing first keeps a rebind of this holder from stacking new rows under the old ones.
        contentContainer.removeAllViews();

        // A null or empty list leaves the container empty and does not touch contentView's
        // visibility.
        if (optimalStrategies != null && optimalStrategies.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
            for (OptimalStrategyBean optimalStrategyBean : optimalStrategies) {
                View strategyView = createStrategyItem(optimalStrategyBean);
                contentContainer.addView(strategyView);
            }
        }
    }

    private View createStrategyItem(OptimalStrategyBean optimalStrategyBean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_strategy_item, null);

        View rootView = view.findViewById(R.id.root);
        TextView nameText = (TextView) view.findViewById(R.id.name);
        nameText.setText(buildTitleWithIcon(optimalStrategyBean.getStrategyFlag(), optimalStrategyBean.getStrategyName()));
        TextView stockNameText = (TextView) view.findViewById(R.id.stock_name);
        stockNameText.setOnClickListener(clickListener);
        // The tag carries the stock code to the listener, which reads it back in the stock_name
        // branch.
        stockNameText.setTag(optimalStrategyBean.getStockCode());
        stockNameText.setText(optimalStrategyBean.getStockName());
        TextView holdDayText = (TextView) view.findViewById(R.id.hold_stock_day);
        holdDayText.setText(getFormattedString(R.string.hold_stock_day, optimalStrategyBean.getHoldDay()));
        TextView oddsText = (TextView) view.findViewById(R.id.odds);
        oddsText.setText(getFormattedString(R.string.odds, optimalStrategyBean.getWinRatio()));
        TextView yieldText = (TextView) view.findViewById(R.id.yield);
        TextColorUtil.setSignedPercentChange(yieldText, optimalStrategyBean.getYield(),false);

        rootView.setOnClickListener(clickListener);
        // The root's tag is the strategy URL, which the root branch of the listener converts into
        // an intent.
        rootView.setTag(optimalStrategyBean.getUrl());

        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null unless the tips or root branch produces one; the stock_name branch
            // navigates on its own through ARouter, so nothing is started below for it.
            Intent intent = null;
            int id = v.getId();
            if (id == R.id.tips) {
                intent = new Intent(getContext(), CommodityMonitorInstructionManualActivity.class);
            } else if (id == R.id.stock_name) {
                String code = (String) v.getTag();
                // 跳转到股票详情
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/preferencestock/StockDetail")
                        .withString("stock_code",code)
                        .navigation(getContext());
            } else if (id == R.id.root) {
                IContentFactory api = ApiManager.getInstance().getApi(IContentFactory.class);
                // When the content factory is disabled or returns no intent for the URL, the tap
                // does nothing.
                if(api.isEnabled()) {
                    String itemUrl = (String) v.getTag();
                    Intent itemIntent = api.converterContentUrl(getContext(), itemUrl);
                    if(itemIntent != null) {
                        intent = itemIntent;
                    }
                }
            }

            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

}
