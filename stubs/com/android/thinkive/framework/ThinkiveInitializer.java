// Stand-in for the Thinkive framework's com.android.thinkive.framework.ThinkiveInitializer (no registry serves it).
// Keeps the framework's activity stack by name, so the account-opening flow can close it as a whole.
package com.android.thinkive.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThinkiveInitializer {
    private static ThinkiveInitializer instance;

    private final Map<String, Activity> activityStack = new LinkedHashMap<>();

    private ThinkiveInitializer() {
    }

    public static synchronized ThinkiveInitializer getInstance() {
        if (instance == null) {
            instance = new ThinkiveInitializer();
        }
        return instance;
    }

    public synchronized void pushActivity(String name, Activity activity) {
        activityStack.remove(name);
        activityStack.put(name, activity);
    }

    public synchronized void popActivity(String name) {
        activityStack.remove(name);
    }

    public synchronized void clearActivityStack() {
        List<Activity> activities = new ArrayList<>(activityStack.values());
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exit() {
        clearActivityStack();
        WebViewManager.getInstance().release();
    }
}
