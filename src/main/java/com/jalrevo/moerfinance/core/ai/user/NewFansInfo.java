package com.jalrevo.moerfinance.core.ai.user;

/**
 * What is new for the user: new fans, coupons and presents.
 */
public class NewFansInfo {

    private int newFansCount;
    private boolean newCoupons;
    private boolean newPresents;

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewCoupons(boolean newCoupons) {
        this.newCoupons = newCoupons;
    }

    public void setNewPresents(boolean newPresents) {
        this.newPresents = newPresents;
    }

    public boolean isNewCoupons() {
        return newCoupons;
    }

    public boolean isNewPresents() {
        return newPresents;
    }
}
