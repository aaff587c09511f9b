/*
 * Fetches the income summary from the income data source on each loadData call and passes it to
 * the view.
 */
package com.jalrevo.moerfinance.account.incomemanagement.component;

import com.jalrevo.moerfinance.account.incomemanagement.IncomeContract;
import com.jalrevo.moerfinance.account.incomemanagement.model.IncomeInfo;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.data.income.IncomeDataSource;

/**
 * Loads the income summary and hands it to the page.
 */
public class IncomeManagementPresenterImpl extends IncomeContract.IncomeManagementPresenter {

    private final IncomeDataSource dataSource;

    public IncomeManagementPresenterImpl(IncomeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void loadData() {
        dataSource.loadIncomeInfo().subscribe(new ResponseSubscriber<IncomeInfo>(this) {
            @Override
            public void onData(IncomeInfo info) {
                // The answer can arrive after the view is gone, and then it is dropped.
                if (presenterView != null) {
                    presenterView.showIncomeInfo(info);
                }
            }
        });
    }
}
