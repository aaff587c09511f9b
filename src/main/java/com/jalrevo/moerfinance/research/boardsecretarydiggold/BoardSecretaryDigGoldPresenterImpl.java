/*
 * Loads one page of board-secretary asks from the repository and hands it to the attached view.
 * When more are loaded, the page is appended to the asks that info already holds, and the view
 * always receives the whole list. A failed load is only logged, and onFinish then ends the view's
 * refresh indicator.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.boardsecretarydiggold.contract.BoardSecretaryDigGoldPresenter;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.AskInfo;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;

import java.util.ArrayList;
import java.util.List;

public class BoardSecretaryDigGoldPresenterImpl extends BoardSecretaryDigGoldPresenter {

    private static final String TAG = "BoardSecretaryDigGold";

    private final ResearchRepository repository;

    public BoardSecretaryDigGoldPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadAskInfo(String sourceId, String lastSourceId, final boolean loadingMore, final BoardSecretaryDigGoldInfo info) {
        // A first load sends null in place of lastSourceId, even when the caller passes one, so a
        // refresh always starts from sourceId.
        repository.getAskInfo(sourceId, loadingMore ? lastSourceId : null).subscribe(new ResponseSubscriber<BoardSecretaryDigGoldInfo>(this) {
            @Override
            public void onSuccess(BoardSecretaryDigGoldInfo result) {
                if (presenterView == null) {
                    return;
                }
                // A missing ask list counts as an empty page, so the checks below never see null.
                List<AskInfo> page = result.getAskInfo() == null ? new ArrayList<AskInfo>() : result.getAskInfo();
                if (loadingMore && info != null && info.getAskInfo() != null) {
                    // The merge builds a new list of the old asks followed by the page, and info's
                    // own list stays unchanged. For example, 20 shown plus 10 new gives result 30
                    // asks in that order.
                    List<AskInfo> all = new ArrayList<>(info.getAskInfo());
                    all.addAll(page);
                    result.setAskInfo(all);
                }
                presenterView.showInfo(result);
                // Only an empty further page marks the end; an empty first page shows nothing
                // more.
                if (loadingMore && page.isEmpty()) {
                    presenterView.showNoMore();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadAskInfo failed: " + e);
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.onRefreshComplete();
                }
            }
        });
    }
}
