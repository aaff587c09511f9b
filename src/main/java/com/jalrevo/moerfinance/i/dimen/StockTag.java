/*
 * Gives get and set access to a stock's exchange place and stock type as ints and its market and
 * type as strings.
 */
package com.jalrevo.moerfinance.i.dimen;

public interface StockTag {

    int getExchangePlace();

    void setExchangePlace(int exchangePlace);

    int getStockType();

    void setStockType(int stockType);

    String getMarket();

    void setMarket(String market);

    String getType();

    void setType(String type);
}
