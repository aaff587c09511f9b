/*
 * Bar record for K-line charts, set field by field and read through several alias getters. The buy
 * and sell signals can be set in two ways: directly, or as a side effect of setting a description.
 * With a description, non-null text turns the signal on and null turns it off, and whichever
 * setter runs last wins. Volume is a string that starts as "0", while the prices are floats that
 * start at 0.
 */
package com.jalrevo.moerfinance.core.chart;

/**
 * One K-line bar: date, open/close/high/low, volume, plus the optional buy/sell signals and the
 * labels drawn above or below the bar.
 */
public class KLineItem {

    private String date;

    private float open;

    private float close;

    private float high;

    private float low;

    /**
     * Defaults to "0", so a bar never given a volume still holds a numeric string rather than
     * null.
     */
    private String volume = "0";

    private float price;

    private float lineValue;

    private float scaledLineValue;

    private boolean buySignal;

    private boolean sellSignal;

    private String buyDesc;

    private String sellDesc;

    private String upperLabel;

    private String lowerLabel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The label of the time marker: the bar's date.
     */
    public String getTimeLabel() {
        return date;
    }

    public float getOpen() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getClose() {
        return close;
    }

    /**
     * Alias of getClose for callers that ask for the close price.
     */
    public float getClosePrice() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getLineValue() {
        return lineValue;
    }

    public void setLineValue(float lineValue) {
        this.lineValue = lineValue;
    }

    public float getScaledLineValue() {
        return scaledLineValue;
    }

    public void setScaledLineValue(float scaledLineValue) {
        this.scaledLineValue = scaledLineValue;
    }

    public boolean isBuySignal() {
        return buySignal;
    }

    /**
     * isBuyPoint and isBuySignal read the same flag; isSalePoint likewise mirrors isSellSignal.
     */
    public boolean isBuyPoint() {
        return buySignal;
    }

    public void setBuySignal(boolean buySignal) {
        this.buySignal = buySignal;
    }

    public boolean isSellSignal() {
        return sellSignal;
    }

    public boolean isSalePoint() {
        return sellSignal;
    }

    /**
     * setSellPoint writes sellSignal directly, unlike setSellDesc, which also stores text.
     */
    public void setSellPoint(boolean sellPoint) {
        this.sellSignal = sellPoint;
    }

    public void setBuyDesc(String buyDesc) {
        this.buyDesc = buyDesc;
        // Any non-null text, even "", turns the buy signal on. Passing null turns it off,
        // overriding an earlier setBuySignal(true).
        this.buySignal = buyDesc != null;
    }

    public String getBuyDesc() {
        return buyDesc;
    }

    public void setSellDesc(String sellDesc) {
        this.sellDesc = sellDesc;
        // Same rule for the sell signal: a later setSellPoint call replaces this derived flag, and
        // this call replaces an earlier setSellPoint.
        this.sellSignal = sellDesc != null;
    }

    public boolean hasUpperLabel() {
        // Unlike the signals, a label counts only when it is non-null and non-empty, so "" hides
        // it.
        return upperLabel != null && upperLabel.length() > 0;
    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(String upperLabel) {
        this.upperLabel = upperLabel;
    }

    public boolean hasLowerLabel() {
        return lowerLabel != null && lowerLabel.length() > 0;
    }

    public String getLowerLabel() {
        return lowerLabel;
    }

    public void setLowerLabel(String lowerLabel) {
        this.lowerLabel = lowerLabel;
    }

    /**
     * getRedBandText and getGreenBandText are aliases of the upper and lower labels and return
     * them unchecked, null included.
     */
    public String getRedBandText() {
        return upperLabel;
    }

    public String getGreenBandText() {
        return lowerLabel;
    }
}
