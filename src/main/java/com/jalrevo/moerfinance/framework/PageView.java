package com.jalrevo.moerfinance.framework;

/**
 * A page of a paged screen: it hears which page is selected and whether it is visible, tells
 * whether it can be refreshed and which type of page it is.
 */
public interface PageView {

    void onPageChanged(int position);

    void setUserVisible(boolean isVisibleToUser);

    boolean isRefreshable();

    int getPageType();
}
