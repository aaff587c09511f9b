package com.jalrevo.moerfinance.studio.chat.connect;

import org.json.JSONObject;

/**
 * Answer of the chat server's connect: the cursor ("session_id") the first pull starts from.
 */
public class ConnectResponse {

    private String sessionId;

    /** Reads the payload of a connect answer: {"session_id": "..."}. */
    public static ConnectResponse fromJson(JSONObject data) {
        ConnectResponse response = new ConnectResponse();
        response.sessionId = data.optString("session_id");
        return response;
    }

    public String getSessionId() {
        return sessionId;
    }
}
