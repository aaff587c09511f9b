package com.jalrevo.moerfinance.core.home;

/**
 * One stock news line of the home page handpick ticker.
 */
public class StockNews {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
