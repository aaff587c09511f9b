package com.jalrevo.moerfinance.preferencestock;

import android.content.Context;

import com.jalrevo.moerfinance.api.IStockApi;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.preferencestock.marketindex.MarketIndexView;

/**
 * The stock module's {@link IStockApi}: the market index bar is {@link MarketIndexView} in its
 * simple mode, the group picker {@link PreferenceStockGroupPopup}.
 */
public class StockApiImpl implements IStockApi {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public BaseViewGroup getSimpleMarketIndexViewGroup(Context context) {
        MarketIndexView view = new MarketIndexView(context, true);
        view.inflateRootView(null);
        return view;
    }

    @Override
    public void getSelectPreferenceStockPopupAndShow(Context context, String stockCode, String stockName) {
        new PreferenceStockGroupPopup(context, stockCode, stockName).show();
    }
}
