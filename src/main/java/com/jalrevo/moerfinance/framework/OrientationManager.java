package com.jalrevo.moerfinance.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that may turn with a full-screen video while they are open (registered in their set-up,
 * unregistered when destroyed).
 */
public class OrientationManager {
    private static OrientationManager instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
