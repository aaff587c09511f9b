package com.jalrevo.moerfinance.values.events;

/**
 * Account event posted on the EventBus.
 */
public class RegisterEvent {
}
