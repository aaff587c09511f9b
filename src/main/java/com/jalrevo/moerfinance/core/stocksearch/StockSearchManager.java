/*
 * Sends stock searches and keeps the stocks found in one list that persists between answers. The
 * raw answer reaches search's callback, and the caller feeds it to parseSearchResult, which either
 * replaces the list or extends it. getSearchResult then reads back a copy of that list.
 */
package com.jalrevo.moerfinance.core.stocksearch;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Searches stocks by code or name (stock/searchStock.json) and keeps the last result.
 */
public class StockSearchManager extends AppApiDataSource<StockSearchManager.SearchApi> {

    /**
     * The shared instance; because the constructor is public, other instances can exist, each with
     * its own result list.
     */
    private static final StockSearchManager INSTANCE = new StockSearchManager();

    private final BaseParser parser = new BaseParser();
    /**
     * Changed only by parseSearchResult; it keeps its contents between calls until a call with
     * replace clears it.
     */
    private final List<StockInfo> searchResult = new ArrayList<>();

    public StockSearchManager() {
        super(SearchApi.class);
    }

    public static StockSearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * market narrows the search to one market; null searches all.
     */
    public void search(String keyword, String market, HttpCallback callback) {
        // The keyword goes in the stockCode field whether it is a code or a name.
        RequestBuilder.start(getApi().searchStock(keyword, market), callback);
    }

    /**
     * Reads the stocks found; with replace the result takes their place, otherwise they are added
     * after the stocks found before.
     */
    public void parseSearchResult(String response, boolean replace) throws MoerException {
        String json = parser.extractData(response);
        List<StockInfo> found = new ArrayList<>();
        // No data, an empty string or the literal "null" counts as nothing found. With replace,
        // the result becomes empty; without it, the result is unchanged.
        if (json != null && !json.isEmpty() && !"null".equals(json)) {
            try {
                // The whole array is parsed before searchResult is touched, so a malformed answer
                // throws and leaves the previous result intact.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StockInfo stock = new StockInfo();
                    // optString gives "" for a missing stock_no or stock_name, so such an entry is
                    // still kept, with an empty field.
                    stock.setStockCode(object.optString("stock_no"));
                    stock.setStockName(object.optString("stock_name"));
                    found.add(stock);
                }
            } catch (JSONException e) {
                // For example, data that is a JSON object rather than an array ends here as
                // DATA_ERROR, with the raw response kept.
                throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
            }
        }
        if (replace) {
            searchResult.clear();
        }
        searchResult.addAll(found);
    }

    public List<StockInfo> getSearchResult() {
        // Returns a copy, so callers can't change the kept list.
        return new ArrayList<>(searchResult);
    }

    public interface SearchApi {
        @POST("stock/searchStock.json")
        @FormUrlEncoded
        Observable<String> searchStock(@Field("stockCode") String keyword, @Field("market") String market);
    }
}
