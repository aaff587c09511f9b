package com.jalrevo.moerfinance.i.preferences;

/**
 * The user's settings as the stock module holds them (see UserSettings).
 */
public interface UserSettings2 {
}
