package com.jalrevo.moerfinance.core.utils;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;

/**
 * Page counter of a list: starts at a first page (1 unless given), moves forward on load more,
 * back when a load fails, and to the first page on refresh. Setting the number of loaded items
 * moves it to the page after them.
 */
public class PageCounter implements ArticleDraft, com.jalrevo.moerfinance.api.paging.Paging {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final int firstPage;
    private int page;
    private int pageSize;
    private int loadedCount;

    public PageCounter() {
        this(1, DEFAULT_PAGE_SIZE);
    }

    public PageCounter(int page) {
        this(page, DEFAULT_PAGE_SIZE);
    }

    public PageCounter(int page, int pageSize) {
        this.firstPage = page;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPageIndex(int page) {
        setPage(page);
    }

    @Override
    public void setIndex(int page) {
        setPage(page);
    }

    @Override
    public void setCurrentPage(int page) {
        setPage(page);
    }

    @Override
    public void nextPage() {
        page++;
    }

    @Override
    public void increase() {
        nextPage();
    }

    /**
     * Steps back one page, never before the first page.
     */
    @Override
    public void previousPage() {
        if (page > firstPage) {
            page--;
        }
    }

    @Override
    public void prevPage() {
        previousPage();
    }

    @Override
    public void rollback() {
        previousPage();
    }

    @Override
    public void reset() {
        page = firstPage;
        loadedCount = 0;
    }

    /**
     * Resets to the page after the given number of loaded items: reset(0) is the first page.
     */
    @Override
    public void reset(int loadedCount) {
        setOffset(loadedCount);
    }

    @Override
    public void resetPage() {
        reset();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Records how many items are loaded; the page becomes the one after them.
     */
    @Override
    public void setOffset(int loadedCount) {
        this.loadedCount = loadedCount;
        this.page = firstPage + (pageSize > 0 ? loadedCount / pageSize : 0);
    }

    @Override
    public void setStart(int loadedCount) {
        setOffset(loadedCount);
    }

    @Override
    public void setStartIndex(int loadedCount) {
        setOffset(loadedCount);
    }

    @Override
    public void setLoadedCount(int loadedCount) {
        setOffset(loadedCount);
    }

    @Override
    public void setLoadMoreStart(int loadedCount) {
        setOffset(loadedCount);
    }

    @Override
    public void setRefreshStart(int loadedCount) {
        setOffset(loadedCount);
    }

    /**
     * Number of items loaded so far.
     */
    @Override
    public int getTotal() {
        return loadedCount;
    }
}
