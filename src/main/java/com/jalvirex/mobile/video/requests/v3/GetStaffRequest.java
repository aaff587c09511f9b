/*
 * Shows the number of staff online, shows or hides the waiting hint by that number, and sends the
 * apply request when staff are online and no request has been sent yet.
 */
package com.jalvirex.mobile.video.requests.v3;

import android.view.View;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONObject;

/**
 * Asks how many witness staff are online; with staff online the user's request is sent once.
 */
public class GetStaffRequest extends V3Request {

    public GetStaffRequest(V3ApplyVideoActivity activity, Parameter parameter) {
        super(activity, parameter);
    }

    @Override
    protected String getPath() {
        return "video/v3/getStaff";
    }

    @Override
    protected void onSuccess(JSONObject result) {
        int count = result.optInt("staff_count");
        activity.witnessingStaff.setVisibility(View.VISIBLE);
        activity.witnessingStaff.setText("当前在线见证人员：" + count + "人");
        if (count > 0) {
            activity.witnessingHint.setVisibility(View.GONE);
            // applyFlag moves from "0" to "1" before the request is sent, so a later answer with
            // staff online does not queue the user again; any other flag value never sends.
            if ("0".equals(activity.applyFlag)) {
                activity.applyFlag = "1";
                activity.sendApplyRequest();
            }
        } else {
            activity.witnessingHint.setVisibility(View.VISIBLE);
            activity.witnessingHint.setText("暂无见证人员在线，请耐心等待");
        }
    }
}
