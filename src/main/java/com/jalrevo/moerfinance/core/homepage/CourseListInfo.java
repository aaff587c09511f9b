package com.jalrevo.moerfinance.core.homepage;

import com.jalrevo.moerfinance.core.course.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * The course section of the home page: its lessons, one row each (the course tab counts them as
 * courses, the row holder reads them as lessons).
 */
public class CourseListInfo {
    private final List<Lesson> lessons = new ArrayList<>();

    public List<Lesson> getCourses() { return lessons; }

    public List<Lesson> getLessons() { return lessons; }
}
