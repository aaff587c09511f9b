// Stand-in for GSYVideoPlayer's playback manager view com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge (not served by Maven Central).
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    int getBufferedPercentage();
}
