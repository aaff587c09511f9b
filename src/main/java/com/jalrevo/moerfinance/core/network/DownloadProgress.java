package com.jalrevo.moerfinance.core.network;

/**
 * Progress of a response body being read: bytes read so far and the total length (-1 when
 * the server gives none).
 */
public class DownloadProgress {

    private final long total;

    private final long current;

    public DownloadProgress(long total, long current) {
        this.total = total;
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }
}
