/*
 * Abstract presenter of the yield cards, paired with IStockYieldView; implementations fetch the
 * data for a stock code.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * Loads a stock's last-month yield cards.
 */
public abstract class IStockYieldPresenter extends MvpContract.BasePresenter<IStockYieldView> {

    public abstract void requestStockYield(String stockCode);
}
