package com.jalrevo.moerfinance.core.ai;

import android.util.SparseArray;

/**
 * Listeners of the user's data, each registered under a view id; a new registration under the same
 * id replaces the old one.
 */
public class DataChangeNotifier {

    public interface DataChangeListener {
        void onDataChange();
    }

    private static final DataChangeNotifier INSTANCE = new DataChangeNotifier();

    private final SparseArray<DataChangeListener> listeners = new SparseArray<>();

    private DataChangeNotifier() {
    }

    public static DataChangeNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int id, DataChangeListener listener) {
        listeners.put(id, listener);
    }

    public synchronized void unregister(int id) {
        listeners.remove(id);
    }

    /**
     * Tells every registered listener that the user data changed.
     */
    public synchronized void refresh() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onDataChange();
        }
    }
}
