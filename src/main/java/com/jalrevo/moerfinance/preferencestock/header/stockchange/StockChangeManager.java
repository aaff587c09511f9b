/*
 * Shows a short-lived banner at the top of the most recently tracked activity, added straight to
 * that activity's WindowManager rather than to its layout. trackActivity keeps weak references to
 * the current and previous activities. showTip reads the current one and needs trackActivity to
 * have run first, since it dereferences currentActivity directly. The banner slides in, opens the
 * message URL on tap when there is one, and starts its exit animation after three seconds.
 * tipShowing and tipView are shared by showTip, the hide animation and dismissTipFor: showTip
 * refuses while a tip is up, and either of the other two paths clears both fields.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeMessage;

import java.lang.ref.WeakReference;

public class StockChangeManager {

    private static String TAG = "StockChangeMonitorHelper";

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static StockChangeManager instance;

    /**
     * Weak references, so tracking never keeps a closed activity in memory.
     */
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> previousActivity;
    private WeakReference<View> tipView;
    /**
     * While true, a new message is dropped rather than queued.
     */
    private boolean tipShowing = false;

    private StockChangeManager() {
    }

    public static StockChangeManager getInstance() {
        if (instance == null) {
            synchronized (StockChangeManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new StockChangeManager();
                }
            }
        }
        return instance;
    }

    public void showTip(StockChangeMessage message) {
        if (tipShowing) return;

        // The activity last resumed (the app's lifecycle callbacks call trackActivity).
        Activity activity = currentActivity.get();
        if (activity == null || TextUtils.isEmpty(message.getContent())
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A fresh view is inflated for each tip, and the field holds it only weakly.
        tipView = createTipView();
        TextView tipText = (TextView) tipView.get().findViewById(R.id.tip);
        WindowManager.LayoutParams lp = createTipLayoutParams();

        tipText.setText(message.getContent());
        tipText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.article_tip_from_top_in));

        // With no URL, no click listener is set, so tapping the tip does nothing.
        if (!TextUtils.isEmpty(message.getUrl())) {
            tipText.setOnClickListener(v -> openTipTarget(activity, message, v));
        }

        // The handler is bound to the main looper, so the delayed hide always runs on the UI
        // thread.
        Handler h = new Handler(Looper.getMainLooper());
        tipText.setVisibility(View.VISIBLE);
        // After 3000 ms the exit animation starts, and the view is removed only when that
        // animation ends.
        h.postDelayed(() -> hideTipAnimated(activity, h, tipText), 3000);
        activity.getWindowManager().addView(tipView.get(), lp);

        // The flag is set only after addView returns, so if the add throws, later tips are not
        // blocked.
        tipShowing = true;
    }

    private static void openTipTarget(Activity activity, StockChangeMessage message, View v) {
        Intent intent = ContentFactory.getUrlIntent(activity, message.getUrl());
        // getUrlIntent's result is null-checked, so a URL it cannot turn into an intent makes the
        // tap do nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    private void hideTipAnimated(Activity activity, Handler h, TextView tipText) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.article_tip_to_top_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes this tip's view from the window it was added to, if still attached.
                View root = tipText.getRootView();
                // The check skips removal when dismissTipFor has already taken the view off, since
                // removing an unattached view would throw.
                if (root.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(root);
                }
                // The field is cleared only if it still refers to this tip, so a newer tip's
                // reference survives.
                if (tipView != null && tipView.get() == root) {
                    tipView = null;
                }
                tipShowing = false;
                // The handler is created per tip, so this drops only this tip's pending posts.
                h.removeCallbacksAndMessages(null);
                tipText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tipText.startAnimation(anim);
    }

    private WeakReference<View> createTipView() {
        // No parent is given, because the window layout comes from createTipLayoutParams when the
        // view is added.
        View view = View.inflate(currentActivity.get(), R.layout.stock_change_remind, null);
        return new WeakReference<>(view);
    }

    private WindowManager.LayoutParams createTipLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE leaves key focus with the activity; FLAG_DIM_BEHIND with dimAmount 0
        // dims nothing.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0f;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        return layoutParams;
    }

    /**
     * Worked example: A gives current A; then B gives previous A, current B; then A again swaps
     * them to current A, previous B; then C gives previous A, current C. Passing the current
     * activity again changes nothing.
     */
    public void trackActivity(Activity activity) {
        if (currentActivity == null) {
            currentActivity = new WeakReference<>(activity);
        } else {
            if (previousActivity == null) {
                if (activity != currentActivity.get()) {
                    previousActivity = currentActivity;
                    currentActivity = new WeakReference<>(activity);
                }
            } else {
                if (activity != currentActivity.get()) {
                    if (activity == previousActivity.get()) {
                        WeakReference<Activity> temp = previousActivity;
                        previousActivity = currentActivity;
                        currentActivity = temp;
                    } else {
                        previousActivity = currentActivity;
                        currentActivity = new WeakReference<>(activity);
                    }
                }
            }
        }
    }

    /**
     * Removes the tip only when the given activity is a tracked one, finishing or not; other calls
     * do nothing.
     */
    public void dismissTipFor(Activity activity) {
        if (tipShowing) {
            // If the reference is gone while the flag is still set, the call returns without
            // touching the flag.
            if (tipView == null) {
                return;
            }
            // With a previous activity recorded, a match on either tracked activity removes the
            // tip; otherwise only the current one counts.
            if (hasPreviousActivity()) {
                if (hasCurrentActivity()) {
                    if (isSameAliveActivity(activity, previousActivity.get())
                            || isSameAliveActivity(activity, currentActivity.get())) {
                        removeTipView(activity);
                    }
                }
            } else {
                if (hasCurrentActivity()) {
                    if (isSameAliveActivity(activity, currentActivity.get())) {
                        removeTipView(activity);
                    }
                }
            }
        }
    }

    /**
     * Identity comparison; a finishing activity counts too, so its tip leaves before its window.
     */
    private boolean isSameAliveActivity(Activity src, Activity target) {
        // Plain reference equality, with no check of finishing or destroyed state.
        return src == target;
    }

    private boolean hasPreviousActivity() {
        return previousActivity != null;
    }

    private boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    private void removeTipView(Activity activity) {
        // The tip is removed through the window manager of the activity passed in, not the one it
        // was shown on.
        activity.getWindowManager().removeViewImmediate(tipView.get());
        tipView = null;
        tipShowing = false;
    }
}
