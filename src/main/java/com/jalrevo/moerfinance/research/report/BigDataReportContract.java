/*
 * Pairs the big-data report view, which receives a loaded ReportInfo, with a presenter whose
 * loadReport fetches that report and hands it to the view.
 */
package com.jalrevo.moerfinance.research.report;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.ReportInfo;

/**
 * The big-data research report.
 */
public interface BigDataReportContract {

    interface BigDataReportView extends MvpContract.MvpView<BigDataReportPresenter> {

        void loadReportInfo(ReportInfo reportInfo);
    }

    abstract class BigDataReportPresenter extends MvpContract.BasePresenter<BigDataReportView> {

        public abstract void loadReport();
    }
}
