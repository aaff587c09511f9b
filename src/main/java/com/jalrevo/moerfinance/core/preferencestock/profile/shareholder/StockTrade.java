/*
 * Stores a stock's equity figures as Strings and its holder lists as lists. The setters are named
 * after the incoming fields, while the getters use other names, so each value reads back under a
 * different name than it was set with. For example, setAFloats is read back through
 * getOutstandingAShares.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

import java.util.ArrayList;

/**
 * A stock's shareholder structure: its equity (total, outstanding A shares, restricted A shares,
 * outstanding capital), the shareholder numbers by report date, the ten largest holders and
 * floating holders, and the next unlock.
 */
public class StockTrade {

    private String totalShares;

    private String aFloats;

    private String restrictedA;

    private String floatShare;

    private ArrayList<StockAlert> holderSummaries;

    private ArrayList<HolderChange> top10FloatHolders;

    private ArrayList<HolderChange> top10Holders;

    private FloatSchedule floatSchedule;

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }

    public void setAFloats(String aFloats) {
        this.aFloats = aFloats;
    }

    public void setRestrictedA(String restrictedA) {
        this.restrictedA = restrictedA;
    }

    public void setFloatShare(String floatShare) {
        this.floatShare = floatShare;
    }

    /**
     * Stores the list given, not a copy; getShareholderNumbers returns this same list object.
     */
    public void setHolderSummaries(ArrayList<StockAlert> holderSummaries) {
        this.holderSummaries = holderSummaries;
    }

    public void setTop10FloatHolders(ArrayList<HolderChange> top10FloatHolders) {
        this.top10FloatHolders = top10FloatHolders;
    }

    public void setTop10Holders(ArrayList<HolderChange> top10Holders) {
        this.top10Holders = top10Holders;
    }

    public void setFloatSchedule(FloatSchedule floatSchedule) {
        this.floatSchedule = floatSchedule;
    }

    /**
     * Returns what setTotalShares stored.
     */
    public String getTotalEquity() {
        return totalShares;
    }

    public String getOutstandingAShares() {
        return aFloats;
    }

    public String getRestrictedAShares() {
        return restrictedA;
    }

    /**
     * Returns floatShare, set by setFloatShare, not aFloats.
     */
    public String getOutstandingCapitalStock() {
        return floatShare;
    }

    /**
     * Null until setHolderSummaries is called; each element carries one report date's summary.
     */
    public ArrayList<StockAlert> getShareholderNumbers() {
        return holderSummaries;
    }

    public ArrayList<HolderChange> getTop10Holders() {
        return top10Holders;
    }

    public ArrayList<HolderChange> getTop10FloatHolders() {
        return top10FloatHolders;
    }

    /**
     * Null until setFloatSchedule is called.
     */
    public FloatSchedule getUnlockInfo() {
        return floatSchedule;
    }
}
