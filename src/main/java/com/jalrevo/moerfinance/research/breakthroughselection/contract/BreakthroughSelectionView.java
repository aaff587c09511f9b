package com.jalrevo.moerfinance.research.breakthroughselection.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;

/**
 * The breakthrough selection stock pool.
 */
public interface BreakthroughSelectionView extends MvpContract.MvpView<BreakthroughSelectionPresenter> {

    /** The pool (or its teaser when not bought) was loaded. */
    void refreshPurchaseState(BreakthroughSelectionInfo info);
}
