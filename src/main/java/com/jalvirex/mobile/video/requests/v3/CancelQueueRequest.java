/*
 * Posts the queue exit through V3Request; an answer that succeeds needs no further step, while a
 * failed or expired-session answer still gets V3Request's alert or notice dialog.
 */
package com.jalvirex.mobile.video.requests.v3;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Takes the user out of the witness queue.
 */
public class CancelQueueRequest extends V3Request {

    public CancelQueueRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/cancelQueue";
    }

    @Override
    protected void onSuccess(JSONObject result) {
    }
}
