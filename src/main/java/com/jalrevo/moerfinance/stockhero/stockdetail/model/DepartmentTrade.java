/*
 * Holder for one department's row in a buy or sale list of DepartmentData, set and read field by
 * field with no logic. Every value, the flags included, is a string, so each reader decides what
 * counts as set.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.model;

/**
 * One sales department's trade in the stock on the day: bought, sold, and its flags (same city, institution).
 */
public class DepartmentTrade {

    /**
     * departmentId and name are separate fields, and nothing here links one to the other.
     */
    private String departmentId;

    private String name;

    private String buy;

    private String sale;

    /**
     * riseRate is kept as given; it is not computed from buy or sale.
     */
    private String riseRate;

    /**
     * sameCity and mechanism are flags held as strings, and no value is checked, so any string set
     * is kept as is.
     */
    private String sameCity;

    private String mechanism;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getRiseRate() {
        return riseRate;
    }

    public void setRiseRate(String riseRate) {
        this.riseRate = riseRate;
    }

    public String getSameCity() {
        return sameCity;
    }

    public void setSameCity(String sameCity) {
        this.sameCity = sameCity;
    }

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }
}
