/*
 * Stacks a loading header, a wrapper around the subclass's scrollable view, and a loading footer,
 * with negative padding so only the wrapper is in sight. A drag is taken over only when the
 * subclass reports its view is at the start or end. The drag then scrolls the whole layout by half
 * the finger travel: negative scrollY brings in the header, positive brings in the footer. A
 * release past one loading height, or a call to setRefreshing, enters the refreshing state and
 * calls every listener that is set. Touch is then ignored until onRefreshComplete scrolls back to
 * 0.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A view that wraps a scrollable view and lets the user pull it from the start (refresh) or from
 * the end (load more). While pulled far enough and released it shows a loading header or footer
 * and calls the refresh listener until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Only PULL_FROM_START and BOTH allow the pull from the start. MANUAL_REFRESH_ONLY allows
         * neither pull direction, so only setRefreshing can start a refresh.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Whether the loading header (or footer) shows while refreshing.
     */
    public enum EnterLoadingMode {
        VISIBLE, INVISIBLE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Refresh listener whose callbacks go by several names: a listener overrides one name for the
     * pull from the start and one for the pull from the end.
     */
    public interface RefreshListener<V extends View> {
        /**
         * The start chain runs onPullDownToRefresh, onPullStartToRefresh, onRefresh, onPullDown,
         * onPullFromStart, which does nothing. Overriding any one name receives the call, but
         * overriding an earlier name cuts off the later ones unless it calls them.
         */
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onPullStartToRefresh(refreshView);
        }

        default void onPullStartToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
            onPullDown(refreshView);
        }

        default void onPullDown(PullToRefreshBase<V> refreshView) {
            onPullFromStart(refreshView);
        }

        default void onPullFromStart(PullToRefreshBase<V> refreshView) {
        }

        /**
         * The end chain works the same way: onPullUpToRefresh, onPullEndToRefresh, onLoadMore,
         * onPullUp, onPullFromEnd.
         */
        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onPullEndToRefresh(refreshView);
        }

        default void onPullEndToRefresh(PullToRefreshBase<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
            onPullUp(refreshView);
        }

        default void onPullUp(PullToRefreshBase<V> refreshView) {
            onPullFromEnd(refreshView);
        }

        default void onPullFromEnd(PullToRefreshBase<V> refreshView) {
        }
    }

    /**
     * The finger travel is divided by this, so a 100 px drag scrolls the layout 50 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private View updateTipView;
    private int updateTipDuration;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private EnterLoadingMode enterLoadingMode = EnterLoadingMode.VISIBLE;
    private EnterLoadingMode pullUpLoadingMode = EnterLoadingMode.VISIBLE;
    /**
     * The state moves from STATE_RESET to STATE_PULLING once a drag moves the layout. A release
     * past the threshold, or setRefreshing, moves it to STATE_REFRESHING. onRefreshComplete, or a
     * short release, moves it back to STATE_RESET.
     */
    private int state = STATE_RESET;
    private final int touchSlop;
    private final int loadingSize;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private RefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Height of the header and footer, and also the pull distance needed to refresh. On a
        // screen with density 3 it is 180 px.
        loadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        // This runs inside the superclass constructor, so the subclass's own field initializers
        // have not run yet when createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        headerLayout = new LoadingLayout(context, "下拉刷新", "释放刷新");
        footerLayout = new LoadingLayout(context, "上拉加载更多", "释放加载");
        // Calls LinearLayout's addView directly, so an addView override in a subclass does not
        // redirect these three views.
        super.addView(headerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        // Height 0 with weight 1 gives the wrapper all the height left after the header and
        // footer.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        // Header and footer sit just outside the visible area until pulled in.
        setPadding(0, -loadingSize, 0, -loadingSize);
        initRefreshableView();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Set-up of the refreshable view after it is created.
     */
    protected void initRefreshableView() {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    protected View getHeaderLayout() {
        return headerLayout;
    }

    protected View getFooterLayout() {
        return footerLayout;
    }

    public int getHeaderSize() {
        return loadingSize;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * The direction of the current (or last) refresh.
     */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setEnterLoadingMode(EnterLoadingMode enterLoadingMode) {
        this.enterLoadingMode = enterLoadingMode;
    }

    public void setPullUpLoadingMode(EnterLoadingMode pullUpLoadingMode) {
        this.pullUpLoadingMode = pullUpLoadingMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public void setOnRefreshListener(RefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        setRefreshing(doScroll, Mode.PULL_FROM_START);
    }

    /**
     * Starts a refresh in the given direction as if the user had pulled: shows the loading
     * header (or footer) and calls the listener.
     */
    public void setRefreshing(boolean doScroll, Mode direction) {
        if (isRefreshing()) {
            return;
        }
        // Any direction other than PULL_FROM_END is treated as a pull from the start.
        currentMode = direction == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefreshing(doScroll);
    }

    /**
     * Ends the refresh: hides the loading header or footer.
     */
    public void onRefreshComplete() {
        // Calls made while already reset do nothing, so an extra completion does not scroll.
        if (state != STATE_RESET) {
            state = STATE_RESET;
            beingDragged = false;
            onReset();
        }
    }

    protected void onReset() {
        headerLayout.reset();
        footerLayout.reset();
        // Scroll 0 hides both the header and the footer again behind the negative padding.
        scrollTo(0, 0);
    }

    public void setLoadingBackgroundColor(int color) {
        headerLayout.setBackgroundColor(color);
        footerLayout.setBackgroundColor(color);
    }

    /**
     * Keeps the loading views in place while the content scrolls sideways.
     */
    public void setHorizontalOffset(int offset) {
        headerLayout.setTranslationX(offset);
        footerLayout.setTranslationX(offset);
    }

    /**
     * A tip shown at the top of the content for {@code duration} ms by {@link #showUpdateTip()}.
     */
    public void setUpdateTipView(View tipView, int duration) {
        // Only one tip exists at a time, and the previous one is removed from the wrapper.
        if (updateTipView != null) {
            refreshableViewWrapper.removeView(updateTipView);
        }
        updateTipView = tipView;
        updateTipDuration = duration;
        if (tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        // Added after the refreshable view, so FrameLayout draws the tip above it, along the top.
        refreshableViewWrapper.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        tipView.setVisibility(View.GONE);
    }

    public void setUpdateTipHeight(int height) {
        // Has an effect only after setUpdateTipView has been called.
        if (updateTipView != null) {
            updateTipView.getLayoutParams().height = height;
            updateTipView.requestLayout();
        }
    }

    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideUpdateTip();
        }
    };

    public void showUpdateTip() {
        if (updateTipView == null) {
            return;
        }
        updateTipView.setVisibility(View.VISIBLE);
        // Drops a pending hide so the timer starts again from this call. With a duration of 0 or
        // less the tip stays until hideUpdateTip.
        removeCallbacks(hideTipRunnable);
        if (updateTipDuration > 0) {
            postDelayed(hideTipRunnable, updateTipDuration);
        }
    }

    public void hideUpdateTip() {
        removeCallbacks(hideTipRunnable);
        if (updateTipView != null) {
            updateTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY changes only once a drag is taken over, so this is the distance from the
                // down point.
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // A finger moving down pulls from the start, and a finger moving up pulls from
                    // the end. Each needs both the mode and the subclass's readiness check.
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        lastY = event.getY();
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                // Up, cancel and any other action, such as a second pointer, end a drag here.
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // Returning true keeps later events of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // The threshold is in scrolled pixels. With a 180 px loading size, the finger
                    // must travel 360 px from the down point.
                    if (state == STATE_PULLING && Math.abs(getScrollY()) >= loadingSize) {
                        startRefreshing(true);
                    } else {
                        state = STATE_RESET;
                        onReset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isPullEnabled() {
        return mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    private void pullEvent() {
        int value;
        if (currentMode == Mode.PULL_FROM_END) {
            // Clamping to one sign keeps a drag that goes back past its start at 0 instead of
            // showing the other side. For example, a pull from the start with initialY 500 and
            // lastY 740 gives -240 / 2 = -120.
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        }
        scrollTo(0, value);
        if (value != 0) {
            // The state stays PULLING even if the drag comes back to 0, and the release check then
            // resets it.
            state = STATE_PULLING;
            LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
            layout.setReleaseReady(Math.abs(value) >= loadingSize);
        }
    }

    private void startRefreshing(boolean doScroll) {
        state = STATE_REFRESHING;
        boolean fromEnd = currentMode == Mode.PULL_FROM_END;
        LoadingLayout layout = fromEnd ? footerLayout : headerLayout;
        EnterLoadingMode loadingMode = fromEnd ? pullUpLoadingMode : enterLoadingMode;
        layout.refreshing();
        // Scrolls by exactly one loading height so the header or footer is fully shown. Otherwise
        // the content stays in place and the spinner turns out of sight.
        if (doScroll && loadingMode == EnterLoadingMode.VISIBLE) {
            scrollTo(0, fromEnd ? loadingSize : -loadingSize);
        } else {
            scrollTo(0, 0);
        }
        // Listeners are called after the scroll has been set. Each listener that is set is called
        // once, in this order.
        callRefreshListener(fromEnd);
    }

    private void callRefreshListener(boolean fromEnd) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (fromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
        if (refreshListener != null) {
            if (fromEnd) {
                refreshListener.onPullUpToRefresh(this);
            } else {
                refreshListener.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * The header or footer: a spinner and a text telling what releasing does.
     */
    static class LoadingLayout extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;
        private final String pullText;
        private final String releaseText;

        LoadingLayout(Context context, String pullText, String releaseText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics());
            addView(progressBar, new LinearLayout.LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setPadding(size / 2, 0, 0, 0);
            addView(textView);
            // Starts in the pull state: spinner hidden, pull text shown.
            reset();
        }

        void reset() {
            progressBar.setVisibility(View.GONE);
            textView.setText(pullText);
        }

        void setReleaseReady(boolean ready) {
            // Switches between the two texts given to the constructor at the refresh threshold, as
            // pullEvent measures it.
            textView.setText(ready ? releaseText : pullText);
        }

        void refreshing() {
            // Stays visible until reset, which onReset calls when the refresh completes.
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中...");
        }
    }
}
