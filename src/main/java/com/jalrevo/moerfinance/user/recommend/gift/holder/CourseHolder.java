/*
 * Fills the views inherited from BaseInvestmentHolder with a RecommendItem's course section,
 * adding one CourseItemView per course.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

import java.util.List;

/**
 * 礼物包课程视图: the recommended courses, one CourseItemView each.
 */
public class CourseHolder extends BaseInvestmentHolder {

    public CourseHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem.CourseSection section = ((RecommendItem) data).getCourseSection();
            // A missing section and a missing list both become null, so the block is filled only
            // for a non-empty list; otherwise the views stay as the superclass left them.
            List<RecommendItem.CourseItem> courses = section == null ? null : section.getCourses();
            if (courses != null && !courses.isEmpty()) {
                container.setVisibility(View.VISIBLE);
                title.setText(section.getTitle());
                // Old rows are cleared first, so binding a recycled holder again does not stack
                // course rows.
                contentArea.removeAllViews();
                for (RecommendItem.CourseItem course : courses) {
                    contentArea.addView(new CourseItemView(getContext(), course).rootView);
                }
                // This block's number label is fixed at "01".
                circleNumber.setText("01");
            }
        }
    }

    @Override
    public void bindEmpty(Context context, int position) {

    }
}
