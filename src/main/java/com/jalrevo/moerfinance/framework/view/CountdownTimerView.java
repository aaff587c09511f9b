/*
 * Shows a countdown that ticks once a second through the base class's message handler.
 * setRemainingMillis drops any pending tick, redraws and schedules the next one. Each tick
 * subtracts 1000 ms, redraws and reschedules until the time drops below zero. At least one day
 * left selects a day-and-hour layout; anything less selects hour-minute-second, and onInit swaps
 * the root's child when the mode changes. onFinishListener must be set before the time falls under
 * one second, because updateDisplay calls it then.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class CountdownTimerView extends BaseViewGroup {

    /**
     * Layout-mode values, compared only against layoutMode and never sent as messages.
     */
    private final static int MSG_DAYS_LAYOUT = 1001;
    private final static int MSG_HMS_LAYOUT = 1002;

    private static final int MSG_TICK = 2001;

    private LayoutInflater inflater;
    private LinearLayout timerLayout;

    private TextSwitcherStock dayView;
    private TextSwitcherStock hourView;
    private TextSwitcherStock minuteView;
    private TextSwitcherStock secondView;

    private OnFinishListener onFinishListener;

    private long remainingMillis;
    private final int ONE_DAY_MS = 24 * 60 * 60 * 1000;
    /**
     * Starts in day mode, so an onInit before any time is set inflates the day-and-hour layout.
     */
    private int layoutMode = MSG_DAYS_LAYOUT;

    @Override
    public int getLayoutId() {
        return R.layout.countdown_timer_container;
    }

    public CountdownTimerView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onInit() {
        switch (layoutMode) {
            case MSG_DAYS_LAYOUT:
                timerLayout = (LinearLayout) inflater.inflate(R.layout.countdown_timer_dd_hh, null);
                dayView = timerLayout.findViewById(R.id.days);
                hourView = timerLayout.findViewById(R.id.hours);
                break;
            case MSG_HMS_LAYOUT:
                timerLayout = (LinearLayout) inflater.inflate(R.layout.countdown_timer_hh_mm_ss, null);
                hourView = timerLayout.findViewById(R.id.hours);
                minuteView = timerLayout.findViewById(R.id.minutes);
                secondView = timerLayout.findViewById(R.id.seconds);
                break;
        }
        // Replace the root's content only when a layout was inflated; removing first keeps a
        // single timer layout inside the root.
        if (timerLayout != null) {
            getRootView().removeAllViews();
            getRootView().addView(timerLayout);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                // The count is kept in software: each tick subtracts exactly 1000 ms, however late
                // the message arrived.
                remainingMillis -= 1000;

                // A value that lands on exactly 0 is still drawn and schedules one more tick; the
                // next tick goes negative and stops.
                if (remainingMillis >= 0) {
                    updateDisplay();
                    scheduleTick();
                } else {
                    stopTicking();
                }
                break;

            default:

                break;
        }
        return true;
    }

    public void setRemainingMillis(long millis) {
        // Any queued tick is dropped before redrawing, so two tick chains never run at once.
        remainingMillis = millis;
        stopTicking();
        updateDisplay();
        scheduleTick();
    }

    private void updateLayoutMode() {
        // Day mode needs at least 86,400,000 ms, so 90,000,000 ms stays in day mode while
        // 86,399,999 ms switches to hours, minutes and seconds. The layout is rebuilt only when
        // the mode changes.
        int newMode = (remainingMillis >= ONE_DAY_MS) ?
                MSG_DAYS_LAYOUT : MSG_HMS_LAYOUT;
        if (newMode != layoutMode) {
            layoutMode = (remainingMillis < ONE_DAY_MS) ?
                    MSG_HMS_LAYOUT : MSG_DAYS_LAYOUT;
            onInit();
        }
    }

    public void stopTicking() {
        getHandler().removeMessages(MSG_TICK);
    }

    private void scheduleTick() {
        getHandler().removeMessages(MSG_TICK);
        // Removing first ensures at most one pending tick.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_TICK), 1000);
    }

    private void updateDisplay() {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        if (remainingMillis >= 0) {
            // Splits the time by successive subtraction: 90,061,000 ms gives 1 day, then 3,661,000
            // ms leaves 1 hour, 61,000 ms leaves 1 minute, and 1 second remains.
            days = remainingMillis / (24 * 60 * 60 * 1000);
            hours = (remainingMillis - days * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            minutes = (remainingMillis - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) /
                    (60 * 1000);
            seconds = (remainingMillis - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000 -
                    minutes * 60 * 1000) / 1000;
        }

        // Any remainder from 0 to 999 ms counts as finished, so the listener is notified while the
        // seconds show 00.
        if (remainingMillis < 1000 && remainingMillis >= 0) {
            onFinishListener.onFinish();
            stopTicking();
        }

        // The layout mode is settled before the digits are written, so setDigits writes into the
        // views of the current layout.
        updateLayoutMode();

        setDigits(days, hours, minutes, seconds);
    }

    private void setDigits(long days, long hours, long minutes, long seconds) {
        switch (layoutMode) {
            case MSG_DAYS_LAYOUT:
                // Values under 10 get a leading zero, so 7 becomes 07; larger values print
                // unchanged, so 120 days shows as 120.
                dayView.setTextWithAnim(String.valueOf(days < 10 ? "0" + days : days));
                hourView.setTextWithAnim(String.valueOf(hours < 10 ? "0" + hours : hours));
                break;
            case MSG_HMS_LAYOUT:
                hourView.setTextWithAnim(String.valueOf(hours < 10 ? "0" + hours : hours));
                minuteView.setTextWithAnim(String.valueOf(minutes < 10 ? "0" + minutes : minutes));
                secondView.setTextWithAnim(String.valueOf(seconds < 10 ? "0" + seconds : seconds));
                break;
        }
    }

    public OnFinishListener getOnFinishListener() {
        return onFinishListener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
