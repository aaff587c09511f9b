/*
 * Reads the video server's address and port from the first result and hands them to the queue
 * screen to connect.
 */
package com.jalvirex.mobile.video.requests.v3;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Asks for the video server of the assigned room and connects to it.
 */
public class GetServerConfigRequest extends V3Request {

    public GetServerConfigRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/getServerConfig";
    }

    @Override
    protected void onSuccess(JSONObject result) {
        String ip = result.optString("server_ip");
        int port = result.optInt("server_port");
        // optString and optInt give an empty text and 0 for missing fields, so a partial answer
        // shows the alert instead of connecting.
        if (ip.length() == 0 || port <= 0) {
            onFailure("视频服务器信息有误");
            return;
        }
        activity.connectServer(ip, port);
    }
}
