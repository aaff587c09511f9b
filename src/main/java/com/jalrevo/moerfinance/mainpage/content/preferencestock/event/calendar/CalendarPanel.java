/*
 * Wraps an inflated calendar layout whose header holds a type label, a date label and two arrows,
 * and sends header taps and day taps to one CalendarCallback. onCalendarIntercept blocks days
 * outside the range given to setRangeStrings, and a tap on a blocked day shows a toast. Selecting
 * a day or paging a week updates selectedDate, and changes not made by a tap also rewrite the date
 * label. nextDay and previousDay work out the neighbouring date from the view's current selection,
 * scroll to it and return it as an unpadded year-month-day string. The click handler, collapse and
 * the mode methods keep the expanded flag and the calendar arrow's rotation in step.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;

import java.util.List;

public class CalendarPanel implements DialogInterface.OnClickListener, View.OnClickListener, CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarLongClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
        CalendarView.OnViewChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnYearChangeListener {

     /**
      * Inflated with a null parent, so the caller must add rootView to its own container.
      */
     public View rootView;
    public CalendarView calendarView;
    private TextView typeText;
    private TextView yearText;
    private ImageView calendarArrow;
    private ImageView dateArrow;
    private CalendarCallback callback;

    /**
     * True while the type list is open; the calendar arrow is turned 180 degrees to match.
     */
    private boolean expanded;

    private Calendar selectedDate;

    /**
     * Kept as the raw strings from setRangeStrings, because onCalendarIntercept compares dates in
     * that string form.
     */
    private String rangeStart;
    private String rangeEnd;

    public CalendarPanel(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.calendar, null);
        calendarView = rootView.findViewById(R.id.calendar_view);
        calendarView.setWeekStarWithSat();
        calendarView.setOnCalendarSelectListener(this);

        typeText = rootView.findViewById(R.id.type);
        yearText = rootView.findViewById(R.id.year);
        calendarArrow = rootView.findViewById(R.id.calendar_arrow);
        dateArrow = rootView.findViewById(R.id.date_arrow);
        typeText.setOnClickListener(clickListener);
        yearText.setOnClickListener(clickListener);
        dateArrow.setOnClickListener(clickListener);
        calendarArrow.setOnClickListener(clickListener);

        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarInterceptListener(this);
    }
    /**
     * Set as a field initializer, so it already holds handleClick when the constructor body
     * attaches it to the four header views.
     */
    View.OnClickListener clickListener = this::handleClick;

    /**
     * The type label and the calendar arrow share one branch that flips expanded and turns the
     * arrow before notifying the callback, so the arrow shows the new state even with no callback
     * set; the year label and the date arrow only notify.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_arrow:
            case R.id.type:
                expanded = !expanded;
                calendarArrow.animate().rotation(expanded ? 180 : 0);
                if (callback != null) callback.onTypeArrowClick();
                break;
            case R.id.date_arrow:
            case R.id.year:
                if (callback != null) callback.onDateArrowClick();
                break;


        }
    }

    /**
     * Expects both bounds as year-month-day strings such as "2023-1-5", which split on "-" into
     * three integers. Empty input changes nothing. Both strings are stored before the format
     * check, so a value that does not split into three parts still feeds onCalendarIntercept but
     * leaves the view's range unchanged. Non-numeric parts make Integer.parseInt throw.
     */
    public void setRangeStrings(String rangeStart, String rangeEnd) {
        if (StringUtils.isEmpty(rangeStart) || StringUtils.isEmpty(rangeEnd)) return;
        this.rangeEnd = rangeEnd;
        this.rangeStart = rangeStart;
        String[] start = rangeStart.split("-");
        String[] end = rangeEnd.split("-");
        if(start.length!=3||end.length!=3){
            return;
        }
        setRange(Integer.parseInt(start[0]),Integer.parseInt(start[1]),Integer.parseInt(start[2])
                ,Integer.parseInt(end[0]),Integer.parseInt(end[1]),Integer.parseInt(end[2]));
    }
    public void setRange(int minYear, int minMonth, int minDay,
                         int maxYear, int maxMonth, int maxDay) {
        calendarView.setRange(minYear, minMonth, minDay,
                maxYear, maxMonth, maxDay);
    }

    public Calendar getMinCalendar() {
        return calendarView.getMinRangeCalendar();
    }

    /**
     * Returns true for a day that should be intercepted. The day is first built in the unpadded
     * formatDate form, for example "2023-1-5", and CalendarUtils.isInRange then compares it with
     * the stored bounds.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return !CalendarUtils.isInRange(rangeStart, rangeEnd, formatDate(calendar));
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // The toast appears only when the user taps a blocked day, not when a day is selected by
        // code.
        if (isClick) {
            ToastUtils.show("不在当前大事件的时间范围");
        }
    }
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClick(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // selectedDate changes for taps and for code or scroll changes alike; only a tap reaches
        // the callback, and other changes just refresh the date label.
        setSelectedDate(calendar);
        if (isClick) {
            if (callback != null) callback.onCalendarSelected(calendar);
        } else {
            yearText.setText(CalendarUtils.formatDate(calendar));
        }
    }
    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
        // The first day of the newly shown week becomes both the selection and the label, so
        // paging by week also moves selectedDate.
        setSelectedDate(weekCalendars.get(0));
        yearText.setText(CalendarUtils.formatDate(weekCalendars.get(0)));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    @Override
    public void onViewChange(boolean isMonthView) {
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    /**
     * Reads the view's selected calendar, not selectedDate. On 2023-12-31 the day equals
     * December's 31 days and the month is 12, which gives 2024-1-1. On 2023-4-30 it gives
     * 2023-5-1. Otherwise the day is simply incremented.
     */
    public String nextDay() {
        Calendar current = calendarView.getSelectedCalendar();
        int year = current.getYear();
        int month = current.getMonth();
        int day = current.getDay();
        int daysInMonth = CalendarUtils.getDaysInMonth(year, month);
        if (daysInMonth == current.getDay()) {
            if (current.getMonth() == 12) {
                year += 1;
                month = 1;
                day = 1;
            } else {
                month += 1;
                day = 1;
            }
        } else {
            day++;
        }
        calendarView.scrollToCalendar(year, month, day, true);
        return year + "-" + month + "-" + day;
    }

    /**
     * Works like nextDay in reverse: 2024-1-1 steps back to 2023-12-31, and 2024-3-1 steps to
     * February with its day count from CalendarUtils.getDaysInMonth.
     */
    public String previousDay() {
        Calendar current = calendarView.getSelectedCalendar();
        int year = current.getYear();
        int month = current.getMonth();
        int day = current.getDay();
        if (current.getDay() == 1) {
            if (current.getMonth() == 1) {
                year -= 1;
                month = 12;
                day = 31;
            } else {
                month -= 1;
                day = CalendarUtils.getDaysInMonth(year, month);
            }
        } else {
            day--;
        }
        calendarView.scrollToCalendar(year, month, day, true);
        return year + "-" + month + "-" + day;
    }

    /**
     * Unpadded like formatDate, for example "2024-3-7", so it matches the strings built elsewhere
     * in this class.
     */
    public String getTodayString(){
        return calendarView.getCurYear() + "-" + calendarView.getCurMonth() + "-" + calendarView.getCurDay();
    }
    /**
     * True when the date shares today's year and month; the day is ignored.
     */
    public boolean isCurrentMonth(Calendar calendar) {
        return calendarView.getCurYear() == calendar.getYear() && calendarView.getCurMonth() == calendar.getMonth();

    }

    public String formatDate(Calendar calendar) {
        return calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
    }

    public void setCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void collapse() {
        expanded = false;
        calendarArrow.animate().rotation(0);
    }

    /**
     * Collapses first, so setting a title closes the type list and turns the arrow back.
     */
    public void setTypeTitle(String title) {
        collapse();
        typeText.setText(title);
    }

    public void scrollToToday(){
        calendarView.scrollToCurrent(true);
    }

    public void setYearText(String text) {
        yearText.setText(text);
    }

    public void scrollToMonth(Calendar calendar) {
        calendarView.scrollToCalendar(calendar.getYear(),calendar.getMonth(),1,true);
    }

    public void scrollToDate(Calendar date) {
        calendarView.scrollToCalendar(date.getYear(),date.getMonth(),date.getDay(),true);
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }
    public void setSelectedDate(Calendar calendar){
        selectedDate = calendar;
    }

    /**
     * Shows the header items that showWeekMode hides and turns both arrows back to 0 degrees.
     */
    public void showMonthMode() {
        showArrows();
        expanded = false;
        calendarArrow.animate().rotation(expanded ? 180 : 0);
    }

    public void showArrows() {
        setArrowsVisibility(View.VISIBLE);
        dateArrow.animate().rotation(0);
    }

    /**
     * Hides the type label and the calendar arrow, collapses the type state and turns the date
     * arrow to 180 degrees; showMonthMode reverses this.
     */
    public void showWeekMode() {
        setArrowsVisibility(View.GONE);
        collapse();
        dateArrow.animate().rotation(180);
    }

    private void setArrowsVisibility(int visibility) {
        calendarArrow.setVisibility(visibility);
        typeText.setVisibility(visibility);
    }

    /**
     * Every call is skipped while no callback has been set.
     */
    public interface CalendarCallback {
        void onTypeArrowClick();

        void onDateArrowClick();

        void onCalendarSelected(Calendar calendar);
    }

}
