package com.jalrevo.moerfinance.studio.chat.connect;

import org.json.JSONObject;

/**
 * Answer of the chat server's init: the session the client is given and the token it connects with.
 */
public class InitResponse {

    private String sessionId;
    private String token;

    /** Reads the payload of an init answer: {"session_id": "...", "token": "..."}. */
    public static InitResponse fromJson(JSONObject data) {
        InitResponse response = new InitResponse();
        response.sessionId = data.optString("session_id");
        response.token = data.optString("token");
        return response;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
