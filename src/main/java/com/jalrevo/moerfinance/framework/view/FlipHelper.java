/*
 * Flips a card-like view between a front child and a back child with a two-stage 3D rotation.
 * setViews must be called before flip, since it stores the three views, shows the front and sets
 * their camera distance. flip starts the first rotation around the view's centre. When that
 * rotation ends, the visible face is swapped and a second rotation brings the view back to rest.
 * The showingFront flag and one reusable first-stage animation are shared across calls.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.util.DimenUtils;

public class FlipHelper {
    private View animatedView;
    private View frontView;
    private View backView;
    /**
     * Starts true and is inverted at the midpoint of each completed flip.
     */
    private boolean showingFront = true;
    private Rotate3dAnimation flipAnimation;
    private int pivotX;
    private int pivotY;
    private int durationMs = 500;
    private int depth = 200;

    public boolean isShowingFront() {
        return showingFront;
    }

    public void setViews(final View animatedView, View frontView, View backView) {
        this.animatedView = animatedView;
        this.frontView = frontView;
        this.backView = backView;
        setShowingFront(true);
        applyCameraDistance();
        // Cancels any running flip when the animated view leaves its window.
        animatedView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animatedView.clearAnimation();
                if (flipAnimation != null) {
                    flipAnimation.cancel();
                }
            }
        });
    }

    public void setShowingFront(boolean showing) {
        showingFront = showing;
        if (showingFront) {
            frontView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        } else {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }
    }

    private void applyCameraDistance() {
        // Scales the camera distance by screen density so the perspective looks alike across
        // densities.
        float cameraDistance = DimenUtils.density * 16000;
        animatedView.setCameraDistance(cameraDistance);
        frontView.setCameraDistance(cameraDistance);
        backView.setCameraDistance(cameraDistance);
    }

    private void createFlipAnimation() {
        final Context context = AppContextHolder.getInstance().getContext();
        // First stage: an accelerating rotation from 360 to 270 degrees about the pivot computed
        // in flip.
        flipAnimation = new Rotate3dAnimation(context, 360, 270, pivotX, pivotY, depth, true);
        flipAnimation.setDuration(durationMs);
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new AccelerateInterpolator());
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second stage: a decelerating rotation from 90 to 0 degrees; the visible face is
                // swapped here, between the two stages.
                Rotate3dAnimation rotation = new Rotate3dAnimation(context, 90, 0, pivotX, pivotY, depth, false);
                rotation.setDuration(durationMs);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                animatedView.startAnimation(rotation);
                setShowingFront(!showingFront);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void flip() {
        // The pivot is the view's centre, e.g. (150, 100) for a 300 by 200 view. It is recomputed
        // on every flip, but the reused first-stage animation keeps the pivot it was created with.
        pivotX = animatedView.getWidth() >> 1;
        pivotY = animatedView.getHeight() >> 1;
        if (flipAnimation == null) {
            createFlipAnimation();
        }
        // A flip requested while the first stage is still running is ignored.
        if (flipAnimation.hasStarted() && !flipAnimation.hasEnded()) {
            return;
        }
        animatedView.startAnimation(flipAnimation);
    }
}
