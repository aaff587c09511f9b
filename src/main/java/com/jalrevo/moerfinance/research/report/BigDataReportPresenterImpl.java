/*
 * Fetches the big-data report through the research repository and passes the ReportInfo to the
 * attached view. A failure is only logged, and the view is not told of it.
 */
package com.jalrevo.moerfinance.research.report;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.ReportInfo;

public class BigDataReportPresenterImpl extends BigDataReportContract.BigDataReportPresenter {

    private static final String TAG = "BigDataReportPresenter";

    private final ResearchRepository repository;

    public BigDataReportPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadReport() {
        repository.getReport().subscribe(new ResponseSubscriber<ReportInfo>(this) {
            @Override
            public void onSuccess(ReportInfo info) {
                // The view may be gone by the time the reply arrives; the report is then dropped,
                // not kept for a later view.
                if (presenterView != null) {
                    presenterView.loadReportInfo(info);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadReport failed: " + e);
            }
        });
    }
}
