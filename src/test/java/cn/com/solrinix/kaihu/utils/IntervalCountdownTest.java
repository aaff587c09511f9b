/*
 * Drives IntervalCountdown on Robolectric's paused main looper, where idleFor advances virtual
 * time, so nothing waits in real time. Each onTick and onFinish appends to the shared calls list,
 * and every test compares that list in order at the end.
 */
package cn.com.solrinix.kaihu.utils;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IntervalCountdownTest {

    private final List<String> calls = new ArrayList<>();

    private IntervalCountdown countdown(long millis, long interval) {
        return new IntervalCountdown(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 before dividing rounds to the nearest second, so 2998 ms left reads
                // as "tick 3".
                calls.add("tick " + (millisUntilFinished + 500) / 1000);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    private void runFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEachIntervalThenFinishes() {
        countdown(3000, 1000).start();
        // 3500 ms runs past the full 3000 ms, so all three ticks and the finish are recorded.
        runFor(3500);
        assertEquals(List.of("tick 3", "tick 2", "tick 1", "finish"), calls);
    }

    @Test
    public void stopKeepsFinishFromRunning() {
        IntervalCountdown c = countdown(3000, 1000).start();
        runFor(1500);
        // After 1500 ms only two ticks have run; after stop, five more seconds bring no tick and
        // no finish.
        c.stop();
        runFor(5000);
        assertEquals(List.of("tick 3", "tick 2"), calls);
    }

    @Test
    public void nonPositiveDurationFinishesAtOnce() {
        countdown(0, 1000).start();
        // With zero duration the finish is recorded inside start itself, before any looper time
        // passes.
        assertEquals(List.of("finish"), calls);
    }
}
