/*
 * Shows the course catalog as one row per lesson, highlighting and tagging the selected lesson,
 * and keeps that selection in step with the rest of the screen through EventBus. Tapping a row
 * posts a LessonSelectEvent and redraws with the new selection, and a SectionSelectEvent received
 * on the main thread does the same from outside. The holder registers with EventBus when bound and
 * while its view is attached, and unregisters on detach. Rows are built one at a time through
 * fields that point at the newest row's views, so createItemView, updateSelection and bindItem
 * must run in that order for each row before the next one is made.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.core.college.CollegeInfo;
import com.jalrevo.moerfinance.core.college.Course;
import com.jalrevo.moerfinance.core.college.Lesson;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCatalogViewHolder extends BaseCollegeViewHolder {
    private TextView courseType;
    private TextView courseTitle;
    private LinearLayout detailListContainer;
    private Course course;
    private TextView courseTitleHeader;
    private LinearLayout detailTextContainer;
    /**
     * Index of the highlighted lesson; it starts from the course's current index at bind and is
     * changed by taps and SectionSelectEvent.
     */
    private int selectedIndex = 0;
    private RelativeLayout titleContainer;
    private LinearLayout listItem;

    public CourseCatalogViewHolder(Context context, View itemView) {
        super(context, itemView);
        courseType = itemView.findViewById(R.id.course_type);
        detailListContainer = itemView.findViewById(R.id.detail_list_container);
        // Registration follows the view: an attached holder that has a course listens and a
        // detached one does not, so off-screen holders get no events.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (course != null && !EventBus.getDefault().isRegistered(CourseCatalogViewHolder.this)) {
                    EventBus.getDefault().register(CourseCatalogViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(CourseCatalogViewHolder.this)) {
                    EventBus.getDefault().unregister(CourseCatalogViewHolder.this);
                }
            }
        });
    }

    @Override
    public void bindData(CollegeInfo article) {
        this.course = (Course) article;
        // Taken from the course so the catalog opens on its current lesson.
        this.selectedIndex = article.getCurrentIndex();
        setup();
    }

    private void setup() {
        courseType.setText(com.jalrevo.pay.R.string.tutorial_article_catalog);
        refreshCatalog();
        // Registers once per holder instance. The holder unregisters when its view is detached
        // and registers again when the view is reattached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void refreshCatalog() {
        if (course != null) {
            List<Lesson> data = course.getLessons();
            detailListContainer.removeAllViews();
            // getLessons must not be null here; each refresh rebuilds all rows from scratch.
            int count = data.size();
            for (int i = 0; i < count; i++) {
                addCatalogItem(data, i);
            }
        }
    }

    /**
     * Points the row fields at the new row's views, replacing the previous row's; the calls that
     * follow for this row depend on that.
     */
    private View createItemView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.course_list_item, null);
        courseTitleHeader = itemView.findViewById(R.id.course_title_header);
        courseTitle = itemView.findViewById(R.id.course_title);
        detailTextContainer = itemView.findViewById(R.id.detail_text_container);
        titleContainer = itemView.findViewById(R.id.title_container);
        listItem = itemView.findViewById(R.id.course_list_item);
        return itemView;
    }

    /**
     * Only the selected row gets the shaded title background; the others are transparent.
     */
    private void updateSelection(int index) {
        if (index == selectedIndex) {
            titleContainer.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_edf0f0));
        } else {
            titleContainer.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.TRANSPARENT));
        }
    }

    private void bindItem(Lesson item, int index) {
        courseTitleHeader.setText(item.getIndexLabel());
        TitleTagSpanBuilder builder = new TitleTagSpanBuilder(getContext());
        // Tags depend on buy status and the lesson's free flag. With buy status "0", a lesson with
        // flag "1" gets the free tag and one with flag "0" the lock tag. The playing tag needs the
        // row to be selected and the lesson free or the course bought, so a selected locked lesson
        // shows no playing tag.
        builder.setTextView(courseTitle)
                .setText(item.getName())
                .setFree("1".equals(item.getFreeFlag()) && "0".equals(course.getBuyStatus()))
                .showLockTag("0".equals(item.getFreeFlag()) && "0".equals(course.getBuyStatus()))
                .showPlayingTag(index == selectedIndex && ("1".equals(item.getFreeFlag()) || "1".equals(course.getBuyStatus())))
                .applyToView();
        detailTextContainer.removeAllViews();
        // The header has not been laid out yet, so it is measured with no limits to get its
        // natural width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        courseTitleHeader.measure(spec, spec);
        for (String detailData : item.getDetails()) {
            View detailView = LayoutInflater.from(getContext()).inflate(R.layout.course_detail_item, null);
            TextView detailText = (TextView) detailView.findViewById(androidx.room.R.id.title);
            detailText.setText(detailData);
            // Indenting each detail line by the header width lines it up under the title text; the
            // 16 is raw pixels.
            detailView.setPadding(courseTitleHeader.getMeasuredWidth(), 16, 0, 16);
            detailTextContainer.addView(detailView);
        }
    }

    private void addCatalogItem(List<Lesson> data, final int index) {
        Lesson item = data.get(index);
        // Null lessons get no row, but row indexes still follow list positions, so a tap still
        // selects the matching lesson.
        if (item != null) {
            View itemView = createItemView();
            updateSelection(index);
            bindItem(item, index);
            detailListContainer.addView(itemView);
            View.OnClickListener showSection = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the local redraw, and the catalog updates itself
                    // rather than waiting for an event back.
                    EventBus.getDefault().post(new LessonSelectEvent(index));
                    selectedIndex = index;
                    refreshCatalog();
                }
            };
            listItem.setOnClickListener(showSection);

        }
    }

    /**
     * Runs on the main thread because it rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectionSelected(SectionSelectEvent event) {
        selectedIndex = event.getPosition();
        refreshCatalog();
    }

}
