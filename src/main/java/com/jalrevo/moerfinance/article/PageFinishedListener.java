package com.jalrevo.moerfinance.article;

/**
 * Told when an article's web content has finished loading.
 */
public interface PageFinishedListener {

    void onPageFinished();
}
