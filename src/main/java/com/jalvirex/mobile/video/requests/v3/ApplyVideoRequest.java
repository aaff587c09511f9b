package com.jalvirex.mobile.video.requests.v3;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Puts the user in the witness queue, then starts counting the queue and polling for acceptance.
 */
public class ApplyVideoRequest extends V3Request {

    public ApplyVideoRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/applyVideo";
    }

    @Override
    protected void onSuccess(JSONObject result) {
        activity.startQueryQueue();
        activity.startPolling();
    }
}
