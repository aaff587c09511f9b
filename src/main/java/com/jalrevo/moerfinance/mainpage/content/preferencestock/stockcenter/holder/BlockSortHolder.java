/*
 * Binds one sector row, showing the sector name, the entity's stock name in the type slot and a
 * colored change rate. A tap records an analytics event and opens StockSortActivity for that
 * sector. The sortType fixed at construction picks both the event id and the SORT_CLASS_KEY extra.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.BlockSortView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockSortActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockSortPage;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;
import com.jalrevo.moerfinance.util.EventIds;

public class BlockSortHolder extends BaseViewHolder {

    TextView nameView;
    TextView changeRateView;
    TextView typeView;
    int sortType;

    public BlockSortHolder(View itemView, int sortType) {
        super(itemView);
        nameView = itemView.findViewById(R.id.stock_name);
        changeRateView = itemView.findViewById(com.caibuluo.app.R.id.change_rate);
        typeView = itemView.findViewById(com.caibuluo.app.R.id.stock_type);
        this.sortType = sortType;
    }

    @Override
    public void bindData(int position, Object data, ItemClickCallback callback) {
        StockUpEntity.ResultBean resultBean = (StockUpEntity.ResultBean) data;
        nameView.setText(resultBean.getBlockName());
        typeView.setText(resultBean.getStock_name());
        TextColorUtil.setSignedPercentChange(changeRateView, String.valueOf(resultBean.getChangeRate()), false);

        // The sector code and name are kept as tags on the row, under the stock_code and
        // stock_name ids, and read back in onClick.
        itemView.setTag(com.caibuluo.app.R.id.stock_code, resultBean.getBlockCode());
        itemView.setTag(R.id.stock_name, resultBean.getBlockName());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only TYPE_INDUSTRY logs the industry event; any other sortType logs the other-block
        // event.
        if (sortType == BlockSortView.TYPE_INDUSTRY) {
            EventTracker.onEvent(v.getContext(), EventIds.BLOCK_INDUSTRY_CLICK);
        } else {
            EventTracker.onEvent(v.getContext(), EventIds.BLOCK_OTHER_CLICK);
        }
        //跳转到板块列表
        Intent intent = new Intent();
        // The sector code goes out as STOCK_TYPE and its name as STOCK_TITLE, while sortClass is
        // always SORT_SUB_NEW_STOCK whatever sortType is.
        intent.putExtra(StockSortPage.SORT_CLASS_KEY, sortType);
        intent.putExtra("STOCK_TYPE", String.valueOf(v.getTag(com.caibuluo.app.R.id.stock_code)));
        intent.putExtra("STOCK_TITLE", String.valueOf(v.getTag(R.id.stock_name)));
        intent.putExtra("sortClass", StockSortPage.SORT_SUB_NEW_STOCK);
        intent.setClass(v.getContext(), StockSortActivity.class);
        v.getContext().startActivity(intent);
    }
}
