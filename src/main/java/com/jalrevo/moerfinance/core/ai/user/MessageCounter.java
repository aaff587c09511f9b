package com.jalrevo.moerfinance.core.ai.user;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The user's unread counts and tips, one count per slot (1 messages, 2 notices, 3 new fans, 4 the
 * open-account tip). A bound icon shows while there are unread messages or notices.
 */
public class MessageCounter {

    private static final int SLOT_MESSAGES = 1;
    private static final int SLOT_NOTICES = 2;

    private final SparseIntArray counts = new SparseIntArray();

    /**
     * The coupon type the coupon list opens with.
     */
    private int couponType;

    private WeakReference<ImageView> boundView;

    public synchronized void increment(int slot, int count) {
        counts.put(slot, counts.get(slot) + count);
        refreshView();
    }

    public synchronized void setTips(int slot, int count) {
        counts.put(slot, count);
        refreshView();
    }

    public void clearTips(int slot) {
        setTips(slot, 0);
    }

    public synchronized int getTipsCount(int slot) {
        return counts.get(slot);
    }

    public synchronized boolean hasUnread() {
        return counts.get(SLOT_MESSAGES) > 0 || counts.get(SLOT_NOTICES) > 0;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * The icon that shows while there is something unread; it follows later changes.
     */
    public void bindView(ImageView view) {
        boundView = new WeakReference<>(view);
        refreshView();
    }

    private void refreshView() {
        final ImageView view = boundView == null ? null : boundView.get();
        if (view == null) {
            return;
        }
        final int visibility = hasUnread() ? View.VISIBLE : View.GONE;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }
}
