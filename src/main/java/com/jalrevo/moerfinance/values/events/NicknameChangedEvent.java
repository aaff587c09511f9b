package com.jalrevo.moerfinance.values.events;

/**
 * Posted on the EventBus when the user's nickname has been changed.
 */
public class NicknameChangedEvent {
}
