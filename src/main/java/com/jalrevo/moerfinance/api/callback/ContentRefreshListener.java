package com.jalrevo.moerfinance.api.callback;

/**
 * Asked to show the article's content again.
 */
public interface ContentRefreshListener {
    void refreshContent();
}
