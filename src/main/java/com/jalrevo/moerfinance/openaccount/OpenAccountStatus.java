package com.jalrevo.moerfinance.openaccount;

/**
 * Whether the server offers account opening now (read from its answer by Gson).
 */
public class OpenAccountStatus {

    private boolean enabled;

    public boolean isOpenAccountEnabled() {
        return enabled;
    }
}
