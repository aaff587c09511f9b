package com.jalrevo.moerfinance.core.chart;

/**
 * One point of the minute (time-sharing) chart: time, price, volume, average price and the
 * change rate against the previous close.
 */
public class MinutePoint {

    private String time;

    private float price;

    private String volume = "0";

    private float averagePrice;

    private float increaseRate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(float averagePrice) {
        this.averagePrice = averagePrice;
    }

    /**
     * Change rate against the previous close, as a fraction (0.01 is 1 %).
     */
    public float getIncreaseRate() {
        return increaseRate;
    }

    public float getChangeRate() {
        return increaseRate;
    }

    public void setIncreaseRate(float increaseRate) {
        this.increaseRate = increaseRate;
    }
}
