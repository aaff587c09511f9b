/*
 * Hosts the course page's video player and keeps it on the selected lesson. onInit builds the
 * player and registers for events; setCourse and each lesson-select event then go through
 * showLesson. showLesson checks the index and access, moves the playing mark and hands the
 * lesson's video to the player. onInit must run before any lesson is shown, because showLesson
 * uses the player, and onDestroy unregisters from the event bus.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.video.CustomVideo;
import com.jalrevo.moerfinance.college.video.VideoPlayerConfigurator;
import com.jalrevo.moerfinance.core.college.Lesson;
import com.jalrevo.moerfinance.core.course.Course;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The top of the course page: the video player set up with the selected lesson, with back and
 * share. A tapped lesson ({@link LessonSelectEvent}) becomes the selected one; only free lessons,
 * or all lessons of a bought course, are set on the player.
 */
public class CourseTopBar extends BaseViewGroup {
    private Course course;
    /**
     * Index of the lesson last set on the player; it stays unchanged when a requested lesson is
     * refused.
     */
    private int currentIndex;
    private CustomVideo player;

    public CourseTopBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_top_bar;
    }

    @Override
    public void onInit() {
        super.onInit();
        FrameLayout container = getRootView().findViewById(R.id.video_container);
        player = new CustomVideo(getContext());
        container.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        VideoPlayerConfigurator.applyLayout(getContext(), player);
        // The back and share buttons are wired only when the hosting context is itself a click
        // listener, so the activity handles both taps.
        if (getContext() instanceof View.OnClickListener) {
            View.OnClickListener listener = (View.OnClickListener) getContext();
            getRootView().findViewById(R.id.back).setOnClickListener(listener);
            getRootView().findViewById(R.id.share).setOnClickListener(listener);
        }
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // onInit from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setCourse(Course course) {
        this.course = course;
        if (course != null) {
            // Resumes the lesson that the course itself records as current.
            showLesson(course.getCurrentIndex());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Delivered on the main thread because it touches the player and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonSelected(LessonSelectEvent event) {
        showLesson(event.getPosition());
    }

    private void showLesson(int index) {
        if (course == null) {
            return;
        }
        List<Lesson> lessons = course.getLessons();
        // An index outside the list, such as 5 for five lessons, is ignored.
        if (lessons == null || index < 0 || index >= lessons.size()) {
            return;
        }
        Lesson lesson = lessons.get(index);
        // A lesson plays only when its free flag or the course's buy status is "1". A paid lesson
        // of an unbought course leaves everything as it was.
        if (!"1".equals(lesson.getFreeFlag()) && !"1".equals(course.getBuyStatus())) {
            return;
        }
        // All flags are cleared first, so exactly one lesson ends up marked as playing.
        for (Lesson item : lessons) {
            item.setPlaying(false);
        }
        lesson.setPlaying(true);
        currentIndex = index;
        // Written back to the course, so a later setCourse with the same course reopens this
        // lesson.
        course.setCurrentIndex(index);
        player.setUpWithCover(lesson.getVideoUrl(), lesson.getCoverUrl(), lesson.getTitle());
    }

    /** Leaves full screen and stops the player. */
    public void releasePlayer() {
        if (player != null) {
            player.exitFullscreen();
            player.onVideoPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
