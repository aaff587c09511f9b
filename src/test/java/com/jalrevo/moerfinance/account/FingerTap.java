package com.jalrevo.moerfinance.account;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevo.moerfinance.start.StartSupport;

/** A finger's touch at the middle of a view, given to its window as a person's tap reaches it. */
public final class FingerTap {

    private FingerTap() {
    }

    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle();
    }
}
