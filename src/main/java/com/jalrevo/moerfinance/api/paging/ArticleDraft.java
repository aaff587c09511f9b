package com.jalrevo.moerfinance.api.paging;

/**
 * Paging state of a list request: the page to load, the page size and the number of items loaded.
 */
public interface ArticleDraft {

    int getPage();

    void setPage(int page);

    void setPageIndex(int page);

    void setIndex(int page);

    void setCurrentPage(int page);

    void nextPage();

    void increase();

    void previousPage();

    void prevPage();

    void rollback();

    void reset();

    void reset(int page);

    void resetPage();

    int getPageSize();

    void setPageSize(int pageSize);

    void setOffset(int loadedCount);

    void setStart(int loadedCount);

    void setStartIndex(int loadedCount);

    void setLoadedCount(int loadedCount);

    void setLoadMoreStart(int loadedCount);

    void setRefreshStart(int loadedCount);

    int getTotal();
}
