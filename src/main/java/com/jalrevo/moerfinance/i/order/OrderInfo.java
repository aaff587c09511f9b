package com.jalrevo.moerfinance.i.order;

/**
 * A recharge order made by the server: order number, amount, and the subject and body shown by the
 * payment channel.
 */
public class OrderInfo {

    private String orderNumber;
    private String price;
    private String subject;
    private String body;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
