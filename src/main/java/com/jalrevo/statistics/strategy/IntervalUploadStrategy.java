package com.jalrevo.statistics.strategy;

/**
 * Uploads once the given time (milliseconds) has passed since the last upload.
 */
public class IntervalUploadStrategy implements UploadStrategy {

    private final long interval;

    public IntervalUploadStrategy(long interval) {
        this.interval = interval;
    }

    @Override
    public boolean shouldUpload(String lastUploadTime, String eventCount) {
        long last;
        try {
            last = Long.parseLong(lastUploadTime);
        } catch (NumberFormatException | NullPointerException e) {
            // never uploaded yet
            return true;
        }
        return System.currentTimeMillis() - last >= interval;
    }
}
