package com.jalrevo.moerfinance.core.course;

/**
 * The parameters of a course submitted to the server, sent as JSON.
 */
public class CourseParams {
}
