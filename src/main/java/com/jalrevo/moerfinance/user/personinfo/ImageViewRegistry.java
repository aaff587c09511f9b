package com.jalrevo.moerfinance.user.personinfo;

import android.view.View;
import android.widget.ImageView;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 控制ImageView的监听注册表
 */

public class ImageViewRegistry {

    private static volatile ImageViewRegistry instance;

    /**
     * Views are held weakly, so a registered ImageView that has been garbage-collected simply
     * drops out of later visibility updates without being removed from the map.
     */
    protected final HashMap<Integer, WeakReference<ImageView>> views = new HashMap<>();

    public static ImageViewRegistry getInstance(){
        if(instance == null){
            synchronized (ImageViewRegistry.class){
                if(instance == null){
                    instance = new ImageViewRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 移除一个监听
     *
     * @param id 监听的id
     */
    public void removeView(int id) {
        if (views != null) {
            views.remove(id);
        }
    }

    /**
     * 添加一个视图监听，这里put进去后会移除原来的对应id的监听
     *
     * @param id 监听的id
     * @param view 监听对象
     */
    public void putView(int id, ImageView view) {
        if (view == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        // Only one view is kept per id, so registering the same id again replaces the earlier
        // view.
        views.remove(id);
        views.put(id, new WeakReference<>(view));
    }

    /**
     * 清理所有监听
     */
    public void clearViews() {
        views.clear();
    }

    /**
     * 设置所有监听视图的可见性，并记录该状态
     */
    public void setViewsVisible(boolean visible) {

        // Nothing changes, and no statistic is recorded, unless the user is logged in and is a
        // VIP; the flag is then recorded as 1 for visible and 0 for gone.
        if (UserManager.getInstance().isUserLoggedIn() && LoginUtil.isVipUser()) {
            for (WeakReference<ImageView> reference : views.values()) {
                if (reference != null && reference.get() != null) {
                    reference.get().setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
            UserManager.getInstance().getMessageCounter().setTips(3, visible ? 1: 0);
        }

    }
}
