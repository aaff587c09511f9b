package com.jalrevo.moerfinance.statistics;

/**
 * Analytics event ids of the research pages.
 */
public interface StatisticsEvents {

    String BREAKTHROUGH_SELECTION_PAGE = "breakthrough_selection_page";
}
