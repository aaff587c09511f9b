/*
 * Makes the queue hint visible and writes the count from the first result into the queue count
 * view.
 */
package com.jalvirex.mobile.video.requests.v3;

import android.view.View;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Shows how many users wait before this one.
 */
public class QueryQueueCountRequest extends V3Request {

    public QueryQueueCountRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/queryQueueCount";
    }

    @Override
    protected void onSuccess(JSONObject result) {
        activity.queueHint.setVisibility(View.VISIBLE);
        // A missing queue_count shows as 0, because optInt falls back to zero.
        activity.getmQueueCount().setText(String.valueOf(result.optInt("queue_count")));
    }
}
