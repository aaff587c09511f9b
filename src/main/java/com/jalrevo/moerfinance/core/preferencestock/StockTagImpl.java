/*
 * Plain holder behind the StockTag interface, with two int fields and two String fields. Each is
 * read back exactly as last set, with no checks or conversion; the ints start at 0 and the Strings
 * at null.
 */
package com.jalrevo.moerfinance.core.preferencestock;

public class StockTagImpl implements com.jalrevo.moerfinance.i.dimen.StockTag {

    private int exchangePlace;

    public int getExchangePlace() {
        return exchangePlace;
    }

    public void setExchangePlace(int exchangePlace) {
        this.exchangePlace = exchangePlace;
    }

    private int stockType;

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    private String market;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
