package com.jalrevo.moerfinance.framework;

/**
 * A page inside a pager or tab that is told when it comes into view and when it leaves it.
 */
public interface PageLifecycle {

    void onPageShow();

    void onPageHide();
}
