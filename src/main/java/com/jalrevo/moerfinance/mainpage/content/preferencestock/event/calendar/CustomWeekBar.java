/*
 * Draws the weekday header row from a custom layout, labels its children in the week order the
 * calendar reports, and marks the column of the selected day.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    private int lastSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        // Attaching to this bar makes each inflated label a direct child, which the index-based
        // methods below rely on.
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar,this,true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // lastSelectedIndex starts at 0, so the first call clears column 0.
        getChildAt(lastSelectedIndex).setSelected(false);
        lastSelectedIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(lastSelectedIndex).setSelected(true);
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekLabel(i, weekStart));
        }
    }

    /**
     * Rotates the string array to the week start. With weekStart 1 the index is used as is. With 2
     * each index moves one forward, and 6 wraps to 0. Any other value moves each index one back,
     * so index 0 takes entry 6.
     */
    private String getWeekLabel(int index, int weekStart) {
        String[] weekStrings = getContext().getResources().getStringArray(com.jalrevo.pay.R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return weekStrings[index];
        } else if (weekStart == 2) {
            int i = index == 6 ? 0 : index + 1;
            return weekStrings[i];
        } else {
            int i = index == 0 ? 6 : index - 1;
            return weekStrings[i];
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
