package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.contract;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model.MasterRanking.RankingItem;

import java.util.List;

/**
 * Loads a master ranking page by page.
 */
public abstract class MasterRankingPresenter extends MvpContract.BasePresenter<MasterRankingView> {

    /**
     * Loads the page of the paging of the given ranking type; the view gets the current items
     * followed by the new page (only the new page for the first page).
     */
    public abstract void loadRanking(String rankingType, ArticleDraft paging, List<RankingItem> current);
}
