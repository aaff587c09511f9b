/*
 * Reads a stock's large and small buy and sell amounts from a JSON object, and keeps a flag that
 * says whether that object had no keys at all.
 */
package com.jalrevo.moerfinance.core.preferencestock.model;

import org.json.JSONObject;

/**
 * A stock's big and small order amounts of the day, bought and sold.
 */
public class StockSummary {

    /**
     * Starts true, so an instance made with the no-argument constructor reports empty with all
     * four amounts at zero.
     */
    private boolean empty = true;

    private float sellLarge;

    private float buyLarge;

    private float sellSmall;

    private float buySmall;

    public StockSummary() {
    }

    public StockSummary(JSONObject object) {
        empty = object.length() == 0;
        // A missing or non-numeric key reads as 0, so a zero amount does not show whether the key
        // was present.
        sellLarge = (float) object.optDouble("sellLarge", 0);
        buyLarge = (float) object.optDouble("buyLarge", 0);
        sellSmall = (float) object.optDouble("sellSmall", 0);
        buySmall = (float) object.optDouble("buySmall", 0);
    }

    public boolean isEmpty() {
        return empty;
    }

    public float getSellLarge() {
        return sellLarge;
    }

    public float getBuyLarge() {
        return buyLarge;
    }

    public float getSellSmall() {
        return sellSmall;
    }

    public float getBuySmall() {
        return buySmall;
    }
}
