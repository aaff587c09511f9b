/*
 * Declares the search manager's preferred-stock calls: adding a stock, fetching the list through a
 * callback, and turning the answer text into PreferenceStock objects.
 */
package com.jalrevo.moerfinance.search.repository;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.search.model.PreferenceStock;

import java.util.List;

/**
 * What the search screens ask of the search manager.
 */
public interface ISearchManager {

    void addPreferenceStock(String stockNo, String stockName);

    /**
     * The answer arrives in the callback. parsePreferenceStocks then turns its text into the list.
     */
    void requestPreferenceStocks(HttpCallback callback);

    List<PreferenceStock> parsePreferenceStocks(String result) throws MoerException;
}
