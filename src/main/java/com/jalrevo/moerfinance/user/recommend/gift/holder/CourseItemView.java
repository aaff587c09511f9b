/*
 * Builds one course row from a CourseItem in its constructor and exposes it as rootView for the
 * caller to add to a layout; it holds no other state. The image is loaded with options built from
 * a 4dp size. The duration and the student count are filled into format string resources.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;
import com.jalrevo.moerfinance.util.DimenUtils;

public class CourseItemView {
    public View rootView;

    public CourseItemView(Context context, RecommendItem.CourseItem courseItem) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so whoever adds rootView supplies its layout params.
        rootView = inflater.inflate(R.layout.investment_package_course_item, null);
        //课程图片
        ImageView courseImage = (ImageView) rootView.findViewById(R.id.image);
        ImageLoadUtils.displayWithOptions(courseItem.getImageUrl(), courseImage, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(4)));
        //课程时长
        TextView courseTime = (TextView) rootView.findViewById(R.id.course_time);
        // getString with arguments formats the resource with the course time, in the same way as
        // String.format.
        courseTime.setText(context.getString(R.string.course, courseItem.getCourseTime()));
        //课程名
        TextView courseTitle = (TextView) rootView.findViewById(R.id.title);
        courseTitle.setText(courseItem.getTitle());
        //主讲老师
        TextView userName = (TextView) rootView.findViewById(R.id.user_name);
        userName.setText(courseItem.getUserName());
        //学习人数
        TextView studentCount = (TextView) rootView.findViewById(R.id.people_count);
        studentCount.setText(context.getString(R.string.course_in_the_study, courseItem.getStudentCount()));
    }
}
