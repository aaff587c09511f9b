/*
 * Collects a studio's owner, subscription and payment state, display texts and subscription cards
 * as plain fields. The subscribed and paid flags can be set from strings, which are parsed into
 * booleans. getServices exposes the cards as a list of ServiceItem. getVipConfig returns this same
 * object, so VIP reads such as isVipEnabled and getSubscribeStatus come from buy and flag here.
 */
package com.jalrevo.moerfinance.core.studio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A studio as the service and subscription answers describe it: owner, subscription state and the VIP services on sale (parsed by StudioParser.parseServiceInfo).
 */
public class StudioInfo {

    private String id;
    private String name;
    private String nickName;
    /**
     * owner is held by reference and may be null until setOwner is called.
     */
    private StudioUser owner;
    private String serviceName;
    private String serviceTip;
    /**
     * Set by either setSubscribed overload; the later call wins.
     */
    private boolean subscribed;
    /**
     * privateMessageOpen and privateOpen are independent flags, both false until set.
     */
    private boolean privateMessageOpen;
    private boolean privateOpen;
    /**
     * joinState and status are free text; nothing here parses them or ties them to subscribed or
     * paid.
     */
    private String joinState;
    private String status;
    private String payInfo;
    private String monthInfo;
    private String tip;
    private String couponDescribe;
    /**
     * flag is free text, returned unparsed by getSubscribeStatus.
     */
    private String flag;
    private String discount;
    /**
     * buy is what isVipEnabled reports.
     */
    private boolean buy;
    private String category;
    /**
     * Held by reference and null until setCards is called; getServices copies it.
     */
    private List<SubscriptionCard> cards;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public StudioUser getOwner() {
        return owner;
    }

    public void setOwner(StudioUser owner) {
        this.owner = owner;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTip() {
        return serviceTip;
    }

    public void setServiceTip(String serviceTip) {
        this.serviceTip = serviceTip;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** The flag as the server and the pay callbacks give it ("true"/"false"). */
    public void setSubscribed(String subscribed) {
        // Boolean.parseBoolean is true only for "true" in any letter case: setSubscribed("TRUE")
        // gives true, while "1", "yes" or null give false.
        this.subscribed = Boolean.parseBoolean(subscribed);
    }

    /**
     * paid starts false and has only a string setter, parsed the same way as
     * setSubscribed(String).
     */
    private boolean paid;

    /** Whether the user paid for the (private) studio. */
    public boolean isPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = Boolean.parseBoolean(paid);
    }

    public boolean isPrivateMessageOpen() {
        return privateMessageOpen;
    }

    public void setPrivateMessageOpen(boolean privateMessageOpen) {
        this.privateMessageOpen = privateMessageOpen;
    }

    public boolean isPrivateOpen() {
        return privateOpen;
    }

    public void setPrivateOpen(boolean privateOpen) {
        this.privateOpen = privateOpen;
    }

    public String getJoinState() {
        return joinState;
    }

    public void setJoinState(String joinState) {
        this.joinState = joinState;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getMonthInfo() {
        return monthInfo;
    }

    public void setMonthInfo(String monthInfo) {
        this.monthInfo = monthInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCouponDescribe() {
        return couponDescribe;
    }

    public void setCouponDescribe(String couponDescribe) {
        this.couponDescribe = couponDescribe;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public List<SubscriptionCard> getCards() {
        return cards;
    }

    public void setCards(List<SubscriptionCard> cards) {
        this.cards = cards;
    }

    /** The VIP services on sale, as the service-info answer lists them. */
    public List<ServiceItem> getServices() {
        // Builds a new list of the same card objects, so adding or removing entries leaves cards
        // alone, but a change to an item shows in both; null cards gives null, not an empty list.
        return cards == null ? null : new ArrayList<ServiceItem>(cards);
    }

    /** The VIP state of the viewer in this studio lives on the same answer. */
    public StudioInfo getVipConfig() {
        // Returns this, not a copy, so changes made through the VIP config change this studio.
        return this;
    }

    public boolean isVipEnabled() {
        return buy;
    }

    public String getSubscribeStatus() {
        return flag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
