package com.jalrevo.moerfinance.core.stockhero;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The stock-hero (龙虎榜) data of one stock: its day on the list with the departments that traded
 * it.
 */
public class StockHeroModel {

    private StockHeroApi api;

    /**
     * Requests the stock's list day; an empty date asks for its latest one.
     */
    public void getStockDetail(String stockCode, String tradingDate, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().getStockDetail(stockCode, tradingDate == null ? "" : tradingDate))
                .setCallback(callback)
                .build()
                .execute();
    }

    public StockDetailData parseStockDetail(String response) throws MoerException {
        return JsonUtils.fromJson(new NetworkParser().extractData(response), StockDetailData.class);
    }

    private StockHeroApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(StockHeroApi.class);
        }
        return api;
    }

    public interface StockHeroApi {

        @GET("stockhero/stockDetail.json")
        Observable<String> getStockDetail(@Query("stock_code") String stockCode, @Query("trading_date") String tradingDate);
    }
}
