package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.contract;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.MentionedBigVHolder;

/**
 * Loads the big Vs who mentioned a stock, one page at a time.
 */
public abstract class MentionedBigVPresenter extends MvpContract.BasePresenter<MentionedBigVContract> {

    /**
     * @param loadingMore the page is appended to {@code holder}'s items; else it replaces them
     */
    public abstract void loadPageData(String code, ArticleDraft pageLoader, boolean loadingMore, MentionedBigVHolder holder);
}
