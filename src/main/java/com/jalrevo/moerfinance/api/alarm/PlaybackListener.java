package com.jalrevo.moerfinance.api.alarm;

import java.util.List;

public interface PlaybackListener {
    void onProgress(int progress);

    void onStateChanged(int state);

    void onBuffering(int percent);

    void onPrepared();

    void onStop();

    void release();

    List<ListItem> getItems();
}
