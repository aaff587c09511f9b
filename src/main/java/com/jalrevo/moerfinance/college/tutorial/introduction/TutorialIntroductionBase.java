/*
 * Shared base for tutorial introduction pages: it builds the author header from the tutorial
 * detail and turns scrolling into an alpha from 0 to 1 for a listener. Subclasses supply the
 * scrolling content through getContentView and must register globalLayoutListener and
 * scrollChangedListener on their own view tree observers. setTutorialDetail must come before
 * initialization and setScrollProgressListener before the first scroll event, since onInit and the
 * scroll listener use those fields directly.
 */
package com.jalrevo.moerfinance.college.tutorial.introduction;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;

public abstract class TutorialIntroductionBase extends BaseViewGroup {

    /**
     * Upper bound on how many rows a subclass builds for its course and comment previews.
     */
    protected final int previewLimit = 5;

    /**
     * Fade thresholds as fractions of scrollBaseline: alpha is 0 while the content's Y is above
     * 90% of it and 1 once Y is below 60%.
     */
    protected final float fadeStartRatio = 0.6f;

    protected final float fadeEndRatio = 0.9f;

    protected float scrollBaseline;

    protected TutorialCamp tutorialDetail;

    protected TutorialAuthorHeader headerView;

    protected TutorialCampIntroductionActivity.AlphaChangeListener scrollProgressListener;

    protected boolean scrollOnLoad;

    /**
     * Records the content's first window Y once; 0 means "not measured yet". resetScrollBaseline
     * resets it to 0 so it is measured again.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View target = getContentView();
            // A content view that first measures at window Y 0 leaves the baseline at 0, so it is
            // measured again on each layout and scrolling reports alpha 0 until then.
            if (scrollBaseline == 0 && target != null) {
                int[] data = new int[2];
                target.getLocationInWindow(data);
                scrollBaseline = data[1];
            }
        }
    };

    // Maps the content's position in the window to an alpha between 0 and 1.
    protected ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getContentView();
            if (scrollBaseline == 0 || target == null) {
                scrollProgressListener.onAlphaChanged(0);
                return;
            }

            int[] data = new int[2];
            target.getLocationInWindow(data);
            float y = data[1];

            // Example with a baseline of 1000: Y 950 gives 0, Y 750 gives (900 - 750) / 300 = 0.5,
            // and Y 500 gives 1.
            if (y > fadeEndRatio * scrollBaseline) {
                scrollProgressListener.onAlphaChanged(0);
            } else if (y >= fadeStartRatio * scrollBaseline) {
                scrollProgressListener.onAlphaChanged((fadeEndRatio * scrollBaseline - y) / ((fadeEndRatio - fadeStartRatio) * scrollBaseline));
            } else {
                scrollProgressListener.onAlphaChanged(1);
            }
        }
    };

    public TutorialIntroductionBase(final Context context) {
        super(context);
    }

    public void setTutorialDetail(final TutorialCamp tutorialDetail) {
        this.tutorialDetail = tutorialDetail;
    }

    @Override
    public void onInit() {
        createHeader();
    }

    private void createHeader() {
        headerView = new TutorialAuthorHeader(getContext());
        // The detail must reach the header before initialize, because the header's onInit reads
        // it.
        headerView.setClickListener(getClickListener());
        headerView.setDetail(tutorialDetail);
        headerView.setParentView(null);
        headerView.initialize();
    }

    public abstract View getContentView();

    public void resetScrollBaseline() {
        scrollBaseline = 0;
    }

    public void setScrollProgressListener(final TutorialCampIntroductionActivity.AlphaChangeListener scrollProgressListener) {
        this.scrollProgressListener = scrollProgressListener;
    }

    public void setScrollOnLoad(final boolean scrollOnLoad) {
        this.scrollOnLoad = scrollOnLoad;
    }
}
