package com.jalrevo.moerfinance.search.model;

/**
 * A search result of the server, read with Gson (field names are the JSON keys).
 */
public class PreferenceStock {

    private String preferenceStockName;
    private String preferenceStockNumber;

    public String getPreferenceStockName() {
        return preferenceStockName;
    }

    public void setPreferenceStockName(String preferenceStockName) {
        this.preferenceStockName = preferenceStockName;
    }

    public String getPreferenceStockNumber() {
        return preferenceStockNumber;
    }

    public void setPreferenceStockNumber(String preferenceStockNumber) {
        this.preferenceStockNumber = preferenceStockNumber;
    }
}
