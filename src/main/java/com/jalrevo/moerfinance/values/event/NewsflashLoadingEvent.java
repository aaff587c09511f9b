package com.jalrevo.moerfinance.values.event;

/**
 * EventBus event: the personal newsflash list started (true) or finished (false) loading.
 */
public class NewsflashLoadingEvent {

    private final boolean loading;

    public NewsflashLoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
