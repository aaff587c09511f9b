package com.jalrevo.moerfinance.core.ai;

import android.util.SparseArray;
import android.widget.ImageView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

import java.lang.ref.WeakReference;

/**
 * The image views that show the signed-in user's portrait, each registered under an id; a refresh
 * loads the current portrait into them, a clear forgets them.
 */
public class ChatCacheManager {

    private static final ChatCacheManager INSTANCE = new ChatCacheManager();

    private final SparseArray<WeakReference<ImageView>> portraits = new SparseArray<>();

    private ChatCacheManager() {
    }

    public static ChatCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int id, ImageView view) {
        portraits.put(id, new WeakReference<>(view));
    }

    public synchronized void unregisterPortrait(int id) {
        portraits.remove(id);
    }

    /**
     * Loads the user's portrait into the view registered under id, while that view is on show (a
     * view left registered by a closed page, such as the main page a logout reopens, is not).
     */
    public synchronized void refresh(int id) {
        WeakReference<ImageView> reference = portraits.get(id);
        ImageView view = reference == null ? null : reference.get();
        if (view != null && view.isAttachedToWindow()) {
            ImageLoadUtils.displayDefault(UserManager.getInstance().getPortraitUrl(), view);
        }
    }

    /**
     * Loads the user's portrait into every registered view.
     */
    public synchronized void refresh() {
        for (int i = 0; i < portraits.size(); i++) {
            refresh(portraits.keyAt(i));
        }
    }

    public synchronized void clear() {
        portraits.clear();
    }
}
