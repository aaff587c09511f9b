package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.MentionedBigVHolder;

/**
 * The page listing the big Vs who mentioned a stock.
 */
public interface MentionedBigVContract extends MvpContract.MvpView<MentionedBigVPresenter> {

    void loadPage(MentionedBigVHolder holder);

    void showNoMoreData();

    void onLoadComplete();
}
