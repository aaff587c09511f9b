/*
 * Fetches one page of a notification list through the API interface supplied by AppApiDataSource.
 * It then turns the answer into NotificationItem objects with Gson. Fetching and parsing are
 * separate calls, so a caller parses the response its callback receives. The unread count lives
 * only in the instance that holds it.
 */
package com.jalrevo.moerfinance.core.notification.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.notification.NotificationItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the notification lists of the message centre page by page and keeps the unread count.
 */
public class NotificationDataManager extends AppApiDataSource<NotificationDataManager.NotificationApi> {

    /**
     * Created when the class loads, so getInstance needs no locking. The public constructor still
     * allows other instances, and each one has its own unread count.
     */
    private static final NotificationDataManager INSTANCE = new NotificationDataManager();

    private final BaseParser parser = new BaseParser();
    private int unreadCount;

    public NotificationDataManager() {
        super(NotificationApi.class);
    }

    public static NotificationDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for one page of the notifications of the given type; requestType narrows the list
     * (empty for all).
     */
    public void fetchNotifications(String type, String requestType, ArticleDraft loader, HttpCallback callback) {
        // The page number is read from the loader at call time, so the loader must be moved on
        // before asking for the next page. A null type or requestType is left out of the query by
        // Retrofit.
        new RequestBuilder().setObservable(getApi().getNotifications(type, requestType, loader.getPage()))
                .setCallback(callback)
                .build()
                .execute();
    }

    public List<NotificationItem> parseNotifications(String response) throws MoerException {
        String json = parser.extractData(response);
        // An empty data part or the literal text "null" gives an empty list instead of an error.
        // For example, data "null" returns a list of size 0.
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return new ArrayList<>();
        }
        try {
            List<NotificationItem> items = new Gson().fromJson(json, new TypeToken<List<NotificationItem>>() {}.getType());
            // If fromJson still yields null, that is mapped to an empty list as well, so callers
            // never receive null.
            return items == null ? new ArrayList<NotificationItem>() : items;
        } catch (JsonParseException e) {
            // Reports a Gson failure as DATA_ERROR, keeping both the raw response and the parser's
            // message.
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    /**
     * Only resets the count held here; no request is sent.
     */
    public void clearUnreadCount() {
        unreadCount = 0;
    }

    public interface NotificationApi {
        @GET("notification/list.json")
        Observable<String> getNotifications(@Query("type") String type, @Query("request_type") String requestType, @Query("page") int page);
    }
}
