/*
 * Vertical ticker that shows visibleCount rows of itemHeight in a clipping area, while the inner
 * container has room for one extra row. Each MSG_START_MARQUEE message appends the next view from
 * the array, cycling through it with currentIndex. It then slides every child up by its own height
 * and schedules the next cycle three seconds later. The animation listener counts animation starts
 * and ends; when the count returns to zero it hides the top child and posts MSG_REMOVE_VIEW to
 * drop it. onInit and setViews refill the container with the first visibleCount views, and
 * startScroll must be called to begin cycling.
 */
package com.jalrevo.moerfinance.framework.view.marquee;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 纵向自动滚动的跑马灯布局，滚出顶部的子 View 会被移除。
 *
 */
public class MarqueeLayout extends BaseViewGroup {


    private static final String LOG_TAG = "MarqueeLayout";

    /**
     * Message codes come from the tag's hash plus an offset, with MSG_REMOVE_VIEW one above; both
     * must differ from any other message code handled by the same handler.
     */
    private static final int MSG_START_MARQUEE = Math.abs(LOG_TAG.hashCode()) + 3220;

    private static final int MSG_REMOVE_VIEW = MSG_START_MARQUEE + 1;

    private LinearLayout container; // 所有 MarqueeView 的容器

    /**
     * Source rows are cycled by index, so the same view is removed and added again on later
     * cycles.
     */
    private View[] views;
    /**
     * 滚动动画监听
     */
    private MarqueeAnimationListener animationListener;
    /**
     * 可见滚动数量
     */
    private int visibleCount = 2;

    /**
     * 向上滚动的动画
     */
    private TranslateAnimation slideAnimation;

    /**
     * 行高
     */
    private int itemHeight = 90;

    /**
     * Index into views of the next view to append; it wraps modulo views.length.
     */
    private int currentIndex = 0;

    private boolean running;

    public MarqueeLayout(Context context) {
        super(context);
    }

    /**
     * Reads container, so it needs onInit to have run.
     */
    public boolean isEmpty() {
        return container.getChildCount() == 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null)
            return false;

        if (msg.what == MSG_START_MARQUEE) {
            // With too few views, no new cycle is scheduled, so scrolling stops here.
            if (views == null || views.length < visibleCount)
                return true;
            // For example, with visibleCount 2 a third child is appended only while the container
            // holds fewer than 3 children.
            if (container.getChildCount() < visibleCount + 1) {
                Logger.debug(LOG_TAG, "handleMessage() called with: msg = [" + " MSG_START_MARQUEE " + "]");
                View view = views[currentIndex];
                // A recycled view may still be attached, and addView throws for a child that
                // already has a parent, so it is detached first.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                addMarqueeView(view);
            }
            // The top child is the one that slides out; setting it also resets the listener's
            // counter for this cycle.
            animationListener.setTargetView(container.getChildAt(0));
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).clearAnimation();
                container.getChildAt(i).startAnimation(slideAnimation);
            }
            // Schedules the next cycle 3000 ms later.
            startScroll();
            return true;
        }

        if (msg.what == MSG_REMOVE_VIEW) {
            // Removal happens only while more than visibleCount children remain, so the visible
            // rows never drop below visibleCount.
            if (container.getChildCount() > visibleCount) {
                if (msg.obj != null && msg.obj instanceof View) {
                    container.removeView((View) msg.obj);
                }
            }
            return true;
        }

        return false;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        container = (LinearLayout) getRootView().findViewById(R.id.marquee);

        // Moves from 0 to -1.0 of the view's own height, one row up for rows of itemHeight, with
        // no horizontal movement.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        slideAnimation.setDuration(500);

        // For example, visibleCount 2 and itemHeight 90 give a 270 px container inside a 180 px
        // clipping area, so the appended row waits out of view; setItemHeight must run before
        // onInit to affect these heights.
        container.getLayoutParams().height = (visibleCount + 1) * itemHeight;
        getRootView().findViewById(R.id.marquee_container).getLayoutParams().height = visibleCount * itemHeight;

        // Fills the container now if setViews was called before onInit.
        resetViews();

        // 滚动监听 Listener
        animationListener = new MarqueeAnimationListener();
        // handleMessage uses this listener, so start messages must arrive only after onInit.
        slideAnimation.setAnimationListener(animationListener);
    }

    /**
     * 设置滚动的 子 View。
     */
    public void setViews(View... views) {
        this.views = views;
        resetViews();

    }

    public void clearViews() {

        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).clearAnimation();
        }

        container.removeAllViews();
        // The next cycle appends from views[0] again.
        currentIndex = 0;
    }

    /**
     * 清空容器并重新添加前 visibleCount 项
     */
    private void resetViews() {
        if (container == null)
            return;

        clearViews();
        if (views == null || views.length < visibleCount)
            return;

        // With 5 views and visibleCount 2 this adds views[0] and views[1], leaving currentIndex at
        // 2 for the next append.
        for (int i = 0; i < visibleCount; i++) {
            addMarqueeView(views[i]);
        }
    }

    public void cancelScroll() {
        getHandler().removeMessages(MSG_START_MARQUEE);
    }

    /**
     * 3 秒后开始下一次滚动
     */
    public void startScroll() {
        cancelScroll();
        getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_START_MARQUEE), 3000);
    }

    private void addMarqueeView(View view) {

        // Views hidden by the listener before removal are shown again when reused.
        view.setVisibility(View.VISIBLE);
        container.addView(view);
        advanceIndex();
    }

    private void advanceIndex() {
        currentIndex++;
        currentIndex %= views.length;
    }

    @Override
    public int getLayoutId() {
        return R.layout.marquee_layout;
    }

    /**
     * Inflates the marquee's layout for the given parent (which does not take it; may be null) and
     * sets it up; the caller adds getView() where it wants.
     */
    public void inflateAndAttach(ViewGroup parent) {
        inflateRootView(parent);
        onAttach();
    }

    private class MarqueeAnimationListener implements Animation.AnimationListener {

        private View targetView; // 滚出顶部、待移除的 View

        /**
         * For example, three sliding children bring it to 3; the third end brings it to 0 and
         * triggers removal.
         */
        private int runningAnimations = 0; // 动画开始 +1，结束 -1，全部结束后才移除 targetView

        public void setTargetView(View targetView) {
            this.targetView = targetView;
            runningAnimations = 0;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Logger.debug(LOG_TAG, "onAnimationStart() called with: animation = [" + animation + "]");

            runningAnimations++;

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Logger.debug(LOG_TAG, "onAnimationEnd() called with: animation = [" + animation + "]");
            runningAnimations--;
            // Removal is posted to the handler rather than done inside the animation callback.
            if (runningAnimations == 0 && targetView != null) { // 最后一个滚动完毕
                targetView.setVisibility(View.GONE); // 隐藏
                Message msg = getHandler().obtainMessage(MSG_REMOVE_VIEW);
                msg.obj = targetView;
                getHandler().sendMessage(msg); // 发送删除消息
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Logger.debug(LOG_TAG, "onAnimationRepeat() called with: animation = [" + animation + "]");
        }
    }

}
