/*
 * Presenter contract of the breakthrough selection page; loadData asks for the data, which arrives
 * through the view.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

public abstract class BreakthroughSelectionPresenter extends MvpContract.BasePresenter<BreakthroughSelectionView> {

    public abstract void loadData();
}
