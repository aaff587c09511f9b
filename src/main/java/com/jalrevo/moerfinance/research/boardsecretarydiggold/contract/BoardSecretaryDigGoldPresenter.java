package com.jalrevo.moerfinance.research.boardsecretarydiggold.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;

public abstract class BoardSecretaryDigGoldPresenter extends MvpContract.BasePresenter<BoardSecretaryDigGoldView> {

    /**
     * Loads the asks of the service from sourceId (the first page) or after lastSourceId (more);
     * a further page is shown after the asks of info.
     */
    public abstract void loadAskInfo(String sourceId, String lastSourceId, boolean loadingMore, BoardSecretaryDigGoldInfo info);
}
