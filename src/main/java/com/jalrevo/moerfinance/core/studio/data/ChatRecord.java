/*
 * Holds one saved chat message of a room, filled field by field through setters. No value is
 * checked or derived, so each getter returns exactly what was last set, or null or 0 if nothing
 * was set.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * One saved chat record of a room: id, image, message type and text, sender and time.
 */
public class ChatRecord {

    private String id;
    private String image;
    /**
     * The message type is a bare int code and 0 until set.
     */
    private int msgType;
    private String gid;
    private String msg;
    /**
     * The creation time stays as text and is never parsed here.
     */
    private String createTime;
    private String send;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

}
