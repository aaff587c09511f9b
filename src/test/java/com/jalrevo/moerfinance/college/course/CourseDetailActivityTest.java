package com.jalrevo.moerfinance.college.course;

import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The course page opened as CourseItemView opens it (PERIOD_ID): the course from the server, its price, and the
 * purchase view that starts the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends PeopleTestBase {

    @Before
    public void setUp() {
        server.people.addCourse("k1", "p1", "2", "均线入门课", "9.90");
        server.people.addCourseLesson("k1", "第一讲", true);
        server.people.addCourseLesson("k1", "第二讲", false);
        server.people.addCourse("k2", "p2", "1", "K线免费课", "0");
        server.people.addCourseLesson("k2", "免费第一讲", true);
    }

    @Test
    public void readsAPaidAndAFreeCourse() throws Exception {
        CourseDetailActivity paid = start(intent(CourseDetailActivity.class).putExtra("PERIOD_ID", "p1"));
        waitFor(() -> texts(paid).contains("均线入门课"));
        assertTrue(texts(paid), texts(paid).contains("9.90"));

        CourseDetailActivity free = start(intent(CourseDetailActivity.class).putExtra("PERIOD_ID", "p2"));
        waitFor(() -> texts(free).contains("K线免费课"));
    }
}
