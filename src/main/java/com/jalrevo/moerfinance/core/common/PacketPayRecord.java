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
}
