/*
 * Joins the request and parse methods of the course calls for one caller. A caller sends with
 * fetchX, takes the raw answer text from the HttpResponse its callback gets, and passes it to
 * parseX. reserve and parseReserveResult are not part of it. clearCurrentCourse is added and has
 * no counterpart in either half.
 */
package com.jalrevo.moerfinance.api.course;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.course.CourseParams;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * What the course manager offers: load a course, its detail text, its article info, its order.
 */
public interface CourseService {
    void fetchCourse(String uid, String sourceId, HttpCallback callback);

    Course parseCourse(String response) throws MoerException;

    void fetchCourseDetail(String uid, String sourceId, HttpCallback callback);

    String parseCourseDetail(String response) throws MoerException;

    void fetchOrderState(String uid, String orderId, HttpCallback callback);

    boolean parseOrderState(String response) throws MoerException;

    void fetchArticleInfo(String uid, HttpCallback callback);

    ArticleInfo parseArticleInfo(String response) throws MoerException;

    void submitCourseParams(CourseParams info, HttpCallback callback);

    void fetchOrder(String uid, HttpCallback callback);

    Order parseOrder(String response) throws MoerException;

    /**
     * The only member here that has no matching request or parse method.
     */
    void clearCurrentCourse();
}
