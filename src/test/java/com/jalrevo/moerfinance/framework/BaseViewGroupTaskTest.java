/*
 * TaskView counts runTask calls per id. The test sets a FrameLayout root, calls onAttach, and only
 * then puts the root into an activity. It then drives the main looper to read the counts at four
 * points: after the first idle, after three seconds, after an EventCenter post, and after the root
 * is removed.
 */
package com.jalrevo.moerfinance.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The request-task repeat of BaseViewGroup: each RequestTask runs on attach, repeats every
 * interval (0 = once), reruns on an EventCenter post of its id, and stops when the view detaches.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewGroupTaskTest {

    /**
     * The two ids are only distinct keys, and EventCenter posts reach a task by matching these
     * values.
     */
    private static final int REPEATING = 268500001;
    private static final int ONCE = 268500002;

    static class TaskView extends BaseViewGroup {
        final SparseIntArray runs = new SparseIntArray();

        TaskView(Context context) {
            super(context);
        }

        @Override
        public List<ListItem> getTasks() {
            List<ListItem> items = new ArrayList<>();
            items.add(new RequestTask(REPEATING, 1000));
            items.add(new RequestTask(ONCE, 0));
            return items;
        }

        @Override
        public void runTask(int id) {
            // SparseIntArray.get returns 0 for an absent key, so the first run stores 1.
            runs.put(id, runs.get(id) + 1);
        }
    }

    @Test
    public void tasksRunOnAttachRepeatByIntervalRerunOnPostAndStopOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TaskView view = new TaskView(activity);
        // The root is set and onAttach is called before the root goes into the activity, and the
        // first counts are read only after setContentView and an idle.
        view.setRootView(root);
        view.onAttach();

        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.runs.get(REPEATING));
        assertEquals(1, view.runs.get(ONCE));

        // Three seconds at a 1000 ms interval add three runs, so the count goes from 1 to 4; the
        // 0-interval task stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, view.runs.get(REPEATING));
        assertEquals(1, view.runs.get(ONCE));

        // No idle comes before the assert, so a post runs the task at once.
        EventCenter.getInstance().post(ONCE);
        assertEquals(2, view.runs.get(ONCE));

        ((FrameLayout) root.getParent()).removeView(root);
        // Once the root is detached, neither the three seconds nor the post change either count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        EventCenter.getInstance().post(ONCE);
        assertEquals(4, view.runs.get(REPEATING));
        assertEquals(2, view.runs.get(ONCE));
    }
}
