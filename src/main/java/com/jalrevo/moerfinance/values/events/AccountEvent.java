package com.jalrevo.moerfinance.values.events;

import android.content.Intent;

/**
 * Carries an account page request (its intent extras) to LoginAgency.
 */
public class AccountEvent {

    private final Intent intent;

    public AccountEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
