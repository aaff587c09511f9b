package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, per article (or course) id, whether the user praised it and whether it was bought, and
 * tells the views registered for that id when the praise changes.
 */
public class PraiseManager {
    private static PraiseManager instance;

    private final Map<String, Boolean> praised = new HashMap<>();
    private final Set<String> purchased = new HashSet<>();
    private final Map<String, List<PraiseListener>> listeners = new HashMap<>();

    public static synchronized PraiseManager getInstance() {
        if (instance == null) {
            instance = new PraiseManager();
        }
        return instance;
    }

    public void register(String id, PraiseListener listener) {
        if (id == null || listener == null) {
            return;
        }
        List<PraiseListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(String id, PraiseListener listener) {
        List<PraiseListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(id);
            }
        }
    }

    /** Records the praise state of the id and tells its listeners. */
    public void setPraised(String id, boolean isPraised) {
        if (id == null) {
            return;
        }
        praised.put(id, isPraised);
        List<PraiseListener> list = listeners.get(id);
        if (list != null) {
            for (PraiseListener listener : new ArrayList<>(list)) {
                listener.onPraiseChanged(id, isPraised);
            }
        }
    }

    /** The last known praise state of the id, or null when none is known. */
    public Boolean isPraised(String id) {
        return praised.get(id);
    }

    /** Stores the state a page ends with, without telling listeners. */
    public void syncPraiseState(String id, Boolean isPraised) {
        if (id != null && isPraised != null) {
            praised.put(id, isPraised);
        }
    }

    public void recordPurchase(String id) {
        if (id != null) {
            purchased.add(id);
        }
    }

    public boolean isPurchased(String id) {
        return id != null && purchased.contains(id);
    }

    public interface PraiseListener {
        void onPraiseChanged(String id, boolean praised);
    }
}
