package com.jalrevo.moerfinance.personal.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * Loads a writer's services for the page.
 */
public abstract class IPersonalServicePresenter extends MvpContract.BasePresenter<IPersonalServiceView> {

    public abstract void loadServiceDetail(String userId);
}
