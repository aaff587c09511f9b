/*
 * One point with a price and time held as strings and an int type; setters store values unchecked,
 * and type starts at 0.
 */
package com.jalrevo.moerfinance.core.callback;

public class StockOperatePoint {
    private String price;

    public String getPrice() {
        return price;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
