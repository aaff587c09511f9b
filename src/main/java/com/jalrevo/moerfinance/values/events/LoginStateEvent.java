package com.jalrevo.moerfinance.values.events;

/**
 * Posted on the EventBus when the user logs in (true) or out (false).
 */
public class LoginStateEvent {

    private final boolean loggedIn;

    public LoginStateEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
