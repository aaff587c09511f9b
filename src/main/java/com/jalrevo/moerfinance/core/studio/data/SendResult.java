package com.jalrevo.moerfinance.core.studio.data;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a sent chat message: the id and time it gave the message.
 */
public class SendResult {

    @SerializedName("msg_id")
    private String msgId;

    @SerializedName("time_stamp")
    private long timestamp;

    public String getMsgId() {
        return msgId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "SendResult{msgId='" + msgId + "', timestamp=" + timestamp + "}";
    }
}
