/*
 * Loads one batch of breakthrough selection records and delivers it to the view. On failure it
 * logs the error and tells the view through onLoadError.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.history;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.breakthroughselection.history.contract.HistoryPresenter;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.HistoryInfo;

import java.util.List;

public class HistoryPresenterImpl extends HistoryPresenter {

    private static final String TAG = "HistoryPresenterImpl";

    private final ResearchRepository repository;

    public HistoryPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadData(String lastDate) {
        // lastDate goes to the query unchanged; the caller chooses the paging key.
        repository.getHistory(lastDate).subscribe(new ResponseSubscriber<List<HistoryInfo>>(this) {
            @Override
            public void onSuccess(List<HistoryInfo> data) {
                // Both callbacks skip the view when none is attached, so a late answer is dropped.
                if (presenterView != null) {
                    presenterView.onHistoryLoaded(data);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadData failed: " + e);
                if (presenterView != null) {
                    presenterView.onLoadError();
                }
            }
        });
    }
}
