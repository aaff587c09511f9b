package com.jalrevo.moerfinance.article;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

/**
 * The praise mark of the article page: on a like it rises by its own height while fading out, on an
 * unlike it comes back down while showing again (as CourseAnimHelper does for the course page).
 */
public class ExposureTracker {
    private static final long DURATION = 300;

    public AnimLocation createAnimLocation(Activity activity, View animView) {
        return new AnimLocation(new AnimState(0, 0), new AnimState(0, -animView.getHeight()));
    }

    public void applyTargetAnimation(ArticleDetailActivity.AnimTarget target, boolean liked, AnimLocation location) {
        float fromY = liked ? location.start.y : location.end.y;
        float toY = liked ? location.end.y : location.start.y;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "y", fromY, toY),
                ObjectAnimator.ofFloat(target, "location", liked ? 1f : 0f, liked ? 0f : 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
