package com.jalrevo.moerfinance.core.course;

/**
 * The course CourseManager parses; the same data as {@link com.jalrevo.moerfinance.core.college.Course}.
 */
public class Course extends com.jalrevo.moerfinance.core.college.Course {
}
