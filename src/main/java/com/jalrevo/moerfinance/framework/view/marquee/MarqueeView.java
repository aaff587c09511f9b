/*
 * Shows the views of a MarqueeFactory one at a time, fading between them at a flip interval of
 * 3000 ms. setMarqueeFactory attaches this view to the factory, so the factory's setData and
 * updateView call refresh and the shown children follow its list. After each refresh and each
 * showNext, the factory is told which position is now shown, and it passes that to its item update
 * listener.
 */
package com.jalrevo.moerfinance.framework.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Flips vertically through the item views of a {@link MarqueeFactory}, one at a time.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Flip interval in milliseconds, passed to setFlipInterval.
     */
    private static final int INTERVAL = 3000;

    private MarqueeFactory<?, ?> factory;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    public void setMarqueeFactory(MarqueeFactory<?, ?> factory) {
        this.factory = factory;
        // Attach before the first refresh so later data changes in the factory also reach this
        // view.
        factory.attach(this);
        refresh();
    }

    /** Shows the factory's current views from the first. */
    void refresh() {
        // Clearing first keeps each view from being added twice. ViewAnimator also resets the
        // shown child to the first here.
        removeAllViews();
        if (factory == null) {
            return;
        }
        List<? extends View> views = factory.getViews();
        for (View v : views) {
            // A view can have only one parent, and addView throws if it already has one.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addView(v);
        }
        // With an empty list the factory's bounds check drops this call, so no listener is told.
        factory.onItemShown(getDisplayedChild());
    }

    @Override
    public void showNext() {
        // ViewAnimator wraps from the last child back to the first, so the position told to the
        // factory goes 0, 1, 2, 0.
        super.showNext();
        if (factory != null) {
            factory.onItemShown(getDisplayedChild());
        }
    }
}
