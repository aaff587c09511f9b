/*
 * Declares the send half of the course calls. Each method starts one request and returns nothing,
 * and the answer comes only through the given HttpCallback. Every method but submitCourseParams
 * has a parse method of the same stem in CourseParseService, for example reserve and
 * parseReserveResult.
 */
package com.jalrevo.moerfinance.api.course;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.college.ReservationRequest;
import com.jalrevo.moerfinance.core.course.CourseParams;

/**
 * The course requests sent to the server.
 */
public interface CourseRequestService {
    void fetchCourse(String uid, String sourceId, HttpCallback callback);

    void fetchCourseDetail(String uid, String sourceId, HttpCallback callback);

    void fetchOrderState(String uid, String orderId, HttpCallback callback);

    void fetchArticleInfo(String uid, HttpCallback callback);

    void submitCourseParams(CourseParams info, HttpCallback callback);

    void fetchOrder(String uid, HttpCallback callback);

    void reserve(ReservationRequest request, HttpCallback callback);
}
