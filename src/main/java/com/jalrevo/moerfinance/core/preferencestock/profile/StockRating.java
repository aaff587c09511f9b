/*
 * Holds one reporting period's results for a stock: operating revenue, net profit and basic EPS,
 * each paired with a rate or year-on-year field, all kept as text. endDate marks the period the
 * figures belong to.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile;

public class StockRating {

    private String endDate;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    private String operatingRevenue;

    public String getOperatingRevenue() {
        return operatingRevenue;
    }

    public void setOperatingRevenue(String operatingRevenue) {
        this.operatingRevenue = operatingRevenue;
    }

    /**
     * Kept next to the raw revenue value. Nothing here derives one from the other, so both must be
     * set.
     */
    private String operatingRevenueRate;

    public String getOperatingRevenueRate() {
        return operatingRevenueRate;
    }

    public void setOperatingRevenueRate(String operatingRevenueRate) {
        this.operatingRevenueRate = operatingRevenueRate;
    }

    private String netProfit;

    public String getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(String netProfit) {
        this.netProfit = netProfit;
    }

    /**
     * Text as given; no growth figure here is computed from the others.
     */
    private String netProfitYoy;

    public String getNetProfitYoy() {
        return netProfitYoy;
    }

    public void setNetProfitYoy(String netProfitYoy) {
        this.netProfitYoy = netProfitYoy;
    }

    private String basicEps;

    public String getBasicEps() {
        return basicEps;
    }

    public void setBasicEps(String basicEps) {
        this.basicEps = basicEps;
    }

    private String basicEpsYoy;

    public String getBasicEpsYoy() {
        return basicEpsYoy;
    }

    public void setBasicEpsYoy(String basicEpsYoy) {
        this.basicEpsYoy = basicEpsYoy;
    }
}
