package com.jalrevo.moerfinance.core.image;

import android.graphics.Bitmap;

/**
 * A picture of a chat row after cropping and masking: its url, the masked bitmap, the width of its
 * view and whether it is a long picture.
 */
public class PictureMaskInfo {
    private String url;
    private Bitmap bitmap;
    private int width;
    private boolean longPicture;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isLongPicture() {
        return longPicture;
    }

    public void setLongPicture(boolean longPicture) {
        this.longPicture = longPicture;
    }
}
