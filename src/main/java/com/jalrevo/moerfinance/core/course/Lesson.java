package com.jalrevo.moerfinance.core.course;

/**
 * A lesson as the course page, the home feed and the author parser name it; the same data as
 * {@link com.jalrevo.moerfinance.core.college.Lesson}.
 */
public class Lesson extends com.jalrevo.moerfinance.core.college.Lesson {
}
