// Stand-in for GSYVideoPlayer's player event callback com.shuyu.gsyvideoplayer.listener.VideoAllCallBack (not served by Maven Central).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only eight callbacks are declared here, while the library's interface declares more, such as
 * onPlayError.
 */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
