/*
 * Stores shareholder-summary fields as Strings and exposes four of them under a second getter and
 * setter name each. The two names of a pair read and write the same field, so whichever setter
 * runs last wins, and a value set under one name reads back under the other.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

/**
 * A stock's shareholder summary at one report date: equity, holder count, average holding, the
 * largest holder and the top-ten holdings (also read as one row of the shareholder numbers).
 */
public class StockAlert {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String floatShare;

    public String getFloatShare() {
        return floatShare;
    }

    public void setFloatShare(String floatShare) {
        this.floatShare = floatShare;
    }

    private String orgHold;

    public String getOrgHold() {
        return orgHold;
    }

    public void setOrgHold(String orgHold) {
        this.orgHold = orgHold;
    }

    /**
     * Separate from top10FloatTotal; setting one leaves the other unchanged.
     */
    private String top10Hold;

    public String getTop10Hold() {
        return top10Hold;
    }

    public void setTop10Hold(String top10Hold) {
        this.top10Hold = top10Hold;
    }

    private String holderCount;

    public String getHolderCount() {
        return holderCount;
    }

    public void setHolderCount(String holderCount) {
        this.holderCount = holderCount;
    }

    private String totalShares;

    public String getTotalShares() {
        return totalShares;
    }

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }

    private String averageHold;

    public String getAverageHold() {
        return averageHold;
    }

    public void setAverageHold(String averageHold) {
        this.averageHold = averageHold;
    }

    private String proportionChange;

    public String getProportionChange() {
        return proportionChange;
    }

    public void setProportionChange(String proportionChange) {
        this.proportionChange = proportionChange;
    }

    /**
     * Separate from proportionChange, which getCompareLast returns; setting change does not affect
     * that getter.
     */
    private String change;

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    private String top10FloatTotal;

    public String getTop10FloatTotal() {
        return top10FloatTotal;
    }

    public void setTop10FloatTotal(String top10FloatTotal) {
        this.top10FloatTotal = top10FloatTotal;
    }

    /**
     * Reads the same field as getDate.
     */
    public String getChangeDate() {
        return date;
    }

    /**
     * Writes date, so it overwrites a value set through setDate, and the other way round.
     */
    public void setChangeDate(String changeDate) {
        this.date = changeDate;
    }

    /**
     * Reads holderCount, the same value getHolderCount returns.
     */
    public String getShareholdersNumber() {
        return holderCount;
    }

    /**
     * Writes holderCount; a later setHolderCount call replaces it.
     */
    public void setShareholdersNumber(String shareholdersNumber) {
        this.holderCount = shareholdersNumber;
    }

    /**
     * Reads averageHold, shared with getAverageHold.
     */
    public String getPerCapitaHoldings() {
        return averageHold;
    }

    /**
     * Writes averageHold, so it and setAverageHold overwrite each other.
     */
    public void setPerCapitaHoldings(String perCapitaHoldings) {
        this.averageHold = perCapitaHoldings;
    }

    /**
     * Reads proportionChange, not change.
     */
    public String getCompareLast() {
        return proportionChange;
    }

    /**
     * Writes proportionChange; getProportionChange returns the same value.
     */
    public void setCompareLast(String compareLast) {
        this.proportionChange = compareLast;
    }
}
