/*
 * Sends the course-module requests through the Retrofit interface supplied by AppApiDataSource.
 * Each public method builds one call from its arguments and hands it with the callback to
 * RequestBuilder.start. The callback receives the raw response, which CourseParser then reads. All
 * endpoints are form-encoded POSTs returning the body as a String.
 */
package com.jalrevo.moerfinance.core.course.manager;

import com.jalrevo.moerfinance.api.course.CourseRequestService;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.college.ReservationRequest;
import com.jalrevo.moerfinance.core.course.CourseParams;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends the course requests: a course with its lessons, its detail text, its order and order
 * state, and a salon reservation.
 */
class CourseRequester extends AppApiDataSource<CourseRequester.CourseApi> implements CourseRequestService {

    /**
     * Passes the Retrofit interface class to AppApiDataSource, which supplies it through getApi().
     */
    CourseRequester() {
        super(CourseApi.class, false);
    }

    @Override
    public void fetchCourse(String uid, String sourceId, HttpCallback callback) {
        // Retrofit omits a null @Field, so a null uid or sourceId is simply not sent here.
        RequestBuilder.start(getApi().course(uid, sourceId), callback);
    }

    @Override
    public void fetchCourseDetail(String uid, String sourceId, HttpCallback callback) {
        // Unlike the other calls, nulls become "" so both fields are always posted. The uid goes
        // into periodId and the sourceId into courseId.
        RequestBuilder.start(getApi().courseDetail(uid == null ? "" : uid, sourceId == null ? "" : sourceId), callback);
    }

    @Override
    public void fetchOrderState(String uid, String orderId, HttpCallback callback) {
        RequestBuilder.start(getApi().orderState(uid, orderId), callback);
    }

    @Override
    public void fetchArticleInfo(String uid, HttpCallback callback) {
        RequestBuilder.start(getApi().articleInfo(uid), callback);
    }

    @Override
    public void submitCourseParams(CourseParams info, HttpCallback callback) {
        // The whole CourseParams is serialized to one JSON string and posted as the single
        // "params" form field.
        RequestBuilder.start(getApi().submit(JsonUtils.toJson(info)), callback);
    }

    @Override
    public void fetchOrder(String uid, HttpCallback callback) {
        RequestBuilder.start(getApi().order(uid), callback);
    }

    @Override
    public void reserve(ReservationRequest request, HttpCallback callback) {
        // The five getters must stay in the same order as reserve's parameters below. The fields
        // are all Strings, so a swap would still compile but post values under the wrong names.
        RequestBuilder.start(getApi().reserve(request.getSalonId(), request.getName(), request.getPhone(),
                request.getStockAge(), request.getCapital()), callback);
    }

    /**
     * Package-private contract for Retrofit. Its methods return the response body as an unparsed
     * String for CourseParser.
     */
    interface CourseApi {
        @FormUrlEncoded
        @POST("course/course.json")
        Observable<String> course(@Field("uid") String uid, @Field("sourceId") String sourceId);

        /**
         * The form field names differ from the Java argument names used by fetchCourseDetail.
         */
        @FormUrlEncoded
        @POST("course/detail.json")
        Observable<String> courseDetail(@Field("periodId") String periodId, @Field("courseId") String courseId);

        @FormUrlEncoded
        @POST("course/orderState.json")
        Observable<String> orderState(@Field("uid") String uid, @Field("orderId") String orderId);

        @FormUrlEncoded
        @POST("course/articleInfo.json")
        Observable<String> articleInfo(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("course/submit.json")
        Observable<String> submit(@Field("params") String params);

        @FormUrlEncoded
        @POST("course/order.json")
        Observable<String> order(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("salon/reserve.json")
        Observable<String> reserve(@Field("salonId") String salonId, @Field("name") String name,
                                   @Field("phone") String phone, @Field("stockAge") String stockAge,
                                   @Field("capital") String capital);
    }
}
