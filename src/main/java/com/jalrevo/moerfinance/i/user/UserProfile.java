/*
 * Extends UserInfo with the session token, a new-user flag and a recommend JSONArray.
 */
package com.jalrevo.moerfinance.i.user;

import org.json.JSONArray;

public interface UserProfile extends UserInfo {
    boolean isNewUser();

    String getToken();

    JSONArray getRecommend();

    void setNewUser(boolean isNew);

    void setToken(String token);

    void setRecommend(JSONArray recommend);
}
