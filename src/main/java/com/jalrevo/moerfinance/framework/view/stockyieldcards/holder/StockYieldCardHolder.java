package com.jalrevo.moerfinance.framework.view.stockyieldcards.holder;

import android.view.View;

import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

/**
 * One stock-yield card: makes its view and fills it with a card's data.
 */
public interface StockYieldCardHolder {

    View createView();

    void bindData(StockYieldInfo info);
}
