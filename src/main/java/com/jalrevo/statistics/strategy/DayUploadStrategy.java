package com.jalrevo.statistics.strategy;

import java.util.Calendar;

/**
 * Uploads at most once a day: when the last upload was on an earlier day.
 */
public class DayUploadStrategy implements UploadStrategy {

    @Override
    public boolean shouldUpload(String lastUploadTime, String eventCount) {
        long last;
        try {
            last = Long.parseLong(lastUploadTime);
        } catch (NumberFormatException | NullPointerException e) {
            return true;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(last);
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != then.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR);
    }
}
