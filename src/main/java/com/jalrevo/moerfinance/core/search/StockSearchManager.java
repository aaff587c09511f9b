/*
 * Starts a user search on the search endpoint and collects the users read from its responses in
 * one list kept on the shared instance. searchUsers only sends the request; the callback is
 * expected to hand the raw response to parseUsers, which appends to the list and then fires
 * TASK_USERS through EventCenter so views can call getUsers. Results pile up across calls until
 * clearResults empties the list.
 */
package com.jalrevo.moerfinance.core.search;

import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Searches users by id or name (search/search.json, user type) and keeps the users found.
 */
public class StockSearchManager extends AppApiDataSource<StockSearchManager.SearchApi> {

    private static final StockSearchManager INSTANCE = new StockSearchManager();

    private static final String TYPE_USER = "3";

    private static final int PAGE_SIZE = 20;

    private final BaseParser parser = new BaseParser();
    private final List<UserProfile> users = new ArrayList<>();

    public StockSearchManager() {
        super(SearchApi.class);
    }

    public static StockSearchManager getInstance() {
        return INSTANCE;
    }

    public void searchUsers(String keyword, HttpCallback callback) {
        // Always asks for page 0 with PAGE_SIZE (20) results and liveType 0, so this method only
        // fetches the first page.
        RequestBuilder.start(getApi().search(keyword, TYPE_USER, 0, PAGE_SIZE, 0), callback);
    }

    /**
     * Reads the users found ("userList": userId, userName) and adds them after those found before.
     */
    public void parseUsers(String response) throws MoerException {
        String json = parser.extractData(response);
        // An empty body or the literal "null" returns before the try, so the list is untouched and
        // no event is sent.
        if (json == null || json.isEmpty() || "null".equals(json)) {
            return;
        }
        try {
            readUsers(json, response);
        } finally {
            EventCenter.getInstance().notifyChanged(TASK_USERS);
        }
    }

    private void readUsers(String json, String response) throws MoerException {
        try {
            // A missing "userList" adds nothing. Text that is not a JSON object, or an entry that
            // is not an object, throws JSONException, which is turned below into a DATA_ERROR
            // MoerException carrying the raw response. Users added before a bad entry stay in the
            // list.
            JSONArray array = new JSONObject(json).optJSONArray("userList");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                User user = new User();
                // optString gives "" for a missing key, so such an entry still becomes a User.
                user.setId(object.optString("userId"));
                user.setNickName(object.optString("userName"));
                users.add(user);
            }
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    /** The task of the views showing the users found (SearchUserFragment), told when they are read. */
    public static final int TASK_USERS = 0x10030002;

    public List<UserProfile> getUsers() {
        // A copy, so callers can't change the kept list.
        return new ArrayList<>(users);
    }

    public void clearResults() {
        users.clear();
    }

    public interface SearchApi {
        @GET("search/search.json")
        Observable<String> search(@Query("keyword") String keyword, @Query("type") String type, @Query("page") int page,
                                  @Query("pageSize") int pageSize, @Query("liveType") int liveType);
    }
}
