/*
 * Feeds CourseParser fixed answer strings, with no server. One successful envelope carries a
 * course with two lessons and one related course. A failed envelope must throw.
 */
package com.jalrevo.moerfinance.core.course.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.core.exception.MoerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading a course answer: the course fields, its lessons and related courses as the course page
 * uses them (lessons cast to the course-package Lesson), and a refused answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseParserTest {

    @Test
    public void readsTheCourseWithItsLessons() throws Exception {
        // The course fields sit inside "data", and the envelope holds success, code and msg.
        String response = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"courseId\":\"88\",\"courseType\":\"2\","
                + "\"periodId\":\"p1\",\"title\":\"K线入门\",\"buyStatus\":\"0\",\"price\":\"99\","
                + "\"lessons\":[{\"courseId\":\"88\",\"title\":\"第一课\",\"freeFlag\":\"1\"},"
                + "{\"courseId\":\"88\",\"title\":\"第二课\",\"freeFlag\":\"0\"}],"
                + "\"relatedCourses\":[{\"title\":\"均线\"}]}}";
        Course course = new CourseParser().parseCourse(response);
        assertEquals("88", course.getCourseId());
        assertEquals("2", course.getCourseType());
        assertEquals("K线入门", course.getTitle());
        assertEquals(2, course.getLessons().size());
        // The list's element type needs a cast to this package's Lesson. A different element class
        // would throw ClassCastException here.
        Lesson first = (Lesson) course.getLessons().get(0);
        assertEquals("第一课", first.getTitle());
        assertEquals("88", first.getCourseId());
        // A related course is also built as a Lesson, even though only its title is given.
        assertTrue(course.getRelatedCourses().get(0) instanceof Lesson);
    }

    @Test(expected = MoerException.class)
    public void aRefusedAnswerThrows() throws Exception {
        // Only the exception type is checked here, not the code or message.
        new CourseParser().parseCourse("{\"success\":false,\"code\":500,\"msg\":\"no course\"}");
    }
}
