package com.jalrevo.moerfinance.core.news.data;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.api.news.NewsBrief;
import com.jalrevo.moerfinance.core.news.NewsItem;
import com.jalrevo.moerfinance.framework.EventCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * News of the feeds (stock news, reports, announcements): praising one ({@code news/praise.json}, form
 * newsId, type = the kind of news, isDoZan Y/N); the detail of one item ({@code news/detail.json}, form newsId,
 * type, channel, searchKey); the 7x24 feed ({@code news/list7x24.json}, form lastId: empty for the newest page,
 * else the id of the last item shown). Parsed data is kept here and the views are told through EventCenter.
 */
public class NewsDataManager extends NetworkParser {

    private static NewsDataManager instance;

    private final LazyAppApi<NewsApi> api = new LazyAppApi<>(NewsApi.class, false);

    private NewsItem currentNews;

    private final Map<Integer, ArrayList<NewsBrief>> newsLists = new HashMap<>();

    private String lastNewsId = "";

    public static synchronized NewsDataManager getInstance() {
        if (instance == null) {
            instance = new NewsDataManager();
        }
        return instance;
    }

    public void praiseNews(boolean praise, String newsId, String type, HttpCallback callback) {
        Observable<String> observable = getApi().praise(newsId, type, praise ? "Y" : "N");
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    public void loadNewsDetail(String newsId, int newsType, String channel, String searchKey, HttpCallback callback) {
        Observable<String> observable = getApi().detail(newsId, String.valueOf(newsType), channel == null ? "" : channel,
                searchKey == null ? "" : searchKey);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    /**
     * Keeps the item as the current news and tells the views registered for the message id.
     */
    public void parseNewsDetail(int messageId, String response, int newsType) throws MoerException {
        currentNews = new Gson().fromJson(extractData(response), NewsItem.class);
        EventCenter.getInstance().notifyChanged(messageId);
    }

    public NewsItem getCurrentNews() {
        return currentNews;
    }

    public void loadNewsList(boolean loadingMore, HttpCallback callback) {
        Observable<String> observable = getApi().list7x24(loadingMore ? lastNewsId : "");
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    /**
     * A first page replaces the list kept under the message id, a further page is added to its end.
     * Each item: id, title, description, pubTime (millis).
     */
    public void parseNewsList(int messageId, boolean loadingMore, String response) throws MoerException {
        ArrayList<NewsBrief> list = newsLists.get(messageId);
        if (list == null || !loadingMore) {
            list = new ArrayList<>();
        }
        try {
            JSONArray array = new JSONArray(extractData(response));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NewsBrief brief = new NewsBrief();
                brief.setId(object.optString("id"));
                brief.setTitle(object.optString("title"));
                brief.setDescription(object.optString("description"));
                brief.setPubTime(new Date(object.optLong("pubTime")));
                list.add(brief);
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
        newsLists.put(messageId, list);
        lastNewsId = list.isEmpty() ? "" : list.get(list.size() - 1).getId();
        EventCenter.getInstance().notifyChanged(messageId);
    }

    public ArrayList<NewsBrief> getNewsList(int messageId) {
        ArrayList<NewsBrief> list = newsLists.get(messageId);
        return list == null ? new ArrayList<NewsBrief>() : list;
    }

    private NewsApi getApi() {
        return api.get();
    }

    interface NewsApi {

        @POST("news/praise.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> praise(@Field("newsId") String newsId, @Field("type") String type,
                                  @Field("isDoZan") String isDoZan);

        @POST("news/detail.json")
        @FormUrlEncoded
        Observable<String> detail(@Field("newsId") String newsId, @Field("type") String type,
                                  @Field("channel") String channel, @Field("searchKey") String searchKey);

        @POST("news/list7x24.json")
        @FormUrlEncoded
        Observable<String> list7x24(@Field("lastId") String lastId);
    }
}
