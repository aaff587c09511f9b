// Stand-in for the AnyChat sample's video settings holder com.bairuitech.config.ConfigEntity (not served by any registry).
package com.bairuitech.config;

public class ConfigEntity {
    public int configMode;
    public int useARMv6Lib;
    public int videoBitrate;
    public int videoQuality;
    public int videoFps;
    public int resolution_width;
    public int resolution_height;
    public int videoPreset;
    public int enableP2P;
    public int videoOverlay;
    public int enableAEC;
    public int useHWCodec;
    public int videorotatemode;
    public int videoCapDriver;
    public int fixcolordeviation;
    public int videoShowDriver;
    public int audioPlayDriver;
    public int audioRecordDriver;
    public int videoShowGPURender;
    public int videoAutoRotation;
}
