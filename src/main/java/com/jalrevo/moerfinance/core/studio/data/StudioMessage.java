package com.jalrevo.moerfinance.core.studio.data;

/**
 * A row of the "mentioned me" list: the message that mentioned the user (its sender, time, text)
 * and the user's own message it answered ("my" content).
 */
public class StudioMessage extends RemindedMe {

    public StudioMessage() {
    }

    public StudioMessage(RemindedMe me) {
        setId(me.getId());
        setType(me.getType());
        setRecvMsg(me.getRecvMsg());
        setRecvExtp(me.getRecvExtp());
        setRecv(me.getRecv());
        setSendExtp(me.getSendExtp());
        setSend(me.getSend());
        setSendMsg(me.getSendMsg());
        setSendRole(me.getSendRole());
        setSendTime(me.getSendTime());
        setGid(me.getGid());
        setSendName(me.getSendName());
        setSendImg(me.getSendImg());
    }
}
