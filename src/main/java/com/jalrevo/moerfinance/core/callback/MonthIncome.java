/*
 * Holds a month label and its amount, both kept as strings exactly as set, with no parsing or
 * checks.
 */
package com.jalrevo.moerfinance.core.callback;

/**
 * The income of one month.
 */
public class MonthIncome {

    private String month;
    private String amount;

    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
