/*
 * Paired with IStockYieldPresenter; StockYieldPresenter calls showYieldInfo with the loaded data
 * and never on a failed load.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

/**
 * The stock page's last-month yield cards.
 */
public interface IStockYieldView extends MvpContract.MvpView<IStockYieldPresenter> {

    void showYieldInfo(StockYieldInfo info);
}
