package com.jalrevo.moerfinance.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps, per request type, the views whose tasks run that type. Posting a type makes each
 * registered view run it again through {@link BaseViewGroup#runTask(int)} on the main thread.
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final SparseArray<List<BaseViewGroup>> registry = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerEvent(int type, BaseViewGroup view) {
        List<BaseViewGroup> views = registry.get(type);
        if (views == null) {
            views = new CopyOnWriteArrayList<>();
            registry.put(type, views);
        }
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public synchronized void unregisterEvent(int type, BaseViewGroup view) {
        List<BaseViewGroup> views = registry.get(type);
        if (views != null) {
            views.remove(view);
            if (views.isEmpty()) {
                registry.remove(type);
            }
        }
    }

    /**
     * Drops every view registered for the type.
     */
    public synchronized void unregister(int type) {
        registry.remove(type);
    }

    /**
     * Makes every view registered for the type run it again.
     */
    public void post(final int type) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(type);
                }
            });
        }
    }

    private void deliver(int type) {
        List<BaseViewGroup> views;
        synchronized (this) {
            views = registry.get(type);
        }
        if (views != null) {
            for (BaseViewGroup view : views) {
                view.runTask(type);
            }
        }
    }

    /**
     * The data of the type is ready (a manager has parsed and stored it): every registered view
     * reads it in {@link BaseViewGroup#onDataReady(int)} on the main thread.
     */
    public void notifyChanged(final int type) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliverDataReady(type);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverDataReady(type);
                }
            });
        }
    }

    private void deliverDataReady(int type) {
        List<BaseViewGroup> views;
        synchronized (this) {
            views = registry.get(type);
        }
        if (views != null) {
            for (BaseViewGroup view : views) {
                view.onDataReady(type);
            }
        }
    }

}
