/*
 * Holds a writer's service offer: package list, pay flags, welfares and discount texts. productId
 * has no setter of its own and takes the value of whichever of setAuthorId, setServiceBelong or
 * setUserId ran last. With setAuthorId("a") then setUserId("u"), for example, getProductId gives
 * "u". isOpen and needsConfirm both return packetPayFlag, so they always agree.
 */
package com.jalrevo.moerfinance.core.callback;

import java.util.List;

public class ArticleInfo {
    private String agreementFlag;

    public String getAgreementFlag() {
        return agreementFlag;
    }

    private String agreementName;

    public String getAgreementName() {
        return agreementName;
    }

    private String packageList;

    public String getPackageList() {
        return packageList;
    }

    /** The service's title. */
    public String getPackageTitle() {
        return serviceTitle;
    }

    /** The writer whose service this is (the user its dialog shows and buys from). */
    private String productId;

    public String getProductId() {
        return productId;
    }

    /** The packages of the service. */
    public List<PurchaseRequest> getServices() {
        // Returns the stored packetPayList itself, which is null until setPacketPayList runs;
        // changes to it show in this object.
        return packetPayList;
    }

    /** The welfares that come with the service, shown as its tags. */
    public List<com.jalrevo.moerfinance.i.articleservice.ServiceItem> getTags() {
        // A new list is built on each call, so a caller can change it without touching
        // welfareList, and a null welfareList gives an empty list rather than null.
        List<com.jalrevo.moerfinance.i.articleservice.ServiceItem> tags = new java.util.ArrayList<>();
        if (welfareList != null) {
            // Elements are taken as Object because Welfare need not implement ServiceItem. Those
            // that do are kept in order, and the rest, null entries included, are skipped, so
            // three welfares of which two are ServiceItems give two tags.
            for (Object welfare : welfareList) {
                if (welfare instanceof com.jalrevo.moerfinance.i.articleservice.ServiceItem) {
                    tags.add((com.jalrevo.moerfinance.i.articleservice.ServiceItem) welfare);
                }
            }
        }
        return tags;
    }

    /** The writer sells the service (pays by package). */
    public boolean isOpen() {
        return packetPayFlag;
    }

    private boolean purchased;

    public boolean isPurchased() {
        return purchased;
    }

    /** The user already has the service and renews it. */
    public boolean isRenewal() {
        return renew;
    }

    /** Buying asks the user to choose a package first (the writer sells packages). */
    public boolean needsConfirm() {
        return packetPayFlag;
    }

    private String authorId;

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
        this.productId = authorId;
    }

    private String dealName;

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    private String discountContent;

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
    }

    private String discountDesc;

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    private String fansDiscountDesc;

    public void setFansDiscountDesc(String fansDiscountDesc) {
        this.fansDiscountDesc = fansDiscountDesc;
    }

    private boolean followedFlag;

    public void setFollowedFlag(boolean followedFlag) {
        this.followedFlag = followedFlag;
    }

    private String mostDiscount;

    public void setMostDiscount(String mostDiscount) {
        this.mostDiscount = mostDiscount;
    }

    private boolean packetPayFlag;

    public void setPacketPayFlag(boolean packetPayFlag) {
        this.packetPayFlag = packetPayFlag;
    }

    private List<PurchaseRequest> packetPayList;

    public void setPacketPayList(List<PurchaseRequest> packetPayList) {
        this.packetPayList = packetPayList;
    }

    private String productName;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    private String promiseCount;

    public void setPromiseCount(String promiseCount) {
        this.promiseCount = promiseCount;
    }

    /**
     * renew is what isRenewal returns; it is independent of purchased.
     */
    private boolean renew;

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    private String serviceBelong;

    public void setServiceBelong(String serviceBelong) {
        this.serviceBelong = serviceBelong;
        this.productId = serviceBelong;
    }

    private String serviceDesc;

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    private String serviceName;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private String serviceTitle;

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    private String specialDiscount;

    public void setSpecialDiscount(String specialDiscount) {
        this.specialDiscount = specialDiscount;
    }

    private String sumPrice;

    public void setSumPrice(String sumPrice) {
        this.sumPrice = sumPrice;
    }

    private String welfareName;

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
        this.productId = userId;
    }

    /**
     * The wildcard lets the setter take a list of any Welfare subtype; code here only reads from
     * it.
     */
    private List<? extends com.jalrevo.moerfinance.i.article.Welfare> welfareList;

    public void setWelfareList(List<? extends com.jalrevo.moerfinance.i.article.Welfare> welfareList) {
        this.welfareList = welfareList;
    }

    /**
     * The coupon list is held apart from welfareList, and getTags does not read it.
     */
    private List<? extends com.jalrevo.moerfinance.i.article.Welfare> welfareCouponList;

    public void setWelfareCouponList(List<? extends com.jalrevo.moerfinance.i.article.Welfare> welfareCouponList) {
        this.welfareCouponList = welfareCouponList;
    }
}
