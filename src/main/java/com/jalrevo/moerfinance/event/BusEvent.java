package com.jalrevo.moerfinance.event;

/**
 * Marker for the events posted on the app's EventBus.
 */
public interface BusEvent {
}
