/*
 * Builds and runs the vertical slide of a course page view. createLocation gives the start and end
 * positions, and startAnimation plays them in either direction while also running a second
 * "location" value between 1 and 0.
 */
package com.jalrevo.moerfinance.college.course.subblock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.jalrevo.moerfinance.article.AnimLocation;
import com.jalrevo.moerfinance.article.AnimState;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;

/**
 * Moves a view of the course page up by its own height while fading it (forward), or back down
 * while showing it again.
 */
public class CourseAnimHelper {
    private static final long DURATION = 300;

    public AnimLocation createLocation(Activity activity, View animView) {
        // Start is the resting place and end is one view height above it, so a view 120 px tall
        // gets an end y of -120. The activity argument is not read.
        return new AnimLocation(new AnimState(0, 0), new AnimState(0, -animView.getHeight()));
    }

    public void startAnimation(CourseDetailActivity.AnimTarget target, boolean forward, AnimLocation location) {
        float fromY = forward ? location.start.y : location.end.y;
        float toY = forward ? location.end.y : location.start.y;
        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator reaches the target through its float setters setY and setLocation.
        // Forward runs location from 1 to 0 and backward from 0 to 1, both over the same 300 ms.
        set.playTogether(ObjectAnimator.ofFloat(target, "y", fromY, toY),
                ObjectAnimator.ofFloat(target, "location", forward ? 1f : 0f, forward ? 0f : 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
