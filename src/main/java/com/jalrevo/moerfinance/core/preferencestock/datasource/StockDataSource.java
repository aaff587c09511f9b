package com.jalrevo.moerfinance.core.preferencestock.datasource;

import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.MentionedBigVHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Lists about one stock served page by page; results arrive on the main thread.
 */
public class StockDataSource {

    private StockListApi api;

    /**
     * One page (from 1) of the big Vs who mentioned the stock, most contributing first.
     */
    public Observable<MentionedBigVHolder> getMentionedBigV(String stockCode, int page, int pageSize) {
        return getApi().getMentionedBigV(stockCode, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MentionedBigVHolder>() {
                    @Override
                    public MentionedBigVHolder apply(String response) throws Exception {
                        MentionedBigVHolder holder = JsonUtils.fromJson(new NetworkParser().extractData(response), MentionedBigVHolder.class);
                        return holder == null ? new MentionedBigVHolder() : holder;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private StockListApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(StockListApi.class);
        }
        return api;
    }

    public interface StockListApi {

        @GET("stock/mentionedBigV.json")
        Observable<String> getMentionedBigV(@Query("stock_code") String stockCode, @Query("page") int page,
                                            @Query("page_size") int pageSize);
    }
}
