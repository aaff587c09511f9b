package com.jalrevo.moerfinance.account.order.research;

import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.framework.MvpContract;

import java.util.List;

/**
 * The user's research organisation services: the list page and what loads it.
 */
public interface ResearchServiceContract {

    interface ResearchServiceView extends MvpContract.MvpView<ResearchServicePresenter> {
        void showServices(List<ResearchServiceInfo> infoList);
    }

    abstract class ResearchServicePresenter extends MvpContract.BasePresenter<ResearchServiceView> {
        public abstract void loadServices();
    }
}
