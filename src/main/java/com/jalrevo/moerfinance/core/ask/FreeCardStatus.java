package com.jalrevo.moerfinance.core.ask;

/**
 * Whether free question cards can be had now.
 */
public class FreeCardStatus {

    private final boolean available;

    public FreeCardStatus(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
