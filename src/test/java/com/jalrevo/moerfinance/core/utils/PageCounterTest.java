package com.jalrevo.moerfinance.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Paging of the list screens: load more moves to the next page, a failed load steps back but never
 * before the first page, a refresh returns to the first page, and the loaded count sets the page
 * after the loaded items.
 */
public class PageCounterTest {

    @Test
    public void pagesForwardBackAndReset() {
        PageCounter pager = new PageCounter();
        assertEquals(1, pager.getPage());
        pager.nextPage();
        pager.nextPage();
        assertEquals(3, pager.getPage());
        pager.rollback();
        assertEquals(2, pager.getPage());
        pager.reset();
        pager.previousPage();
        assertEquals(1, pager.getPage());
    }

    @Test
    public void loadedCountGivesTheNextPage() {
        PageCounter pager = new PageCounter(1, 20);
        pager.setOffset(40);
        assertEquals(3, pager.getPage());
        pager.setOffset(0);
        assertEquals(1, pager.getPage());
    }
}
