/*
 * Fetches the stock pool list from stock/stockPools.json through Retrofit and turns the answer
 * into StockPool objects. A caller first runs fetchStockPools, which hands the raw response to its
 * callback, then passes that string to parseStockPools. One shared instance is kept, though the
 * public constructor still allows more.
 */
package com.jalrevo.moerfinance.core.homepage.model.stockpool;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.homepage.model.StockPool;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Loads the stock pools of the master stock page.
 */
public class StockPoolManager extends AppApiDataSource<StockPoolManager.StockPoolApi> {

    private static final StockPoolManager INSTANCE = new StockPoolManager();

    private final BaseParser parser = new BaseParser();

    public StockPoolManager() {
        super(StockPoolApi.class);
    }

    public static StockPoolManager getInstance() {
        return INSTANCE;
    }

    public void fetchStockPools(HttpCallback callback) {
        // Builds and executes the request at once; the outcome reaches the given callback.
        new RequestBuilder().setObservable(getApi().getStockPools())
                .setCallback(callback)
                .build()
                .execute();
    }

    public ArrayList<StockPool> parseStockPools(String response) throws MoerException {
        String json = parser.extractData(response);
        // A data part that is missing, empty or the literal text "null" means there are no pools,
        // so an empty list is returned instead of an error.
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return new ArrayList<>();
        }
        try {
            ArrayList<StockPool> pools = new Gson().fromJson(json, new TypeToken<ArrayList<StockPool>>() {}.getType());
            // Gson can still yield null, e.g. for a data part of whitespace, so null is replaced
            // by an empty list and callers never get null.
            return pools == null ? new ArrayList<StockPool>() : pools;
        } catch (JsonParseException e) {
            // Puts the whole response into the exception with DATA_ERROR, so a payload of the
            // wrong shape is reported as a data error.
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    public interface StockPoolApi {
        @GET("stock/stockPools.json")
        Observable<String> getStockPools();
    }
}
