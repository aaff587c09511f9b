package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The video course list as the main screen's hot link opens it, on a phone-sized screen: three courses all show whole.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseActivityTest extends MainPageTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsThreeCoursesOnAPhoneScreen() throws Exception {
        server.main.putHomeSection("courses", "{\"courses\":[{\"id\":\"c1\",\"course_id\":\"c1\",\"title\":\"K线入门\",\"type\":\"2\",\"period_id\":\"p1\",\"course_time\":\"12课时\"},"
                + "{\"id\":\"c2\",\"course_id\":\"c2\",\"title\":\"均线实战\",\"type\":\"2\",\"period_id\":\"p2\",\"course_time\":\"8课时\"},"
                + "{\"id\":\"c3\",\"course_id\":\"c3\",\"title\":\"量价关系\",\"type\":\"2\",\"period_id\":\"p3\",\"course_time\":\"6课时\"}]}");
        Activity courses = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class));
        waitFor(() -> StartSupport.visibleTexts(courses).toString().contains("K线入门")
                && StartSupport.visibleTexts(courses).toString().contains("均线实战"));
        // a row is as high as its course: the third is whole on the screen too
        waitFor(() -> rowWithText(courses.getWindow().getDecorView(), "课程 量价关系") != null);
        android.view.View third = rowWithText(courses.getWindow().getDecorView(), "课程 量价关系");
        int[] at = new int[2];
        third.getLocationOnScreen(at);
        org.junit.Assert.assertTrue(at[1] + third.getHeight() <= 640);
    }
}
