package com.jalrevo.moerfinance.studio.emoji;

import android.graphics.Bitmap;

/**
 * One emoji of the panel: the code typed into the text (its name) and its picture.
 */
public class EmotionItem {

    private String name;
    private Bitmap bitmap;

    public EmotionItem() {
    }

    public EmotionItem(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The code typed into the text for this emoji (its name). */
    public String getText() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
