package com.jalrevo.moerfinance.college.course.subblock;

/**
 * The lesson now selected in a course: the catalog highlights it.
 */
public class SectionSelectEvent {
    private final int position;

    public SectionSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
