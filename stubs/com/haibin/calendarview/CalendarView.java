// Stand-in for the haibin CalendarView library's com.haibin.calendarview.CalendarView (no registry
// serves the library). A plain view: a week bar (the class named by the layout's week_bar_view
// attribute, else a plain WeekBar) above one row with the seven days of the shown week. Tapping a
// day selects it; dates outside the range or refused by the intercept listener are not selected.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only one seven-day row for the selected date's week and cannot be paged; the library's
 * view pages whole months and weeks and can switch between month and week mode.
 */
public class CalendarView extends LinearLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final WeekBar weekBar;
    private final LinearLayout dayRow;
    private final Calendar current;
    private Calendar minRange = Calendar.of(1971, 1, 1);
    private Calendar maxRange = Calendar.of(2055, 12, 31);
    private Calendar selected;
    private List<Calendar> shownWeek = new ArrayList<>();
    private int weekStart = 1;

    private OnCalendarSelectListener selectListener;
    private OnWeekChangeListener weekChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        current = Calendar.of(java.util.Calendar.getInstance());
        selected = current;
        weekBar = createWeekBar(context, attrs == null ? null : attrs.getAttributeValue(APP_NS, "week_bar_view"));
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayRow = new LinearLayout(context);
        dayRow.setOrientation(HORIZONTAL);
        addView(dayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showWeekOf(selected, false);
        weekBar.onWeekStartChange(weekStart);
    }

    private static WeekBar createWeekBar(Context context, String className) {
        if (className != null && className.length() > 0) {
            try {
                return (WeekBar) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception ignored) {
                // falls back to the plain bar
            }
        }
        return new WeekBar(context);
    }

    public void setWeekStarWithSat() {
        weekStart = 7;
        weekBar.onWeekStartChange(weekStart);
        showWeekOf(selected, false);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        this.weekChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minRange = Calendar.of(minYear, minMonth, minDay);
        maxRange = Calendar.of(maxYear, maxMonth, maxDay);
        showWeekOf(selected, false);
    }

    public Calendar getMinRangeCalendar() {
        return minRange;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return current.getYear();
    }

    public int getCurMonth() {
        return current.getMonth();
    }

    public int getCurDay() {
        return current.getDay();
    }

    public void scrollToCurrent(boolean smoothScroll) {
        scrollToCalendar(current.getYear(), current.getMonth(), current.getDay(), smoothScroll);
    }

    /**
     * The smoothScroll flag is ignored here and the date is selected at once; the library animates
     * its pager when the flag is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar target = Calendar.of(year, month, day);
        if (!isInRange(target)) {
            return;
        }
        select(target, false);
    }

    private boolean isInRange(Calendar c) {
        return c.compareTo(minRange) >= 0 && c.compareTo(maxRange) <= 0;
    }

    private void onDayClick(Calendar day) {
        if (!isInRange(day)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        select(day, true);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        showWeekOf(day, true);
        weekBar.onDateSelected(day, weekStart, isClick);
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private void showWeekOf(Calendar day, boolean notify) {
        java.util.Calendar first = day.toJavaCalendar();
        int offset = (first.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        first.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(Calendar.of(first));
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        boolean changed = !week.equals(shownWeek);
        shownWeek = week;
        dayRow.removeAllViews();
        for (final Calendar c : week) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            cell.setText(String.valueOf(c.getDay()));
            cell.setTextColor(c.equals(selected) ? Color.RED : isInRange(c) ? Color.BLACK : Color.LTGRAY);
            cell.setOnClickListener(v -> onDayClick(c));
            dayRow.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (notify && changed && weekChangeListener != null) {
            weekChangeListener.onWeekChange(week);
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
