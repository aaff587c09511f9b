package com.jalrevo.moerfinance.i.order;

/**
 * One order of an article's order list: order id, buyer, price, pay time and pay channel
 * ("9" iOS, "21" Huawei).
 */
public class MoerOrder {

    private String orderId;
    private String customer;
    private String price;
    private String payTime;
    private String payChannel;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getCustomer() { return customer; }
    public void setCustomer(String customer) { this.customer = customer; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPayTime() { return payTime; }
    public void setPayTime(String payTime) { this.payTime = payTime; }
    public String getPayChannel() { return payChannel; }
    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
}
