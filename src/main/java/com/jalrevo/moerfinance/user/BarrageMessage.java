package com.jalrevo.moerfinance.user;

/**
 * One line of the barrage on a user's page: a message the user sent in a studio room. Two lines are
 * the same message when their message ids are equal.
 */
public class BarrageMessage {

    private final String sender;
    private final String receiver;
    private final String msgId;
    private final CharSequence text;

    public BarrageMessage(String sender, String receiver, String msgId, CharSequence text) {
        this.sender = sender;
        this.receiver = receiver;
        this.msgId = msgId;
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    /** The room the message was sent in. */
    public String getReceiver() {
        return receiver;
    }

    public String getMsgId() {
        return msgId;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BarrageMessage)) {
            return false;
        }
        BarrageMessage other = (BarrageMessage) o;
        return msgId == null ? other.msgId == null : msgId.equals(other.msgId);
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }
}
