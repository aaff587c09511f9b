package com.jalrevo.moerfinance.topic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.topic.model.Topic;
import com.jalrevo.moerfinance.topic.model.TopicContentItem;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Topics and the topic feed; each call answers on the main thread.
 */
public class TopicModel {

    private static final Gson GSON = new Gson();

    private TopicApi api;

    private TopicApi getApi() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.onDataLoaded())
                    .build()
                    .create(TopicApi.class);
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
     * The feed of the followed topics, older than the cursor (the time stamp of the last entry;
     * empty for the newest).
     */
    public Observable<List<TopicContentItem>> loadTopics(String cursor, int pageSize) {
        return read(getApi().getTopicFeed(cursor, pageSize), new TypeToken<List<TopicContentItem>>() {
        }.getType());
    }

    /**
     * The topics of one category.
     */
    public Observable<List<Topic>> loadCategoryTopics(String category) {
        return read(getApi().getTopics(category), new TypeToken<List<Topic>>() {
        }.getType());
    }

    public interface TopicApi {

        @GET("topic/feed.json")
        Observable<String> getTopicFeed(@Query("ts") String cursor, @Query("pageSize") int pageSize);

        @GET("topic/list.json")
        Observable<String> getTopics(@Query("category") String category);
    }
}
