package com.jalrevo.moerfinance.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread one frame (16 ms) later; the task posted last can be called off.
 */
public class DelayedTaskQueue {

    private static final long FRAME_DELAY_MS = 16L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable latest;

    public static synchronized void postWithFrameDelay(Runnable task) {
        latest = task;
        HANDLER.postDelayed(task, FRAME_DELAY_MS);
    }

    public static synchronized void cancelLatest() {
        if (latest != null) {
            HANDLER.removeCallbacks(latest);
            latest = null;
        }
    }
}
