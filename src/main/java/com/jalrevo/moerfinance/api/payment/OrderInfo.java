/*
 * Holds the data of one checkout as a bean. Every field is text except the coupon list, and each
 * has a plain getter and setter with no checks. The chosen coupon is spread over five fields:
 * code, type, subtype, text and discount amount. So choosing a coupon from the list means setting
 * each of them, and dropping it means clearing all five. The last four fields describe an
 * order-list query and share no values with the checkout fields.
 */
package com.jalrevo.moerfinance.api.payment;

import com.jalrevo.moerfinance.api.coupon.Coupon;

import java.util.List;

/**
 * What the checkout page shows and sends: the goods (product type, goods id, title, description,
 * price), the buyer's balance and coupons, the chosen coupon and pay type, and the order number
 * once the server has made the order.
 */
public class OrderInfo {

    /**
     * Text as received, with no arithmetic here. Any sum with balance or discountAmount must parse
     * each value first, and an empty or null value must be handled by the caller.
     */
    private String price;
    private String balance;
    private String title;
    private String description;
    private String subtitle;
    private String productType;
    private String goodsId;
    private String orderNumber;
    /**
     * The invoice title, remark and tax number are stored as given. None is checked here, so empty
     * or null values pass through unchanged.
     */
    private String invoiceTitle;
    private String remark;
    private String invoiceTaxNo;
    /**
     * Free text: this class fixes no set of pay types.
     */
    private String payType;
    private String couponCode;
    private String couponType;
    private String couponSubtype;
    private String couponText;
    /**
     * Coupon also has a discountRate, but this class has no such field. A rate coupon's rate
     * therefore isn't kept here, only its amount, text and codes.
     */
    private String discountAmount;
    /**
     * Null until setCoupons is called, so a caller must check for null before going through it.
     */
    private List<Coupon> coupons;
    /** The order list query: order type, status, filter and the last order id already shown. */
    private String type;
    private String status;
    private String filter;
    private String lastOrderId;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoiceTaxNo() {
        return invoiceTaxNo;
    }

    public void setInvoiceTaxNo(String invoiceTaxNo) {
        this.invoiceTaxNo = invoiceTaxNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponSubtype() {
        return couponSubtype;
    }

    public void setCouponSubtype(String couponSubtype) {
        this.couponSubtype = couponSubtype;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Returns the list that was set, not a copy, so changes made through it change this order.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }
}
