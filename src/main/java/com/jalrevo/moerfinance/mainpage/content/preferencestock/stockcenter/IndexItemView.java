/*
 * Shows one market index row with its name, current point, change value and change percent, filled
 * from either of two data shapes. onInit looks up the four child views in the layout from
 * getLayoutId, so bindIndex can only be called after onInit. Both bindIndex methods write the
 * signed change first, because the boolean it returns is passed into the call that sets the
 * current point; the percent change is set on its own.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;

/**
 * Description : 指数项
 */

public class IndexItemView extends BaseViewGroup {

    private TextView indexNameView;

    private TextSwitcherStock indexValueView;

    private TextSwitcherStock changeValueView;

    private TextSwitcherStock changePercentView;

    public IndexItemView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The views are looked up once and kept, so every later bind writes into the same four
        // widgets.
        indexNameView = (TextView) getRootView().findViewById(R.id.index_name);
        indexValueView = (TextSwitcherStock) getRootView().findViewById(R.id.index_value);
        changeValueView = (TextSwitcherStock) getRootView().findViewById(R.id.change_value);
        changePercentView = (TextSwitcherStock) getRootView().findViewById(R.id.change_percent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_index_item;
    }

    public void bindIndex(GroupInfo groupInfo) {
        indexNameView.setText(groupInfo.getName());
        // The returned flag comes from the change value alone and is handed to the next call, so
        // this line must stay before the current point is set.
        boolean isPositive = TextColorUtil.setSignedValueOnStock(changeValueView, groupInfo.getChangeValue(), false);
        TextColorUtil.setTextWithColorOnStock(indexValueView, groupInfo.getCurrentPoint(), isPositive, false);
        TextColorUtil.setPercentChangeOnStock(changePercentView, groupInfo.getChangeRate(), false);
    }

    /**
     * Does the same as the other overload for the more-index entity, reading its snake-case
     * getters in the same order.
     */
    public void bindIndex(IndexMoreEntity.ResultBean.IndexHsBean indexHsBean) {
        indexNameView.setText(indexHsBean.getIndex_name());
        boolean isPositive = TextColorUtil.setSignedValueOnStock(changeValueView, indexHsBean.getChange_value(), false);
        TextColorUtil.setTextWithColorOnStock(indexValueView, indexHsBean.getCurrent_point(), isPositive, false);
        TextColorUtil.setPercentChangeOnStock(changePercentView, indexHsBean.getChange_rate(), false);
    }
}
