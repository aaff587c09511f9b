package com.jalrevo.moerfinance.stockhero.stockdetail.department.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.DepartmentSummary;

/**
 * A sales department's page: its summary and its list of trades.
 */
public interface DepartmentView extends MvpContract.MvpView<DepartmentPresenter> {

    void onDepartmentInfoReceived(DepartmentSummary departmentSummary);

    void onSalesListLoaded();

    void finishRefresh();
}
