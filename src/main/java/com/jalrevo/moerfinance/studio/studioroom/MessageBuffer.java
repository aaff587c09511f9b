package com.jalrevo.moerfinance.studio.studioroom;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * Lets a burst of messages out one at a time: every interval one item goes to the consumer, while
 * the condition says the receiver is ready. When more than capacity items wait, the oldest are
 * dropped. Runs on the main thread.
 */
public class MessageBuffer<T> {

    private final long interval;
    private final int capacity;
    private final LinkedList<T> items = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Condition condition;
    private Consumer<T> consumer;
    private boolean scheduled;

    private final Runnable release = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            if (items.isEmpty()) {
                return;
            }
            if (consumer != null && (condition == null || condition.isReady())) {
                if (consumer.accept(items.getFirst())) {
                    items.removeFirst();
                }
            }
            schedule();
        }
    };

    /**
     * @param interval time between two items (ms)
     * @param capacity most items kept waiting
     */
    public MessageBuffer(long interval, int capacity) {
        this.interval = interval;
        this.capacity = capacity;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setConsumer(Consumer<T> consumer) {
        this.consumer = consumer;
    }

    public void addAll(final List<T> list) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addAll(list);
                }
            });
            return;
        }
        items.addAll(list);
        while (items.size() > capacity) {
            items.removeFirst();
        }
        if (!scheduled) {
            handler.post(release);
            scheduled = true;
        }
    }

    private void schedule() {
        if (!items.isEmpty() && !scheduled) {
            handler.postDelayed(release, interval);
            scheduled = true;
        }
    }

    public interface Condition {
        boolean isReady();
    }

    public interface Consumer<T> {
        /** @return true when the item was taken; false keeps it for the next turn */
        boolean accept(T item);
    }
}
