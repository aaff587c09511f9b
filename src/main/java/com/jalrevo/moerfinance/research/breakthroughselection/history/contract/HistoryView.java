package com.jalrevo.moerfinance.research.breakthroughselection.history.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.HistoryInfo;

import java.util.List;

/**
 * The records of the breakthrough selection by date.
 */
public interface HistoryView extends MvpContract.MvpView<HistoryPresenter> {

    void onHistoryLoaded(List<HistoryInfo> data);

    void onLoadError();
}
