package com.jalrevo.moerfinance.core.college;

/**
 * A salon reservation: the salon and the visitor's name, phone, years in stocks and capital
 * (both as 1-based option numbers).
 */
public class ReservationRequest {
    private String salonId;
    private String name;
    private String phone;
    private String stockAge;
    private String capital;

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStockAge() {
        return stockAge;
    }

    public void setStockAge(String stockAge) {
        this.stockAge = stockAge;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }
}
