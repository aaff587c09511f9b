/*
 * Fetches one page of master rankings through the Retrofit service that AppApiDataSource makes on
 * first use. getRanking maps each raw String answer to a list: NetworkParser pulls out the
 * envelope's payload, and Gson reads it as RankingItem objects. A failed envelope makes
 * extractData throw a MoerException, which ends the stream in onError; applySchedulers then sets
 * the threads.
 */
package com.jalrevo.moerfinance.core.master.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.model.MasterRanking.RankingItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The master rankings from the server (master/ranking.json), one page at a time.
 */
public class MasterRankingModel extends AppApiDataSource<MasterRankingModel.RankingApi> {

    public MasterRankingModel() {
        // The one-argument constructor passes logBodies true, so each raw body is also logged.
        super(RankingApi.class);
    }

    public Observable<List<RankingItem>> getRanking(String rankingType, int page) {
        return RetrofitFactory.applySchedulers(getApi().getRanking(rankingType, page).map(new Function<String, List<RankingItem>>() {
            @Override
            public List<RankingItem> apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                // The anonymous TypeToken keeps the element type; a List class literal would make
                // Gson read plain maps.
                List<RankingItem> items = data == null ? null
                        : new Gson().<List<RankingItem>>fromJson(data, new TypeToken<List<RankingItem>>() {}.getType());
                // Both a missing payload and a JSON null payload come out as an empty list, so no
                // page is ever null.
                return items == null ? new ArrayList<RankingItem>() : items;
            }
        }));
    }

    interface RankingApi {
        @GET("master/ranking.json")
        Observable<String> getRanking(@Query("type") String rankingType, @Query("page") int page);
    }
}
