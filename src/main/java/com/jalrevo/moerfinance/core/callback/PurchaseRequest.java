/*
 * Read-only holder of the values a purchase needs: product, price, order, pay data, service, user
 * name and two flags. The fields are protected and the class has no setters, so only subclasses or
 * classes in this package can fill them. Callers see only the getters.
 */
package com.jalrevo.moerfinance.core.callback;

/**
 * One way to buy a service (a monthly package): what the dialogs show and pay. The parsed offers
 * (PacketPay) fill its fields.
 */
public class PurchaseRequest {
    protected boolean duration;

    public boolean getDuration() {
        return duration;
    }

    protected String label;

    public String getLabel() {
        return label;
    }

    protected String orderId;

    public String getOrderId() {
        return orderId;
    }

    protected String payData;

    public String getPayData() {
        return payData;
    }

    protected String price;

    public String getPrice() {
        return price;
    }

    protected String priceId;

    public String getPriceId() {
        return priceId;
    }

    protected String productId;

    public String getProductId() {
        return productId;
    }

    protected String productType;

    public String getProductType() {
        return productType;
    }

    protected String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    protected String serviceType;

    public String getServiceType() {
        return serviceType;
    }

    protected String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * renew and duration both start false until assigned; getDuration uses a get prefix even
     * though it returns a boolean.
     */
    protected boolean renew;

    public boolean isRenew() {
        return renew;
    }
}
