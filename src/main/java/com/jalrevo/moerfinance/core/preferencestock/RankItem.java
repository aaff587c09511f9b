package com.jalrevo.moerfinance.core.preferencestock;

/**
 * One day of a stock's net capital flow: the amount in units of 10,000 and the day ("MM-dd").
 */
public class RankItem {

    private float value;

    private String date;

    public RankItem(float value, String date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
