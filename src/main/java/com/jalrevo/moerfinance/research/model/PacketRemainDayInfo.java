package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class PacketRemainDayInfo {

    private int remainDays;

    public int getRemainDays() {
        return remainDays;
    }
}
