/*
 * Lists a writer's courses in the course_container layout, one CourseItemView row per lesson with
 * its position shown from 1. Each setCourses call rebuilds the whole list.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.CourseItemView;
import com.jalrevo.moerfinance.core.course.Lesson;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

/**
 * A writer's courses, one course row each, numbered from 1.
 */
public class UserCoursesView extends BaseViewGroup {
    private LinearLayout courseContainer;

    public UserCoursesView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The container is looked up after super.onInit, so setCourses must not run before onInit.
        courseContainer = getRootView().findViewById(R.id.course_container);
    }

    public void setCourses(List<Lesson> courses) {
        // Old rows are removed first so that repeated calls do not pile up rows; a null list
        // therefore leaves the container empty.
        courseContainer.removeAllViews();
        if (courses == null) {
            return;
        }
        for (int i = 0; i < courses.size(); i++) {
            // The row number is the index plus one: the lesson at index 0 is row 1, the one at
            // index 2 is row 3.
            courseContainer.addView(new CourseItemView(getContext(), courses.get(i), i + 1).getView());
        }
    }
}
