package com.jalrevo.moerfinance.research.intradayplayer.data.event;

/**
 * Posted when something the intraday player lists may have changed (e.g. an article was bought); the
 * player reloads its list.
 */
public class IntradayUpdateEvent {
}
