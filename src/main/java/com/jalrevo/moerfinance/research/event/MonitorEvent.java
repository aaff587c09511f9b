package com.jalrevo.moerfinance.research.event;

/**
 * Posted on EventBus when the user asks to (un)subscribe the price-rise news of the commodity
 * monitor.
 */
public class MonitorEvent {
}
