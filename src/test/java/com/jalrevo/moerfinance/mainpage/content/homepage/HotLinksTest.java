/*
 * Opens the main screen with one channel and two server courses, waits for the home list's hot
 * links, and follows them. The video course link's screen is started for real so its list can be
 * read and its first course clicked. The intent that click starts is checked for the course page
 * and the first course's period. The master link is then clicked on the main screen still held,
 * and only its started intent is checked.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.VideoCourseActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home list's hot links: the video course link opens the courses of the server, in its order,
 * and a course opens its course page; the master link opens the master ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HotLinksTest extends MainPageTestBase {

    @Test
    public void videoCoursesAndMastersOpenFromTheHotLinks() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        // Only the first course has a type, a period id and a course time. The checks read the
        // period from it and expect its time with a prefix.
        server.main.putHomeSection("courses", "{\"courses\":[{\"id\":\"c1\",\"course_id\":\"c1\",\"title\":\"K线入门\",\"type\":\"2\",\"period_id\":\"p1\",\"course_time\":\"12课时\"},"
                + "{\"id\":\"c2\",\"course_id\":\"c2\",\"title\":\"均线实战\"}]}");
        MainPageActivity activity = openMainPage(null);
        // The hot links appear only after the home list has been filled from the server, so the
        // view may be absent or hidden at first.
        waitFor(() -> activity.findViewById(R.id.video_course) != null && activity.findViewById(R.id.video_course).isShown());

        activity.findViewById(R.id.video_course).performClick();
        Activity courses = startNext();
        assertTrue(courses instanceof VideoCourseActivity);
        waitFor(() -> StartSupport.visibleTexts(courses).contains("均线实战"));
        String texts = StartSupport.visibleTexts(courses).toString();
        // The shown texts are joined into one string, so a text can match as part of a longer one.
        // The index check holds the server's order, first course before second.
        assertTrue(texts, texts.contains("K线入门") && texts.indexOf("K线入门") < texts.indexOf("均线实战") && texts.contains("Course 12课时"));
        // findViewById returns the first view with this id, which is the first course's row, so
        // the period p1 is expected.
        courses.findViewById(R.id.item).performClick();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.jalrevo.moerfinance.college.course.CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("p1", course.getStringExtra("PERIOD_ID"));

        // The click goes to the main screen, which still exists after the course screens were
        // started.
        activity.findViewById(R.id.master_list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity.class.getName(),
                next.getComponent().getClassName());
    }
}
