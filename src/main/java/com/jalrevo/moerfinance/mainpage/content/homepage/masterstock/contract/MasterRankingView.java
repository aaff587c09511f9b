package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model.MasterRanking.RankingItem;

import java.util.List;

/**
 * A ranking list: shows the masters loaded so far and stops its refresh indicator.
 */
public interface MasterRankingView extends MvpContract.MvpView<MasterRankingPresenter> {

    void onDataLoaded(List<RankingItem> rankingItems);

    void finishRefreshDelayed();
}
