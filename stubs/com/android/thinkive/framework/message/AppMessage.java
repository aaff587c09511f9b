// Stand-in for the Thinkive framework's message type com.android.thinkive.framework.message.AppMessage (no registry serves it).
package com.android.thinkive.framework.message;

import org.json.JSONObject;

public class AppMessage {
    private final int msgId;
    private final JSONObject content;

    public AppMessage(int msgId, JSONObject content) {
        this.msgId = msgId;
        this.content = content;
    }

    public int getMsgId() {
        return msgId;
    }

    public JSONObject getContent() {
        return content;
    }
}
