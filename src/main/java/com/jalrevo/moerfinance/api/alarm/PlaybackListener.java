/*
 * Interface for a task-driven listener: take int task ids, follow host pause and resume, release,
 * and list tasks.
 */
package com.jalrevo.moerfinance.api.alarm;

import java.util.List;

public interface PlaybackListener {
    void onDataReady(int taskId);

    void startTask(int taskId);

    void runTask(int taskId);

    void onHostPause();

    void onHostResume();

    void release();

    List<ListItem> getTasks();
}
