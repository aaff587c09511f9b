package com.jalrevo.moerfinance.stockhero.stockdetail.department.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * Loads a sales department's summary and its trades, page by page.
 */
public abstract class DepartmentPresenter extends MvpContract.BasePresenter<DepartmentView> {

    public abstract void loadDepartmentInfo(String sourceType, String departmentId);

    public abstract void loadSalesList(String sourceType, String departmentId, String page);
}
