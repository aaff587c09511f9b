package com.jalrevo.moerfinance.core.common;

public class PacketPayRecord {
    private String endTime;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    private String packetPayId;

    public void setPacketPayId(String packetPayId) {
        this.packetPayId = packetPayId;
    }

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The record's end time, shown as its due date. */
    public String getDueDate() {
        return endTime;
    }

    /** Whether the record has run out (its state was "0"). */
    public boolean isExpired() {
        return finished;
    }
}
