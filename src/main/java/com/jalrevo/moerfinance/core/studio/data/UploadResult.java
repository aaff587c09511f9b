package com.jalrevo.moerfinance.core.studio.data;

/**
 * The server's answer to an uploaded chat image or voice: where the file now is, the image's size
 * and the voice's length in seconds.
 */
public class UploadResult {

    private String url;
    private int width;
    private int height;
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }
}
