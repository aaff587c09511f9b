package cn.com.solrinix.kaihu.listener;

/**
 * Receives what a photo or video page produced, for the account-opening page that asked.
 */
public interface KhListener {

    /** A photo: its path (or null) and whether the page ended normally. */
    void onResult(String path, boolean success);

    /** A recorded video: its path and whether it is the active recording. */
    void onVideoResult(String path, boolean active);
}
