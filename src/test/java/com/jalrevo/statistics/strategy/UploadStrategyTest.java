/*
 * Builds each strategy directly and calls shouldUpload with the last upload time as a string of
 * epoch milliseconds, measured against the current clock.
 */
package com.jalrevo.statistics.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The upload strategies decide from the last upload time whether the queued events go now.
 */
public class UploadStrategyTest {

    @Test
    public void intervalUploadsOnceTheIntervalHasPassed() {
        UploadStrategy strategy = new IntervalUploadStrategy(60000);
        long now = System.currentTimeMillis();
        // Both a null and an empty last time count as never uploaded, so the first call uploads.
        assertTrue("never uploaded", strategy.shouldUpload(null, "1"));
        assertTrue("never uploaded", strategy.shouldUpload("", "1"));
        // With a 60000 ms interval, 1000 ms ago is too soon and 61000 ms ago is past it.
        assertFalse(strategy.shouldUpload(String.valueOf(now - 1000), "3"));
        assertTrue(strategy.shouldUpload(String.valueOf(now - 61000), "3"));
    }

    @Test
    public void dayUploadsOnceADay() {
        UploadStrategy strategy = new DayUploadStrategy();
        long now = System.currentTimeMillis();
        assertTrue(strategy.shouldUpload(null, "1"));
        assertFalse(strategy.shouldUpload(String.valueOf(now), "1"));
        // Going back two days rather than one keeps the check true whatever the time of day.
        assertTrue(strategy.shouldUpload(String.valueOf(now - 2L * 24 * 3600 * 1000), "1"));
    }
}
