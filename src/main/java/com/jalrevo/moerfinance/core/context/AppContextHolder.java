/*
 * Keeps one process-wide holder for an application Context and a count of started activities.
 * Callers report each activity start and stop. A stop that brings the count to 0, or a start that
 * brings it to 1, posts an ActivityCountEvent on the default EventBus; other changes only log.
 */
package com.jalrevo.moerfinance.core.context;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * 应用上下文辅助
 */
public class AppContextHolder {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AppContextHolder instance;
    /**
     * Each activityStarted needs a matching activityStopped, or the count drifts and the 0/1
     * events fire at the wrong times.
     */
    private int runningActivityCount = 0;//统计活动页数量
    private Context context;

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    private AppContextHolder() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasRunningActivity() {
        return runningActivityCount > 0;
    }

    /**
     * Activity的Stopped事件
     */
    public void activityStopped() {
        runningActivityCount--;
        // Only the step down to zero posts an event. Going from 2 to 1 posts nothing; going from 1
        // to 0 posts an event with count 0.
        if (runningActivityCount == 0)
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityCountEvent(runningActivityCount));

        Logger.debug("ApplicationContextHelpe", "runningActivityCount:" + runningActivityCount);
    }

    /**
     * Activity的Started事件
     */
    public void activityStarted() {
        runningActivityCount++;
        // Only the first start posts an event. Going from 0 to 1 posts an event with count 1;
        // going from 1 to 2 only logs.
        if (runningActivityCount == 1)
            org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityCountEvent(runningActivityCount));
        Logger.debug("ApplicationContextHelpe", "runningActivityCount:" + runningActivityCount);
    }

    /**
     * 记录当前活动页的个数
     */
    public static class ActivityCountEvent {
        private int count;

        public ActivityCountEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
