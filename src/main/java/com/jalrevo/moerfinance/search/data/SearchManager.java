/*
 * Keeps one lazily created instance that forwards preference-stock calls to a SearchModel and
 * parses what comes back. requestPreferenceStocks hands the callback straight to the model. The
 * caller then passes the response string to parsePreferenceStocks, whose result is kept for later
 * reads through getPreferenceStocks. addPreferenceStock sends a request and subscribes without
 * reading the reply.
 */
package com.jalrevo.moerfinance.search.data;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.search.model.PreferenceStock;
import com.jalrevo.moerfinance.search.repository.ISearchManager;
import com.jalrevo.moerfinance.search.repository.ISearchModel;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager implements ISearchManager {
    private static final String TAG = "SearchManager";

    private static SearchManager instance;

    private final ISearchModel searchService = new SearchModel();
    private final PreferenceStockParser parser = new PreferenceStockParser();
    private List<PreferenceStock>preferenceStocks;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops a second
     * instance when two threads both pass the outer test before either has assigned it.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void addPreferenceStock(String stockNo, String stockName){
        // Errors are turned into their message and the result is ignored
        this.searchService.addPreferenceStock(stockNo,stockName).onErrorReturn(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                String message = ((Throwable) o).getMessage();
                // RxJava 2 does not accept null values, so a Throwable with no message yields an
                // empty string instead of null.
                return message != null ? message : "";
            }
        }).subscribe();
    }

    @Override
    public void requestPreferenceStocks(HttpCallback callback) {
        searchService.requestPreferenceStocks(callback);
    }

    @Override
    public List<PreferenceStock> parsePreferenceStocks(String result) throws MoerException {
        // Each call replaces the cached list, so getPreferenceStocks reflects only the most recent
        // parse.
        preferenceStocks = parser.parse(result);
        return preferenceStocks;
    }

    /**
     * Returns null until parsePreferenceStocks has run at least once.
     */
    public List<PreferenceStock> getPreferenceStocks() {
        return preferenceStocks;
    }

    private SearchManager() {
    }


    private class PreferenceStockParser extends NetworkParser {


        /**
         * Reads stockName and stockNo from each element of the JSON array in the extracted data; a
         * missing key becomes an empty string through optString. Any exception, such as data that
         * is not an array or an element that is not an object, is printed and the rows built so
         * far are returned. Bad input therefore gives an empty or shortened list rather than an
         * error.
         */
        List<PreferenceStock> parse(String result) throws MoerException {
            String json = extractData(result);
            List<PreferenceStock> preferenceStockList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    PreferenceStock preferenceStock = new PreferenceStock();
                    preferenceStock.setPreferenceStockName(jsonObject.optString("stockName"));
                    preferenceStock.setPreferenceStockNumber(jsonObject.optString("stockNo"));
                    preferenceStockList.add(preferenceStock);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return preferenceStockList;
        }
    }
}
