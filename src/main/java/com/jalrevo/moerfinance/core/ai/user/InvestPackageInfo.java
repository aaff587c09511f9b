package com.jalrevo.moerfinance.core.ai.user;

/**
 * A studio's investment package banner: the package text and the remaining-days text.
 */
public class InvestPackageInfo {

    private String packageInfo;
    private String remainingDays;

    public String getPackageInfo() {
        return packageInfo;
    }

    public String getRemainingDays() {
        return remainingDays;
    }
}
