/*
 * One market index entry. initViews looks up the name, value, change and percent views from the
 * global_stock_item layout. The two bind methods fill those views, either from a GroupInfo or from
 * an IndexHsBean, and both use the same steps in the same order. The view must have been created
 * before either bind method runs.
 */
package com.jalrevo.moerfinance.mainpage.content;

import android.content.Context;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;

public class GlobalStockItem extends BaseViewGroup {
    private TextView indexNameView;
    private TextSwitcherStock indexValueView;
    private TextSwitcherStock changeValueView;
    private TextSwitcherStock changePercentView;

    public GlobalStockItem(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        indexNameView = (TextView) getRootView().findViewById(R.id.index_name);
        indexValueView = (TextSwitcherStock) getRootView().findViewById(R.id.index_value);
        changeValueView = (TextSwitcherStock) getRootView().findViewById(R.id.change_value);
        changePercentView = (TextSwitcherStock) getRootView().findViewById(R.id.change_percent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.global_stock_item;
    }

    public void bindIndexData(GroupInfo item) {
        indexNameView.setText(item.getName());
        // The flag returned while writing the change value then colors the index value, so the
        // value shares the change's direction. That is why the change value must be written first.
        boolean down = TextColorUtil.setSignedValueOnStock(changeValueView, item.getChangeValue(), false);
        TextColorUtil.setTextWithColorOnStock(indexValueView, item.getCurrentPoint(), down, false);
        TextColorUtil.setPercentChangeOnStock(changePercentView, item.getChangeRate(), false);
    }

    /**
     * Does the same as bindIndexData, but reads the fields of an IndexHsBean.
     */
    public void bindIndexHs(IndexMoreEntity.ResultBean.IndexHsBean hsBean) {
        indexNameView.setText(hsBean.getIndex_name());
        boolean down = TextColorUtil.setSignedValueOnStock(changeValueView, hsBean.getChange_value(), false);
        TextColorUtil.setTextWithColorOnStock(indexValueView, hsBean.getCurrent_point(), down, false);
        TextColorUtil.setPercentChangeOnStock(changePercentView, hsBean.getChange_rate(), false);
    }
}
