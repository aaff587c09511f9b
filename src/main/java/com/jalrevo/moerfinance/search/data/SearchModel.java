package com.jalrevo.moerfinance.search.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.moerfinance.search.model.RecommendAndUsedTopic;
import com.jalrevo.moerfinance.search.model.Syntheses;
import com.jalrevo.moerfinance.search.repository.ISearchModel;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The search server calls ({@code search/*.json}); answers arrive on the main thread.
 */
public class SearchModel implements ISearchModel {

    /** Search types: everything, stocks, studios, users, questions, articles. */
    public static final String TYPE_ALL = "0";
    public static final String TYPE_STOCK = "1";
    public static final String TYPE_STUDIO = "2";
    public static final String TYPE_USER = "3";
    public static final String TYPE_QUESTION = "4";
    public static final String TYPE_ARTICLE = "5";

    private static final Gson GSON = new Gson();

    private SearchApi api;

    private SearchApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(SearchApi.class);
        }
        return api;
    }

    private static <T> Observable<T> read(Observable<String> source, final Type type) {
        return RetrofitFactory.applySchedulers(source.map(new Function<String, T>() {
            @Override
            public T apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                T value = data == null ? null : GSON.<T>fromJson(data, type);
                if (value == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return value;
            }
        }));
    }

    /**
     * One page of results of a type for the keyword; liveType picks studios (1) or studio
     * messages (2) in the studio type.
     */
    public Observable<Syntheses> search(String keyword, String type, int page, int pageSize, int liveType) {
        return read(getApi().search(keyword, type, page, pageSize, liveType), Syntheses.class);
    }

    public Observable<List<CommentaryTopic>> searchTopics(String keyword) {
        return read(getApi().searchTopics(keyword), new TypeToken<List<CommentaryTopic>>() {
        }.getType());
    }

    public Observable<RecommendAndUsedTopic> loadTopics() {
        return read(getApi().loadTopics(), RecommendAndUsedTopic.class);
    }

    @Override
    public void search(HttpCallback callback) {
        RetrofitFactory.applySchedulers(getApi().preferenceStocks()).subscribe(RetrofitFactory.<String>toCallbackObserver(callback));
    }

    @Override
    public Observable<String> addPreferenceStock(String stockNo, String stockName) {
        return RetrofitFactory.applySchedulers(getApi().addPreferenceStock(stockNo, stockName));
    }

    public interface SearchApi {

        @GET("search/search.json")
        Observable<String> search(@Query("keyword") String keyword, @Query("type") String type, @Query("page") int page,
                                  @Query("pageSize") int pageSize, @Query("liveType") int liveType);

        @GET("search/preferenceStocks.json")
        Observable<String> preferenceStocks();

        @FormUrlEncoded
        @POST("search/addPreferenceStock.json")
        Observable<String> addPreferenceStock(@Field("stockNo") String stockNo, @Field("stockName") String stockName);

        @GET("search/commentaryTopics.json")
        Observable<String> searchTopics(@Query("keyword") String keyword);

        @GET("search/recommendedTopics.json")
        Observable<String> loadTopics();
    }
}
