/*
 * Loads a user's follow or fan list page by page and keeps the accumulated rows and the next page
 * number in two maps keyed by user id and list type. The call order is requestPersonList, then the
 * caller passes the answer to parsePersonList, then views read getPersonList. requestPersonList
 * sends the stored page, or 1 when there is none. parsePersonList appends the rows, advances the
 * page and notifies EventCenter with listType. reset clears both entries so the next request
 * starts again at page 1. The maps are touched only under the instance lock; network calls and the
 * notification happen outside it.
 */
package com.jalrevo.moerfinance.core.person;

import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.user.attention.AttentionUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The people a user follows ("attention") or their fans ("fans"), loaded page by page from
 * {@code v1/user/personList.json} (uid, type, page; data: [{"uid","nickname","portrait_url",
 * "writer_type","fans_count","description","followed"}]) and kept per user and list type.
 */
public class PersonListManager {

    private static volatile PersonListManager instance;

    private final NetworkParser parser = new NetworkParser();
    /**
     * lists and pages share the same keys and are read and written only inside synchronized blocks
     * on this instance.
     */
    private final Map<String, List<AttentionUser>> lists = new HashMap<>();
    private final Map<String, Integer> pages = new HashMap<>();
    private final LazyAppApi<PersonService> service = new LazyAppApi<>(PersonService.class, false);

    public static PersonListManager getInstance() {
        if (instance == null) {
            synchronized (PersonListManager.class) {
                if (instance == null) {
                    instance = new PersonListManager();
                }
            }
        }
        return instance;
    }

    private PersonListManager() {
    }

    /**
     * For example, user "42" with list type 3 gives the key "42#3". listType is used only locally,
     * as this key and as the EventCenter event; the server's type comes from the cursor.
     */
    private static String key(String userId, int listType) {
        return userId + "#" + listType;
    }

    /**
     * The rows loaded so far (never null).
     */
    public synchronized List<AttentionUser> getPersonList(String userId, int listType) {
        List<AttentionUser> list = lists.get(key(userId, listType));
        // Returns a copy, so callers can neither change the stored rows nor be hit by a later
        // parse appending to the list they iterate.
        return list == null ? new ArrayList<AttentionUser>() : new ArrayList<>(list);
    }

    /**
     * The next request loads the first page again and replaces the rows.
     */
    public synchronized void reset(String userId, int listType) {
        pages.remove(key(userId, listType));
        lists.remove(key(userId, listType));
    }

    /**
     * @param cursor the list kind, "attention" or "fans"
     */
    public void requestPersonList(String userId, int listType, String cursor, HttpCallback callback) {
        // The page is read under the lock and the request is sent outside it. The page advances
        // only in parsePersonList, so two requests made before a parse both ask for the same page.
        int page;
        synchronized (this) {
            Integer next = pages.get(key(userId, listType));
            page = next == null ? 1 : next;
        }
        Observable<String> observable = getService().getPersonList(userId, cursor, String.valueOf(page));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    /**
     * Adds the rows of the answer to the list, moves on to the next page and tells the list's views.
     */
    public void parsePersonList(String response, String userId, int listType) throws MoerException {
        String data = parser.extractData(response);
        List<AttentionUser> users = new ArrayList<>();
        try {
            // A missing payload counts as an empty page. getJSONObject throws for any item that is
            // not an object, so one bad row fails the whole page with DATA_ERROR and nothing is
            // appended.
            JSONArray array = new JSONArray(data == null ? "[]" : data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AttentionUser user = new AttentionUser();
                user.setId(item.optString("uid"));
                user.setNickName(item.optString("nickname"));
                user.setPortraitUrl(item.optString("portrait_url"));
                user.setType(item.optString("writer_type"));
                user.setFansCount(item.optInt("fans_count"));
                user.setPersonalDescription(item.optString("description"));
                user.setFollowed(item.optBoolean("followed"));
                users.add(user);
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
        synchronized (this) {
            String key = key(userId, listType);
            List<AttentionUser> list = lists.get(key);
            if (list == null) {
                list = new ArrayList<>();
                lists.put(key, list);
            }
            list.addAll(users);
            Integer page = pages.get(key);
            // With no stored entry, page 1 was requested and 2 is stored afterwards, so the next
            // request asks for page 2. An empty page advances the count as well.
            pages.put(key, (page == null ? 1 : page) + 1);
        }
        // the views of the list's task read the rows (onDataReady)
        EventCenter.getInstance().notifyChanged(listType);
    }

    private PersonService getService() {
        return service.get();
    }

    /**
     * The form fields are uid, type (the "attention" or "fans" cursor) and page as a decimal
     * string.
     */
    public interface PersonService {

        @POST("v1/user/personList.json")
        @FormUrlEncoded
        Observable<String> getPersonList(@Field("uid") String userId, @Field("type") String type, @Field("page") String page);
    }
}
