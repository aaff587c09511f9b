/*
 * Loads one page of a master ranking from the model and hands the view the whole list so far.
 * Success merges the pages. Failure steps the paging back one page. Both stop the refresh
 * indicator when a view is still attached.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.ranking;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.master.data.MasterRankingModel;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.contract.MasterRankingPresenter;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model.MasterRanking.RankingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The master rankings through the ranking model.
 */
public class MasterRankingPresenterImpl extends MasterRankingPresenter {

    private static final String TAG = "MasterRankingPresenter";

    private final MasterRankingModel model;

    public MasterRankingPresenterImpl(MasterRankingModel model) {
        this.model = model;
    }

    @Override
    public void loadRanking(String rankingType, final ArticleDraft paging, final List<RankingItem> current) {
        // Read once before the request, so a paging change during the call does not alter how this
        // response is merged.
        final int page = paging.getPage();
        model.getRanking(rankingType, page).subscribe(new ResponseSubscriber<List<RankingItem>>(this) {
            @Override
            public void onSuccess(List<RankingItem> items) {
                // A view detached before the response arrives means the result is dropped.
                if (presenterView == null) {
                    return;
                }
                List<RankingItem> all = new ArrayList<>();
                // Page 1 or lower replaces the list; a later page appends, e.g. 20 current plus 10
                // new gives 30 items; a null current counts as empty.
                if (page > 1 && current != null) {
                    all.addAll(current);
                }
                all.addAll(items);
                presenterView.onDataLoaded(all);
                presenterView.finishRefreshDelayed();
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadRanking failed: " + e);
                // the page that failed is asked for again on the next pull
                paging.previousPage();
                if (presenterView != null) {
                    presenterView.finishRefreshDelayed();
                }
            }
        });
    }
}
