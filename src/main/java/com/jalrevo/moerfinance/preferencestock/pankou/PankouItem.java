/*
 * Plain holder for one stock's row of pankou data: code, trading day, agency flag, abnormal type
 * and net balance. Every value is a string that is set and read as is, with no parsing or checks.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

public class PankouItem {

    private String stockCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private String tradingDay;

    public String getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(String tradingDay) {
        this.tradingDay = tradingDay;
    }

    private String agencyFlag;

    public String getAgencyFlag() {
        return agencyFlag;
    }

    public void setAgencyFlag(String agencyFlag) {
        this.agencyFlag = agencyFlag;
    }

    private String abnormalType;

    public String getAbnormalType() {
        return abnormalType;
    }

    public void setAbnormalType(String abnormalType) {
        this.abnormalType = abnormalType;
    }

    /**
     * Net balance stays text; any number format or sign is left to the code that reads it.
     */
    private String netBalance;

    public String getNetBalance() {
        return netBalance;
    }

    public void setNetBalance(String netBalance) {
        this.netBalance = netBalance;
    }
}
