package com.jalrevo.moerfinance.core.network;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one request per key at a time: a callback for a key whose request is still running
 * joins that request instead of starting another one.
 */
public class TaskRunner {

    public interface Task {
        HttpHandler execute(List<HttpCallback> callbacks);
    }

    private final Map<String, List<HttpCallback>> running = new HashMap<>();

    public void run(final String key, Task task, HttpCallback callback) {
        List<HttpCallback> callbacks;
        synchronized (running) {
            callbacks = running.get(key);
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            running.put(key, callbacks);
        }
        // The first callback ends the task for this key, so a later run starts a new request.
        callbacks.add(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                finish(key);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                finish(key);
            }
        });
        callbacks.add(callback);
        task.execute(callbacks);
    }

    private void finish(String key) {
        synchronized (running) {
            running.remove(key);
        }
    }
}
