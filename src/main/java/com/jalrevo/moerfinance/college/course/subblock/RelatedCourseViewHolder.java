/*
 * Lists the related courses of the bound Course, one CourseItemView per entry, under a heading
 * whose text and icon are set once in the constructor. bindData shows the heading only when there
 * is at least one related entry.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.CourseItemView;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.CollegeInfo;
import com.jalrevo.moerfinance.core.college.Course;
import com.jalrevo.moerfinance.core.college.Lesson;

import java.util.List;

/**
 * 课程详情，相关课程
 */
public class RelatedCourseViewHolder extends BaseCollegeViewHolder {
    private LinearLayout classContainer;
    private TextView titleTips;

    public RelatedCourseViewHolder(Context context, View itemView) {
        super(context, itemView);
        titleTips = itemView.findViewById(R.id.title_tips);
        classContainer = itemView.findViewById(R.id.all_class_container);
        titleTips.setText(getContext().getString(com.jalrevo.pay.R.string.related_course));
        // The drawable gets its minimum size as bounds, because setCompoundDrawables draws with
        // the bounds it finds, and it is placed to the left of the text.
        Drawable drawableTop = getContext().getResources().getDrawable(R.drawable.related_course_icon);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        titleTips.setCompoundDrawables(drawableTop, null, null, null);
    }

    @Override
    public void bindData(CollegeInfo article) {
        titleTips.setVisibility(View.GONE);
        if (article != null) {
            // Rows are cleared before rebuilding so a rebind does not stack old entries; each
            // CourseItemView also receives its list index.
            classContainer.removeAllViews();
            List<Lesson> data = ((Course) article).getRelatedCourses();
            if (data != null && data.size() > 0) {
                titleTips.setVisibility(View.VISIBLE);
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    CourseItemView itemView = new CourseItemView(getContext(), data.get(i), i);
                    classContainer.addView(itemView.getView());
                }
            }
        }
    }

}
