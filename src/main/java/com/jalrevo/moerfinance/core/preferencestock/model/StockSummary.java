package com.jalrevo.moerfinance.core.preferencestock.model;

public class StockSummary {

    private boolean empty;

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    private String sellLarge;

    public String getSellLarge() {
        return sellLarge;
    }

    public void setSellLarge(String sellLarge) {
        this.sellLarge = sellLarge;
    }

    private String buyLarge;

    public String getBuyLarge() {
        return buyLarge;
    }

    public void setBuyLarge(String buyLarge) {
        this.buyLarge = buyLarge;
    }

    private String sellSmall;

    public String getSellSmall() {
        return sellSmall;
    }

    public void setSellSmall(String sellSmall) {
        this.sellSmall = sellSmall;
    }

    private String buySmall;

    public String getBuySmall() {
        return buySmall;
    }

    public void setBuySmall(String buySmall) {
        this.buySmall = buySmall;
    }
}
