/*
 * Shows the course block by extending the user course list view. It adds a title and subtitle,
 * passes the course list to setCourses, and hides itself when there are no courses.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.user.personalpage.UserCoursesView;

/**
 * 初级课程之类的显示
 */
public class PrimaryCourseView extends UserCoursesView {

    // 标题
    private TextView titleView;
    // 副标题描述
    private TextView subTitleView;

    // 课程信息
    private PersonalServiceDetailInfo.CourseBean course;

    public PrimaryCourseView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The parent's setup runs before the extra lookups, so it is kept and not replaced.
        super.onInit();
        titleView = (TextView) getRootView().findViewById(R.id.primary_courses);
        subTitleView = (TextView) getRootView().findViewById(R.id.primary_courses_desc_text);
    }

    public void showCourse(PersonalServiceDetailInfo.CourseBean course) {
        this.course = course;
        // A null or empty course list hides the block, and the title and subtitle keep their
        // earlier text.
        if (course.getCourses() == null || course.getCourses().isEmpty()) {
            getRootView().setVisibility(View.GONE);
        } else {
            titleView.setText(course.getTitle());
            subTitleView.setText(course.getSubTitle());
            setCourses(course.getCourses());
            // The block becomes visible only after title, subtitle and courses are set.
            getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_services_courses_view;
    }
}
