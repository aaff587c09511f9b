/*
 * Groups the received gift messages with the total count and total price, both as text; getGifts,
 * getGiftCount and getTotalMoney are read-only aliases of the same three fields.
 */
package com.jalrevo.moerfinance.core.studio.data;

import java.util.ArrayList;

/**
 * The gifts a studio received, with their count and total value (gift/recvlist).
 */
public class GiftSummary {

    private ArrayList<GiftMessage> records;
    /**
     * The totals are set apart from records and never recomputed from it, so they can disagree
     * with the list size.
     */
    private String totalCount;
    private String totalPrice;

    public ArrayList<GiftMessage> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<GiftMessage> records) {
        this.records = records;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<GiftMessage> getGifts() {
        return records;
    }

    public String getGiftCount() {
        return totalCount;
    }

    public String getTotalMoney() {
        return totalPrice;
    }
}
