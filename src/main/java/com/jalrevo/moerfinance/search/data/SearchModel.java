/*
 * Wraps the search endpoints of the server. A Retrofit interface declares each request as an
 * Observable of the raw answer string. The model's methods pass those requests either through the
 * base data source's read, which is given the target type, or through
 * RetrofitFactory.applySchedulers. The presenters call search with one of the type codes below and
 * subscribe to the Observable it returns; requestPreferenceStocks alone subscribes itself and
 * reports to a callback.
 */
package com.jalrevo.moerfinance.search.data;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.moerfinance.search.model.RecommendAndUsedTopic;
import com.jalrevo.moerfinance.search.model.Syntheses;
import com.jalrevo.moerfinance.search.repository.ISearchModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The search server calls ({@code search/*.json}); answers arrive on the main thread.
 */
public class SearchModel extends AppApiDataSource<SearchModel.SearchApi> implements ISearchModel {

    /** Search types: everything, stocks, studios, users, questions, articles. */
    public static final String TYPE_ALL = "0";
    /**
     * The code goes out as the type query parameter of search/search.json; the shown presenters
     * pass liveType 0 with every code except the studio one.
     */
    public static final String TYPE_STOCK = "1";
    public static final String TYPE_STUDIO = "2";
    public static final String TYPE_USER = "3";
    public static final String TYPE_QUESTION = "4";
    public static final String TYPE_ARTICLE = "5";

    public SearchModel() {
        super(SearchApi.class);
    }

    /**
     * One page of results of a type for the keyword; liveType picks studios (1) or studio
     * messages (2) in the studio type.
     */
    public Observable<Syntheses> search(String keyword, String type, int page, int pageSize, int liveType) {
        return read(getApi().search(keyword, type, page, pageSize, liveType), Syntheses.class);
    }

    public Observable<List<CommentaryTopic>> searchTopics(String keyword) {
        // An anonymous TypeToken subclass keeps the generic List<CommentaryTopic> type, which a
        // Class literal cannot carry because of erasure.
        return read(getApi().searchTopics(keyword), new TypeToken<List<CommentaryTopic>>() {
        }.getType());
    }

    public Observable<RecommendAndUsedTopic> loadTopics() {
        return read(getApi().loadTopics(), RecommendAndUsedTopic.class);
    }

    @Override
    public void requestPreferenceStocks(HttpCallback callback) {
        // Unlike the other calls, this one subscribes at once and hands the answer string,
        // unparsed, to the callback through an observer built by RetrofitFactory.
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

        /**
         * Retrofit requires FormUrlEncoded for the Field parameters, which travel in the POST body
         * rather than the query.
         */
        @FormUrlEncoded
        @POST("search/addPreferenceStock.json")
        Observable<String> addPreferenceStock(@Field("stockNo") String stockNo, @Field("stockName") String stockName);

        @GET("search/commentaryTopics.json")
        Observable<String> searchTopics(@Query("keyword") String keyword);

        @GET("search/recommendedTopics.json")
        Observable<String> loadTopics();
    }
}
