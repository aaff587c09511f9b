/*
 * Wraps one app API endpoint in RxJava. getMentionedBigV fetches the raw JSON on the io scheduler,
 * turns it into a MentionedBigVHolder and moves to the main thread before delivering it.
 */
package com.jalrevo.moerfinance.core.preferencestock.datasource;

import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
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
public class StockDataSource extends AppApiDataSource<StockDataSource.StockListApi> {

    /**
     * Hands the Retrofit interface to AppApiDataSource, whose getApi then returns the StockListApi
     * used below.
     */
    public StockDataSource() {
        super(StockListApi.class);
    }

    /**
     * One page (from 1) of the big Vs who mentioned the stock, most contributing first.
     */
    public Observable<MentionedBigVHolder> getMentionedBigV(String stockCode, int page, int pageSize) {
        return getApi().getMentionedBigV(stockCode, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MentionedBigVHolder>() {
                    @Override
                    public MentionedBigVHolder apply(String response) throws Exception {
                        // extractData takes the payload out of the response; any exception from it
                        // or from the JSON parse reaches the subscriber as onError instead of a
                        // holder.
                        MentionedBigVHolder holder = JsonUtils.fromJson(new NetworkParser().extractData(response), MentionedBigVHolder.class);
                        // RxJava 2 does not let map return null, so a payload that parses to
                        // nothing yields a fresh empty holder.
                        return holder == null ? new MentionedBigVHolder() : holder;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public interface StockListApi {

        @GET("stock/mentionedBigV.json")
        Observable<String> getMentionedBigV(@Query("stock_code") String stockCode, @Query("page") int page,
                                            @Query("page_size") int pageSize);
    }
}
