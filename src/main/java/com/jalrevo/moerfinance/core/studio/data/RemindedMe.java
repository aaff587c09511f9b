/*
 * Holds one mention record as thirteen plain string fields with getters and setters and no logic.
 * StudioMessage's copy constructor copies every field through these accessors one by one. A field
 * added here is therefore lost in such copies until that constructor copies it too.
 */
package com.jalrevo.moerfinance.core.studio.data;

/**
 * A message that mentioned the user (im/remindme list): the mentioning message and the one it answered.
 */
public class RemindedMe {

    private String id;
    private String type;
    /**
     * recvMsg, recvExtp and recv form one group of fields and the send fields another; they are
     * stored as given, with no check that the two groups belong together.
     */
    private String recvMsg;
    private String recvExtp;
    private String recv;
    private String sendExtp;
    private String send;
    private String sendMsg;
    /**
     * sendRole is free text; no set of allowed roles is checked here.
     */
    private String sendRole;
    /**
     * Kept as text; no time format is parsed or enforced here.
     */
    private String sendTime;
    /**
     * gid is stored as given; nothing here ties it to id or to the other fields.
     */
    private String gid;
    private String sendName;
    private String sendImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecvMsg() {
        return recvMsg;
    }

    public void setRecvMsg(String recvMsg) {
        this.recvMsg = recvMsg;
    }

    public String getRecvExtp() {
        return recvExtp;
    }

    public void setRecvExtp(String recvExtp) {
        this.recvExtp = recvExtp;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    public String getSendExtp() {
        return sendExtp;
    }

    public void setSendExtp(String sendExtp) {
        this.sendExtp = sendExtp;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getSendRole() {
        return sendRole;
    }

    public void setSendRole(String sendRole) {
        this.sendRole = sendRole;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendImg() {
        return sendImg;
    }

    public void setSendImg(String sendImg) {
        this.sendImg = sendImg;
    }

}
