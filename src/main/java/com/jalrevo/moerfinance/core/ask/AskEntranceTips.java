package com.jalrevo.moerfinance.core.ask;

/**
 * The two lines shown beside the hot questions entrance.
 */
public class AskEntranceTips {

    private final String firstTip;
    private final String secondTip;

    public AskEntranceTips(String firstTip, String secondTip) {
        this.firstTip = firstTip;
        this.secondTip = secondTip;
    }

    public String getFirstTip() {
        return firstTip;
    }

    public String getSecondTip() {
        return secondTip;
    }
}
