/*
 * Opens the witness call screen and turns on camera and audio for the staff member's id and for
 * -1. When the screen is destroyed it turns the same four off and then logs out of the video
 * service.
 */
package com.jalvirex.mobile.video.activities.v3;

import android.os.Bundle;
import android.widget.TextView;

import com.android.thinkive.framework.util.ResourceUtil;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.android.ui.OpenAcBaseActivity;

/**
 * The video witness call with the staff member (extra "user_id", the staff's AnyChat id) in the room
 * the queue screen entered: shows both videos and leaves the room on exit.
 */
public class V3VideoActivity extends OpenAcBaseActivity {

    private AnyChatCoreSDK videoSDK;
    private int staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceID(this, "layout", "fxc_kh_video_chat"));
        // A missing extra gives 0, and that 0 is then passed to each camera and speak call.
        staffId = getIntent().getIntExtra("user_id", 0);
        videoSDK = AnyChatCoreSDK.getInstance(getApplicationContext());
        videoSDK.UserCameraControl(staffId, 1);
        videoSDK.UserSpeakControl(staffId, 1);
        videoSDK.UserCameraControl(-1, 1);
        videoSDK.UserSpeakControl(-1, 1);
        TextView hint = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "tv_alert"));
        if (hint != null) {
            hint.setText("正在进行视频见证，请保持正脸在画面中");
        }
    }

    @Override
    protected String getCookieUrl() {
        // The page address from the intent also names the web session whose cookies go with this
        // screen's requests.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoSDK.UserCameraControl(staffId, 0);
        videoSDK.UserSpeakControl(staffId, 0);
        videoSDK.UserCameraControl(-1, 0);
        videoSDK.UserSpeakControl(-1, 0);
        // Logout comes after the streams are switched off, ending the session the queue screen set
        // up.
        videoSDK.Logout();
    }
}
