package com.jalrevo.moerfinance.framework;

import com.jalrevo.moerfinance.api.alarm.ListItem;

/**
 * A request a view runs when attached: type {@code requestId}, repeated every {@code interval} ms
 * (0 = once).
 */
public class RequestTask implements ListItem {

    private final int requestId;
    private final int interval;

    public RequestTask(int requestId, int interval) {
        this.requestId = requestId;
        this.interval = interval;
    }

    @Override
    public int getType() {
        return requestId;
    }

    @Override
    public int getInterval() {
        return interval;
    }

    @Override
    public int getRequestCode() {
        return requestId;
    }
}
