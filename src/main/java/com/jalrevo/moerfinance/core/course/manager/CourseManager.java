/*
 * Singleton facade for course, article, order and reservation calls. Each fetch, submit or reserve
 * method forwards to a CourseRequester along with the caller's HttpCallback. Each parse or handle
 * method hands its string to a CourseParser and returns what that parser produces. The only state
 * kept is the course from the latest successful parseCourse, which clearCurrentCourse drops.
 * Construction registers the instance with ServiceRegistry under "CourseManager".
 */
package com.jalrevo.moerfinance.core.course.manager;

import com.jalrevo.moerfinance.api.course.CourseParseService;
import com.jalrevo.moerfinance.api.course.CourseRequestService;
import com.jalrevo.moerfinance.api.course.CourseService;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.college.ReservationRequest;
import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.course.CourseParams;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.service.ServiceRegistry;

public class CourseManager implements ServiceRegistry.CouponCardService, CourseService {
    private static CourseManager instance;

    private final CourseRequestService courseCallbacks = new CourseRequester();
    private final CourseParseService courseRepository = new CourseParser();
    private Course currentCourse;

    /**
     * Private so that only getInstance creates the object; the registry therefore receives the
     * instance on the first getInstance call.
     */
    private CourseManager() {
        ServiceRegistry.getInstance().register("CourseManager", this);
    }

    /**
     * Double-checked locking. The outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from building, and registering, two
     * instances.
     */
    public static CourseManager getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchCourse(String uid, String sourceId, HttpCallback callback) {
        courseCallbacks.fetchCourse(uid, sourceId, callback);
    }

    @Override
    public Course parseCourse(String courseId) throws MoerException {
        // Stored before returning so the parsed course stays on the manager until
        // clearCurrentCourse. If parsing throws, the assignment never runs and the previous course
        // is kept.
        currentCourse = courseRepository.parseCourse(courseId);
        return currentCourse;
    }

    @Override
    public void fetchCourseDetail(String uid, String soureId, HttpCallback callback) {
        courseCallbacks.fetchCourseDetail(uid, soureId, callback);
    }

    @Override
    public String parseCourseDetail(String courseId) throws MoerException {
        return courseRepository.parseCourseDetail(courseId);
    }

    @Override
    public void fetchOrderState(String uid, String orderId, HttpCallback callback) {
        courseCallbacks.fetchOrderState(uid, orderId, callback);
    }

    @Override
    public boolean parseOrderState(String uid) throws MoerException {
        return courseRepository.parseOrderState(uid);
    }
    @Override
    public void fetchArticleInfo(String uid, HttpCallback callback) {
        courseCallbacks.fetchArticleInfo(uid, callback);
    }

    @Override
    public ArticleInfo parseArticleInfo(String sourceId) throws MoerException {
        return courseRepository.parseArticleInfo(sourceId);
    }

    @Override
    public void submitCourseParams(CourseParams info, HttpCallback callback) {
        // A null info is dropped without a request, so the callback is never invoked for it.
        if (info != null) {
            courseCallbacks.submitCourseParams(info, callback);
        }
    }

    @Override
    public void fetchOrder(String uid, HttpCallback callback) {
        courseCallbacks.fetchOrder(uid, callback);
    }

    @Override
    public Order parseOrder(String uid) throws MoerException {
        return courseRepository.parseOrder(uid);
    }

    @Override
    public void clearCurrentCourse() {
        currentCourse = null;
    }

    /** Sends a salon reservation. */
    public void reserve(ReservationRequest request, HttpCallback callback) {
        courseCallbacks.reserve(request, callback);
    }

    /** Reads the answer of a reservation; throws when the server refused it. */
    public boolean handleResponse(String response) throws MoerException {
        return courseRepository.parseReserveResult(response);
    }
}
