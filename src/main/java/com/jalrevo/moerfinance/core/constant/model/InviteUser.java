package com.jalrevo.moerfinance.core.constant.model;

/**
 * A friend the user invited: the friend's phone and whether the invitation counted ("1").
 */
public class InviteUser {
    private String phone;
    private String state;

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }
}
