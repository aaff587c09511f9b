/*
 * Fetches the breakthrough selection data on each loadData call and passes it to the attached
 * view's refreshPurchaseState. A failed load is only logged, so the view keeps showing what it
 * had.
 */
package com.jalrevo.moerfinance.research.breakthroughselection;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.breakthroughselection.contract.BreakthroughSelectionPresenter;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;

public class BreakthroughSelectionPresenterImpl extends BreakthroughSelectionPresenter {

    private static final String TAG = "BreakthroughSelection";

    private final ResearchRepository repository;

    public BreakthroughSelectionPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadData() {
        repository.getBreakthroughSelection().subscribe(new ResponseSubscriber<BreakthroughSelectionInfo>(this) {
            @Override
            public void onSuccess(BreakthroughSelectionInfo info) {
                // The view may be detached by the time the answer arrives; the result is then
                // dropped.
                if (presenterView != null) {
                    presenterView.refreshPurchaseState(info);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure no callback reaches the view.
                Logger.error(TAG, "loadData failed: " + e);
            }
        });
    }
}
