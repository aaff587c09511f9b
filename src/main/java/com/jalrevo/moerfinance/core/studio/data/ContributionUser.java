/*
 * Holds one entry of a gift contribution ranking, filled through setters. getUserId,
 * getPortraitUrl and getRanking read the same fields as getUid, getImage and getRank, so both sets
 * of getters always agree.
 */
package com.jalrevo.moerfinance.core.studio.data;


/**
 * A fan on a studio's gift contribution ranking (gift/rank).
 */
public class ContributionUser {

    private String uid;
    private String name;
    private String image;
    /**
     * The amount and the count are kept as strings and never parsed, so they show exactly as set.
     */
    private String money;
    private String num;
    private int rank;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Returns uid, the same value as getUid.
     */
    public String getUserId() {
        return uid;
    }

    public String getPortraitUrl() {
        return image;
    }

    public int getRanking() {
        return rank;
    }
}
