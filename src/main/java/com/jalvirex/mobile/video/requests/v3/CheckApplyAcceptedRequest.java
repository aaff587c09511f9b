package com.jalvirex.mobile.video.requests.v3;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Polls whether a staff member took the request; once taken, keeps the room and asks for the video server.
 */
public class CheckApplyAcceptedRequest extends V3Request {

    public CheckApplyAcceptedRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/checkApplyAccepted";
    }

    @Override
    protected void onSuccess(JSONObject result) {
        String roomName = result.optString("room_name");
        if ("1".equals(result.optString("accepted")) && roomName.length() > 0) {
            activity.setPollingSuccess(true);
            activity.setmRoomName(roomName);
            activity.getmHandler().sendEmptyMessage(V3ApplyVideoActivity.MSG_GET_ROOM);
        }
    }
}
