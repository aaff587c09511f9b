package com.jalrevo.statistics.strategy;

/**
 * Decides whether the queued events are uploaded now.
 */
public interface UploadStrategy {

    /**
     * @param lastUploadTime time of the last upload in milliseconds, as text; null or empty before
     *                       the first upload
     * @param eventCount     number of events queued, as text
     */
    boolean shouldUpload(String lastUploadTime, String eventCount);
}
