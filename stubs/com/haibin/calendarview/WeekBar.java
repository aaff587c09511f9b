// Stand-in for the haibin CalendarView library's week header com.haibin.calendarview.WeekBar
// (no registry serves the library). A horizontal bar with one child per weekday; the calendar view
// tells it the first weekday and each selected date.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param weekStart 1 Sunday, 2 Monday, 7 Saturday
     */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /**
     * Column of the given date in a week that starts on weekStart (1 Sunday, 2 Monday, 7 Saturday).
     */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int dayOfWeek = calendar.toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK);
        return (dayOfWeek - weekStart + 7) % 7;
    }
}
