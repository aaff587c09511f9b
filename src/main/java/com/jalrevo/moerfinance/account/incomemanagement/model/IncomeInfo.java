package com.jalrevo.moerfinance.account.incomemanagement.model;

/**
 * The author's income summary shown above the order lists: the amount, its title and a tip.
 */
public class IncomeInfo {

    private String income;
    private String title;
    private String tips;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
