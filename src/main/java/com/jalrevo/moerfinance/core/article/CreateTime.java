/*
 * Holds a timestamp split into int fields: year, month, date, day, hours and minutes. The fields
 * have setters only, so code can write them but cannot read them back here.
 */
package com.jalrevo.moerfinance.core.article;

public class CreateTime {
    private int date;

    public void setDate(int date) {
        this.date = date;
    }

    private int day;

    public void setDay(int day) {
        this.day = day;
    }

    private int hours;

    public void setHours(int hours) {
        this.hours = hours;
    }

    private int minutes;

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    private int month;

    public void setMonth(int month) {
        this.month = month;
    }

    private int year;

    public void setYear(int year) {
        this.year = year;
    }
}
