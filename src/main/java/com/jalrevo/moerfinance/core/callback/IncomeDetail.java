package com.jalrevo.moerfinance.core.callback;

/**
 * The order figures of one article: order count, time, amount and status as the server gives them.
 */
public class IncomeDetail {

    private String orderNo;
    private String orderTime;
    private String orderAmount;
    private String orderStatus;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public String getOrderAmount() { return orderAmount; }
    public void setOrderAmount(String orderAmount) { this.orderAmount = orderAmount; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
}
