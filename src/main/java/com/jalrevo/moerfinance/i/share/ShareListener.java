package com.jalrevo.moerfinance.i.share;

/**
 * Result of a share from the share sheet or to a studio: the channel index shared to, or the
 * failure text. Implementers use one of several names for each event; each name forwards to the
 * next, so overriding any one of them receives the event.
 */
public interface ShareListener {

    default void onShareSuccess(int channel) {
        onShared(channel);
    }

    default void onShared(int channel) {
        onShareResult(channel);
    }

    default void onShareResult(int channel) {
        onSuccess(channel);
    }

    default void onSuccess(int channel) {
        onResult(channel);
    }

    default void onResult(int channel) {
    }

    default void onShareFailed(String error) {
        onFailure(error);
    }

    default void onFailure(String error) {
        onError(error);
    }

    default void onError(String error) {
    }

    /**
     * The link that was shared.
     */
    default void onShareUrl(String url) {
    }
}
