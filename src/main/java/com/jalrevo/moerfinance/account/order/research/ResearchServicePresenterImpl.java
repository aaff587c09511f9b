/*
 * Asks the research service model for the services the user bought and hands the list to the view
 * on success. On failure it only logs, so the view keeps what it shows.
 */
package com.jalrevo.moerfinance.account.order.research;

import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.util.List;

/**
 * Loads the user's research organisation services through the research service model.
 */
public class ResearchServicePresenterImpl extends ResearchServiceContract.ResearchServicePresenter {

    private static final String TAG = "ResearchServicePresenter";

    private final ResearchServiceModel model;

    public ResearchServicePresenterImpl(ResearchServiceModel model) {
        this.model = model;
    }

    @Override
    public void loadServices() {
        model.getPurchasedServices().subscribe(new ResponseSubscriber<List<ResearchServiceInfo>>(this) {
            @Override
            public void onSuccess(List<ResearchServiceInfo> services) {
                // This is skipped when the view is gone before the answer comes.
                if (presenterView != null) {
                    presenterView.showServices(services);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The error is only logged; the view is not told of it.
                Logger.error(TAG, "loadServices failed: " + e);
            }
        });
    }
}
