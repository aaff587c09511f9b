package cn.com.solrinix.kaihu.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 按固定间隔回调的倒计时
 */
public abstract class IntervalCountdown {
    /* Millisecond count, when the countdown will be finished */
    private long finishTime;
    /* Millisecond count, in how much time you want the countdown to be finished */
    private final long millisInFuture;

    /* The interval in millis that you want to receive callbacks */
    private final long countDownInterval;

    /**
     * Checked inside the handler because a tick already dequeued can still run after stop().
     */
    private boolean stopped = false;

    public IntervalCountdown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void stop() {
        stopped = true;
        // Removes pending ticks, so onFinish is not called after stop().
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized IntervalCountdown start() {
        stopped = false;
        if (millisInFuture <= 0) {
            // A non-positive duration finishes synchronously on the calling thread, with no
            // onTick.
            this.onFinish();
            return this;
        }
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes.
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    private static final int MSG_TICK = 1;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object. That thread must have one, and the callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (IntervalCountdown.this) {
                if (stopped) {
                    return;
                }
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // Sampled before onTick so the next delay can subtract the time onTick itself
                    // took.
                    long lastTickTime = SystemClock.elapsedRealtime();

                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickTime + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to the next interval
                    while (delay < 0) delay += countDownInterval;

                    // Example: with a 1000 ms interval and an onTick that took 2300 ms, the delay
                    // starts at -1300 and becomes 700, so missed ticks are skipped rather than
                    // fired in a burst.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    //剩余的毫秒数
    public abstract void onTick(long millisUntilFinished);

    //倒计时结束
    public abstract void onFinish();
}
