/*
 * Declares the parse half of the course calls. Each method takes the raw text of a server answer
 * and turns it into a course, its detail text, article info, an order, or a yes or no for order
 * state and reservation. It throws MoerException when the answer cannot be used.
 */
package com.jalrevo.moerfinance.api.course;

import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Reads the server's course answers.
 */
public interface CourseParseService {
    Course parseCourse(String response) throws MoerException;

    String parseCourseDetail(String response) throws MoerException;

    boolean parseOrderState(String response) throws MoerException;

    ArticleInfo parseArticleInfo(String response) throws MoerException;

    Order parseOrder(String response) throws MoerException;

    boolean parseReserveResult(String response) throws MoerException;
}
