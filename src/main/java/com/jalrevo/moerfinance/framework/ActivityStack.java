package com.jalrevo.moerfinance.framework;

import android.app.Activity;

import java.util.Stack;

/**
 * The pages open in the app, oldest first (kept by the application's activity lifecycle callbacks), so
 * a page can offer to go back several pages at once.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void push(Activity activity) {
        activityStack.push(activity);
    }

    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Closes every page above the newest page with this title, which comes back to the front; nothing
     * happens when no open page has the title.
     */
    public void backTo(String title) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            CharSequence pageTitle = activityStack.get(i).getTitle();
            if (pageTitle != null && pageTitle.toString().equals(title)) {
                for (int j = activityStack.size() - 1; j > i; j--) {
                    activityStack.get(j).finish();
                }
                return;
            }
        }
    }
}
