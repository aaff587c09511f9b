/*
 * Displays one block-movement entry: the block's name and change rate beside a stock's name and
 * change ratio, inflated from stock_up_view. initView must run before bindData, because bindData
 * writes into the text views that initView looks up.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;

/**
 * 板块异动
 */
public class StockUpView extends BaseViewGroup {

    private TextView indexNameView;
    private TextView indexValueView;
    private TextView changeValueView;
    private TextView changePercentView;

    public StockUpView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        indexNameView = (TextView) getRootView().findViewById(R.id.index_name);
        indexValueView = (TextView) getRootView().findViewById(R.id.index_value);
        changeValueView = (TextView) getRootView().findViewById(R.id.change_value);
        changePercentView = (TextView) getRootView().findViewById(R.id.change_percent);
    }

    public void bindData(StockUpEntity.ResultBean entity){
        // The stock name goes into the view found as change_value, while both rates are turned
        // into strings and formatted with TextColorUtil; only the stock ratio passes true as the
        // last flag.
        indexNameView.setText(entity.getBlockName());
        changeValueView.setText(entity.getStock_name());
        TextColorUtil.setSignedPercentChange(indexValueView, String.valueOf(entity.getChangeRate()), false);
        TextColorUtil.setSignedPercentChange(changePercentView,String.valueOf(entity.getStock_changeRatio()),true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_up_view;
    }
}
