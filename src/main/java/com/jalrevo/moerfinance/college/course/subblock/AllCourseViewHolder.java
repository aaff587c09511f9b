/*
 * Fills a container with one row per lesson of the bound course, each showing cover, title, length
 * and playing state. Tapping a row for a lesson that is not playing posts a LessonSelectEvent on
 * EventBus. bindData stores the course and rebuilds every row, and the shared click listener reads
 * the row index from the view tag.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.CollegeInfo;
import com.jalrevo.moerfinance.core.college.Course;
import com.jalrevo.moerfinance.core.college.Lesson;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 课程详情，课程列表
 */

public class AllCourseViewHolder extends BaseCollegeViewHolder {
    private LinearLayout classContainer;
    private Course course;
    private View titleTips;
    /**
     * Shared by all rows. The tag holds the row index set in addItemView and is looked up in the
     * course's current lesson list; a tap on the lesson already playing posts nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            if (!course.getLessons().get(position).isPlaying()) {
                EventBus.getDefault().post(new LessonSelectEvent(position));
            }
        }
    };

    public AllCourseViewHolder(Context context, View itemView) {
        super(context, itemView);
        titleTips = itemView.findViewById(R.id.title_tips);
        classContainer = itemView.findViewById(R.id.all_class_container);
    }

    @Override
    public void bindData(CollegeInfo article) {
        this.course = (Course) article;
        refresh();
    }

    private void addItemView(List<Lesson> data, int index) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.course_all_class_item, null);
        // The spacer above a row is hidden only for the first row.
        itemView.findViewById(R.id.placeholder).setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        Lesson lesson = data.get(index);
        ImageView image = itemView.findViewById(R.id.video);
        ImageLoadUtils.displayWithOptions(lesson.getCoverUrl(), image, ImageLoadUtils.getSizedOptions
                (DimenUtils.dpToPx(4.0F)));
        TextView title = itemView.findViewById(androidx.room.R.id.title);
        title.setText(lesson.getTitle());
        TextView totalLength = itemView.findViewById(R.id.video_total_length);
        totalLength.setText(lesson.getVideoLength());
        View playIcon = itemView.findViewById(R.id.play_icon);
        // The selected state lets the play icon mark the lesson that is playing.
        playIcon.setSelected(lesson.isPlaying());
        itemView.setOnClickListener(itemClickListener);
        itemView.setTag(index);
        classContainer.addView(itemView);
    }

    private void refresh() {
        // Rows are cleared first so rebinding does not duplicate them; the heading stays hidden
        // unless the course has at least one lesson.
        classContainer.removeAllViews();
        titleTips.setVisibility(View.GONE);
        if (course != null) {
            List<Lesson> data = course.getLessons();
            if (data != null && data.size() > 0) {
                titleTips.setVisibility(View.VISIBLE);
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    addItemView(data, i);
                }
            }
        }
    }
}
