// Stand-in for the AnyChat sample's settings loader com.bairuitech.config.ConfigService (not served by any registry).
// Reads the video settings from the app's "anychat_config" preferences, with the defaults below.
package com.bairuitech.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigService {
    public static ConfigEntity LoadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("anychat_config", Context.MODE_PRIVATE);
        ConfigEntity c = new ConfigEntity();
        c.configMode = sp.getInt("configMode", 0);
        c.useARMv6Lib = sp.getInt("useARMv6Lib", 0);
        c.videoBitrate = sp.getInt("videoBitrate", 150000);
        c.videoQuality = sp.getInt("videoQuality", 3);
        c.videoFps = sp.getInt("videoFps", 10);
        c.resolution_width = sp.getInt("resolution_width", 320);
        c.resolution_height = sp.getInt("resolution_height", 240);
        c.videoPreset = sp.getInt("videoPreset", 3);
        c.enableP2P = sp.getInt("enableP2P", 1);
        c.videoOverlay = sp.getInt("videoOverlay", 1);
        c.enableAEC = sp.getInt("enableAEC", 1);
        c.useHWCodec = sp.getInt("useHWCodec", 0);
        c.videorotatemode = sp.getInt("videorotatemode", 0);
        c.videoCapDriver = sp.getInt("videoCapDriver", 3);
        c.fixcolordeviation = sp.getInt("fixcolordeviation", 0);
        c.videoShowDriver = sp.getInt("videoShowDriver", 5);
        c.audioPlayDriver = sp.getInt("audioPlayDriver", 3);
        c.audioRecordDriver = sp.getInt("audioRecordDriver", 3);
        c.videoShowGPURender = sp.getInt("videoShowGPURender", 0);
        c.videoAutoRotation = sp.getInt("videoAutoRotation", 1);
        return c;
    }
}
