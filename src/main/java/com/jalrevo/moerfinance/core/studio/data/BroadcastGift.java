/*
 * Holds one gift broadcast, filled field by field through setters. The raw JSON object is kept
 * beside the copied fields so that values not copied out can still be read. Fields are null or
 * zero until they are set.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * A gift broadcast to all rooms: message id, giver, receiver, text, time and the raw JSON.
 */
public class BroadcastGift {

    private String mid;
    private String sendUserId;
    private String recvUserId;
    private String msg;
    /**
     * Stored as a bare long and 0 until set; nothing here fixes its unit.
     */
    private long sendTime;
    /**
     * setRaw keeps the given object itself, so later changes to that object show through getRaw.
     */
    private org.json.JSONObject raw;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getRecvUserId() {
        return recvUserId;
    }

    public void setRecvUserId(String recvUserId) {
        this.recvUserId = recvUserId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public org.json.JSONObject getRaw() {
        return raw;
    }

    public void setRaw(org.json.JSONObject raw) {
        this.raw = raw;
    }

}
