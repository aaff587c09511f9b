/*
 * Contract of the board-secretary digest screen: it shows the complete ask list, learns when
 * paging has ended, and learns when a load has finished.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;

/**
 * The board-secretary Q&amp;A digest.
 */
public interface BoardSecretaryDigGoldView extends MvpContract.MvpView<BoardSecretaryDigGoldPresenter> {

    void showInfo(BoardSecretaryDigGoldInfo info);

    /** The last page was reached. */
    void showNoMore();

    void onRefreshComplete();
}
