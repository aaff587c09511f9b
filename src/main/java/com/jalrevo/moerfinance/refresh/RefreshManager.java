/*
 * Keeps, per key, an ordered list of listeners of either interface, guarded by this object's lock.
 * add skips duplicates by equals, unregister drops a key once its list is empty, and refresh calls
 * every listener registered under the key.
 */
package com.jalrevo.moerfinance.refresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the screens of a paid product that it was bought: screens register under the product key,
 * and refresh(key) (called when a purchase succeeds) reaches each of them.
 */
public class RefreshManager {

    /**
     * Reached through onRefresh().
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Reached through refresh().
     */
    public interface Refreshable {
        void refresh();
    }

    private static final RefreshManager INSTANCE = new RefreshManager();

    /**
     * Listeners stay referenced here until unregister is called with the same key.
     */
    private final Map<String, List<Object>> listeners = new HashMap<>();

    public static RefreshManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, OnRefreshListener listener) {
        add(key, listener);
    }

    public synchronized void register(String key, Refreshable refreshable) {
        add(key, refreshable);
    }

    public synchronized void unregister(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    public void refresh(String key) {
        List<Object> list;
        synchronized (this) {
            List<Object> registered = listeners.get(key);
            if (registered == null) {
                return;
            }
            // The list is copied under the lock and called outside it, so a listener may register
            // or unregister during its callback without changing the list being walked.
            list = new ArrayList<>(registered);
        }
        for (Object listener : list) {
            // Only the two register overloads add entries, so anything that is not an
            // OnRefreshListener is a Refreshable. An object that implements both gets onRefresh
            // only.
            if (listener instanceof OnRefreshListener) {
                ((OnRefreshListener) listener).onRefresh();
            } else {
                ((Refreshable) listener).refresh();
            }
        }
    }

    private void add(String key, Object listener) {
        List<Object> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
