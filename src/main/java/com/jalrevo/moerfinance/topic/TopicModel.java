package com.jalrevo.moerfinance.topic;

import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.topic.model.Topic;
import com.jalrevo.moerfinance.topic.model.TopicContentItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Topics and the topic feed; each call answers on the main thread.
 */
public class TopicModel extends AppApiDataSource<TopicModel.TopicApi> {

    public TopicModel() {
        super(TopicApi.class);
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
