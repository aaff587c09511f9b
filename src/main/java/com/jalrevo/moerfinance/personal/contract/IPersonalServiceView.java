package com.jalrevo.moerfinance.personal.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;

import java.util.List;

/**
 * The page of a writer's services: told the rows to show (0 courses, 1 monthly packet,
 * 2 private studio, 3 Q&A) and the loaded detail.
 */
public interface IPersonalServiceView extends MvpContract.MvpView<IPersonalServicePresenter> {

    void onServiceDetailLoaded(List<Integer> list, PersonalServiceDetailInfo detailInfo);
}
