/*
 * Asks the model for one stock's last-month yield data by stock code and passes the result to the
 * attached view. A failure reaches only the debug log, and the view gets no call at all, so
 * nothing it shows is changed.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.preferencestock.model.PreferenceStockModel;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.contract.IStockYieldPresenter;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

/**
 * Hands a stock's last-month yield to the view; a failed load leaves the cards hidden.
 */
public class StockYieldPresenter extends IStockYieldPresenter {

    private final PreferenceStockModel model;

    public StockYieldPresenter(PreferenceStockModel model) {
        this.model = model;
    }

    @Override
    public void requestStockYield(String stockCode) {
        model.getStockYield(stockCode).subscribe(new ResponseSubscriber<StockYieldInfo>(this) {
            @Override
            public void onResult(StockYieldInfo info) {
                // If no view is attached when the response arrives, the result is discarded.
                if (presenterView != null) {
                    presenterView.showYieldInfo(info);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                Logger.debug("StockYieldPresenter", "requestStockYield failed: " + e);
            }
        });
    }
}
