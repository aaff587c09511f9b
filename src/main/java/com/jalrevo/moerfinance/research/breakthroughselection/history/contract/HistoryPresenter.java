package com.jalrevo.moerfinance.research.breakthroughselection.history.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

public abstract class HistoryPresenter extends MvpContract.BasePresenter<HistoryView> {

    /** Loads the records before lastDate ("" for the newest). */
    public abstract void loadData(String lastDate);
}
