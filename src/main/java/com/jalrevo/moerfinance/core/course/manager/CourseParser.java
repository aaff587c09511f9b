/*
 * Turns course-module answers into objects: a course, its detail text, order state, article info,
 * order and reservation result. Every method except parseReserveResult first unwraps the envelope
 * with extractData. parseCourse is a two-pass read. Gson maps the course object, and then the same
 * payload is reread as a JSONObject to replace the lesson lists with Lesson lists.
 */
package com.jalrevo.moerfinance.core.course.manager;

import com.jalrevo.moerfinance.api.course.CourseParseService;
import com.jalrevo.moerfinance.core.course.ArticleInfo;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the course answers from the server envelope; lessons and related courses are read as
 * {@link Lesson}s.
 */
class CourseParser extends NetworkParser implements CourseParseService {

    @Override
    public Course parseCourse(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return null;
        }
        // First pass: JsonUtils maps the plain fields, and the two lesson lists are then
        // overwritten below.
        Course course = JsonUtils.fromJson(data, Course.class);
        try {
            JSONObject json = new JSONObject(data);
            // optString returns "" for a missing key, which lessons() turns into an empty list.
            course.setLessons(lessons(json.optString("lessons")));
            course.setRelatedCourses(lessons(json.optString("relatedCourses")));
        } catch (JSONException e) {
            // A payload that is not a JSON object fails here and is reported as DATA_FETCH_FAILED,
            // not DATA_ERROR.
            throw new MoerException(response, ErrorCodes.DATA_FETCH_FAILED);
        }
        return course;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List lessons(String json) {
        // Anything that is not an array yields an empty list. This covers "" for a missing key and
        // "null" for a JSON null.
        if (json == null || !json.trim().startsWith("[")) {
            return new ArrayList<>();
        }
        // The raw List return type lets the Lesson list go to both setters without a generic cast.
        return (List) JsonUtils.parseList(json, Lesson.class);
    }

    @Override
    public String parseCourseDetail(String response) throws MoerException {
        return extractData(response);
    }

    @Override
    public boolean parseOrderState(String response) throws MoerException {
        String data = extractData(response);
        // Boolean.parseBoolean ignores case. So "1", "true" and "TRUE" give true, while "0",
        // "false" or a null payload give false.
        return data != null && ("1".equals(data) || Boolean.parseBoolean(data));
    }

    @Override
    public ArticleInfo parseArticleInfo(String response) throws MoerException {
        String data = extractData(response);
        return data == null ? null : JsonUtils.fromJson(data, ArticleInfo.class);
    }

    @Override
    public Order parseOrder(String response) throws MoerException {
        String data = extractData(response);
        return data == null ? null : JsonUtils.fromJson(data, Order.class);
    }

    @Override
    public boolean parseReserveResult(String response) throws MoerException {
        // Only the envelope's success flag matters, and the payload is never read.
        return isResponseSuccess(response);
    }
}
