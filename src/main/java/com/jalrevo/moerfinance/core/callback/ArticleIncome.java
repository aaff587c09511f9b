/*
 * A plain holder whose orders list starts empty rather than null, so a fresh instance can be
 * iterated at once; setOrders replaces it with whatever is passed, null included.
 */
package com.jalrevo.moerfinance.core.callback;

import com.jalrevo.moerfinance.core.article.ArticleOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The author's article income: today's and the total income, and a page of orders.
 */
public class ArticleIncome {

    /**
     * Both incomes are kept as the given strings, with no numeric parsing.
     */
    private String todayIncome;
    private String totalIncome;
    private List<ArticleOrder> orders = new ArrayList<>();

    public String getTodayIncome() { return todayIncome; }
    public void setTodayIncome(String todayIncome) { this.todayIncome = todayIncome; }
    public String getTotalIncome() { return totalIncome; }
    public void setTotalIncome(String totalIncome) { this.totalIncome = totalIncome; }
    public List<ArticleOrder> getOrders() { return orders; }
    public void setOrders(List<ArticleOrder> orders) { this.orders = orders; }
}
