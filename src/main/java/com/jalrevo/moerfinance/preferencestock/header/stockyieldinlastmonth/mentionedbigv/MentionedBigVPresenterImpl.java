/*
 * Fetches one page of big Vs for a stock code, using the page number and size held by the page
 * loader. When loading more, the new items are appended to the caller's holder and the whole
 * holder is shown; otherwise the fresh page is shown on its own. A page shorter than the page size
 * marks the end of the list, and a failed load-more steps the loader back one page.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.preferencestock.datasource.StockDataSource;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.MentionedBigVHolder;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.contract.MentionedBigVPresenter;

/**
 * Loads a page of big Vs and merges it into what the view shows; an empty page (or one shorter
 * than the page size) ends the list.
 */
public class MentionedBigVPresenterImpl extends MentionedBigVPresenter {

    private final StockDataSource dataSource;

    public MentionedBigVPresenterImpl(StockDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void loadPageData(String code, final ArticleDraft pageLoader, final boolean loadingMore, final MentionedBigVHolder holder) {
        dataSource.getMentionedBigV(code, pageLoader.getPage(), pageLoader.getPageSize())
                .subscribe(new ResponseSubscriber<MentionedBigVHolder>(this) {
                    @Override
                    public void onResult(MentionedBigVHolder page) {
                        if (presenterView == null) {
                            return;
                        }
                        MentionedBigVHolder shown = page;
                        // The caller's holder is changed in place, so it keeps growing across
                        // load-more calls. For example, with a page size of 20 and a holder of 40
                        // items, a page of 12 makes the holder 52, and the holder is what gets
                        // shown.
                        if (loadingMore && holder != null) {
                            holder.getItems().addAll(page.getItems());
                            shown = holder;
                        }
                        presenterView.loadPage(shown);
                        // Continuing the example, 12 is below 20, so the view is told there is no
                        // more data; a full page of 20 leaves loading open.
                        if (page.getItems().isEmpty() || page.getItems().size() < pageLoader.getPageSize()) {
                            presenterView.showNoMoreData();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        if (loadingMore) {
                            pageLoader.previousPage();
                        }
                        if (getContext() != null) {
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                    }

                    // Ends the view's loading state apart from the result and failure handlers,
                    // and only when a view is still attached.
                    @Override
                    public void onFinish() {
                        if (presenterView != null) {
                            presenterView.onLoadComplete();
                        }
                    }
                });
    }
}
