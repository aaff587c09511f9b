package com.jalrevo.moerfinance.college.course.subblock;

/**
 * Posted when a lesson row is tapped. It is a {@link SectionSelectEvent}, so the catalog's
 * subscriber receives it too.
 */
public class LessonSelectEvent extends SectionSelectEvent {

    public LessonSelectEvent(int position) {
        super(position);
    }
}
