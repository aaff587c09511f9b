package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

import java.util.ArrayList;

public class StockTrade {

    private String totalShares;

    public String getTotalShares() {
        return totalShares;
    }

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }

    private String aFloats;

    public String getAFloats() {
        return aFloats;
    }

    public void setAFloats(String aFloats) {
        this.aFloats = aFloats;
    }

    private String restrictedA;

    public String getRestrictedA() {
        return restrictedA;
    }

    public void setRestrictedA(String restrictedA) {
        this.restrictedA = restrictedA;
    }

    private String floatShare;

    public String getFloatShare() {
        return floatShare;
    }

    public void setFloatShare(String floatShare) {
        this.floatShare = floatShare;
    }

    private ArrayList<StockAlert> holderSummaries;

    public ArrayList<StockAlert> getHolderSummaries() {
        return holderSummaries;
    }

    public void setHolderSummaries(ArrayList<StockAlert> holderSummaries) {
        this.holderSummaries = holderSummaries;
    }

    private ArrayList<HolderChange> top10FloatHolders;

    public ArrayList<HolderChange> getTop10FloatHolders() {
        return top10FloatHolders;
    }

    public void setTop10FloatHolders(ArrayList<HolderChange> top10FloatHolders) {
        this.top10FloatHolders = top10FloatHolders;
    }

    private ArrayList<HolderChange> top10Holders;

    public ArrayList<HolderChange> getTop10Holders() {
        return top10Holders;
    }

    public void setTop10Holders(ArrayList<HolderChange> top10Holders) {
        this.top10Holders = top10Holders;
    }

    private FloatSchedule floatSchedule;

    public FloatSchedule getFloatSchedule() {
        return floatSchedule;
    }

    public void setFloatSchedule(FloatSchedule floatSchedule) {
        this.floatSchedule = floatSchedule;
    }

    private String totalEquity;

    public String getTotalEquity() {
        return totalEquity;
    }

    public void setTotalEquity(String totalEquity) {
        this.totalEquity = totalEquity;
    }

    private String outstandingAShares;

    public String getOutstandingAShares() {
        return outstandingAShares;
    }

    public void setOutstandingAShares(String outstandingAShares) {
        this.outstandingAShares = outstandingAShares;
    }

    private String restrictedAShares;

    public String getRestrictedAShares() {
        return restrictedAShares;
    }

    public void setRestrictedAShares(String restrictedAShares) {
        this.restrictedAShares = restrictedAShares;
    }

    private String outstandingCapitalStock;

    public String getOutstandingCapitalStock() {
        return outstandingCapitalStock;
    }

    public void setOutstandingCapitalStock(String outstandingCapitalStock) {
        this.outstandingCapitalStock = outstandingCapitalStock;
    }

    private String unlockInfo;

    public String getUnlockInfo() {
        return unlockInfo;
    }

    public void setUnlockInfo(String unlockInfo) {
        this.unlockInfo = unlockInfo;
    }

    private String shareholderNumbers;

    public String getShareholderNumbers() {
        return shareholderNumbers;
    }

    public void setShareholderNumbers(String shareholderNumbers) {
        this.shareholderNumbers = shareholderNumbers;
    }
}
