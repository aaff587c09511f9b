package com.jalrevo.moerfinance.core.callback;

public class PurchaseRequest {
    private boolean duration;

    public boolean getDuration() {
        return duration;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    private String payData;

    public String getPayData() {
        return payData;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    private String priceId;

    public String getPriceId() {
        return priceId;
    }

    private String productId;

    public String getProductId() {
        return productId;
    }

    private String productType;

    public String getProductType() {
        return productType;
    }

    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    private String serviceType;

    public String getServiceType() {
        return serviceType;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    private boolean renew;

    public boolean isRenew() {
        return renew;
    }
}
