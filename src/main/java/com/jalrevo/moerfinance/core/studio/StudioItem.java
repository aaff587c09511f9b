/*
 * Holds one matched item of a studio message as plain string fields with getters and setters. It
 * can write itself out as an org.json object by first serialising through Gson. Each field is
 * independent; nothing checks that the stock fields agree with each other.
 */
package com.jalrevo.moerfinance.core.studio;

/**
 * A stock or word matched in a studio message: the matched text with the stock it belongs to.
 */
public class StudioItem {

    private String matchContent;

    public String getMatchContent() {
        return matchContent;
    }

    public void setMatchContent(String matchContent) {
        this.matchContent = matchContent;
    }

    private String stockNo;

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    private String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * The item's set fields as a JSON object (Gson leaves out null fields).
     */
    public org.json.JSONObject toJson() {
        // Gson names each JSON key after its field (matchContent, stockNo and so on), so renaming
        // a field changes the keys callers receive.
        try {
            // A fresh Gson is built on each call. Its string output is parsed again so callers get
            // an org.json JSONObject rather than text.
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(this));
        } catch (org.json.JSONException e) {
            // Reached only if Gson's output cannot be read as a JSON object. An empty object is
            // returned instead of the checked exception propagating.
            return new org.json.JSONObject();
        }
    }
}
