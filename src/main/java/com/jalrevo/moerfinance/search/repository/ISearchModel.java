package com.jalrevo.moerfinance.search.repository;

import com.jalrevo.moerfinance.api.network.HttpCallback;

import io.reactivex.Observable;

/**
 * The search server calls the search manager makes.
 */
public interface ISearchModel {

    /**
     * The stocks offered on the empty search page (the answer's data is a [{stockName, stockNo}] list).
     */
    void requestPreferenceStocks(HttpCallback callback);

    /**
     * Records a search of the keyword in a tab type (the server's search history).
     */
    Observable<String> addPreferenceStock(String stockNo, String stockName);
}
