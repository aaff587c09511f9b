/*
 * Starts VideoCourseActivity against the test server's "courses" home section and checks its rows
 * through the window's view tree. The first test checks that the third row ends inside a 360x640
 * dp screen. The second test starts a refresh on the pull-to-refresh list and checks the first
 * row's course container afterwards. Both tests put the section on the server before starting the
 * activity, so its first read finds the courses. refreshable locates the list by a depth-first
 * walk from the decor view.
 */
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
 * The video course list as the main screen's hot link opens it, on a phone-sized screen: three courses all show whole;
 * a refresh leaves one course in a row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseActivityTest extends MainPageTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsThreeCoursesOnAPhoneScreen() throws Exception {
        // All three courses share type "2" and differ only in ids, titles and hour counts, so the
        // screen test turns on row height and not on course kind.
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
        // at[1] is the row's top in screen pixels. No density qualifier is set, so Robolectric's
        // default mdpi applies and 640 px equals the 640 dp height. For example, a row whose top
        // is at 500 and whose height is 150 ends at 650 and fails.
        org.junit.Assert.assertTrue(at[1] + third.getHeight() <= 640);
    }

    @Test
    public void aRefreshKeepsOneCourseInTheFirstRow() throws Exception {
        server.main.putHomeSection("courses", "{\"courses\":[{\"id\":\"c1\",\"course_id\":\"c1\",\"title\":\"K线入门\",\"type\":\"2\",\"period_id\":\"p1\",\"course_time\":\"12课时\"},"
                + "{\"id\":\"c2\",\"course_id\":\"c2\",\"title\":\"均线实战\",\"type\":\"2\",\"period_id\":\"p2\",\"course_time\":\"8课时\"}]}");
        Activity courses = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class));
        waitFor(() -> StartSupport.visibleTexts(courses).toString().contains("K线入门"));
        // Runs the main looper's clock one second on after the first rows show, so work posted by
        // the first load has run before the refresh starts.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        // pulled down: the list is read again and its rows bound anew
        com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase<?> list = refreshable(courses.getWindow().getDecorView());
        list.setRefreshing(true);
        waitFor(() -> {
            // Each poll moves the main looper 100 ms forward, because the refresh can end only
            // when its posted work runs; without this step isRefreshing could stay true.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return !list.isRefreshing();
        });
        android.view.ViewGroup first = ((android.view.ViewGroup) list.getRefreshableView()).getChildAt(0).findViewById(com.caibuluo.app.R.id.course);
        // Two courses were served, so one child in the first row's container shows that rebinding
        // did not add the second course to that row.
        org.junit.Assert.assertEquals(1, first.getChildCount());
    }

    /**
     * Returns the view itself if it is a PullToRefreshBase, otherwise the first match found among
     * its children in order, otherwise null. The loop condition stops at once on a view that is
     * not a ViewGroup.
     */
    private static com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase<?> refreshable(android.view.View view) {
        if (view instanceof com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase) {
            return (com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase<?>) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase<?> found = refreshable(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
