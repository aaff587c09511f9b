package com.jalrevo.moerfinance.core.image;

import java.util.ArrayList;

/**
 * The photos picked in the album pages, shared by the pages and the screens that opened them.
 * {@link #selectedImages} is the same list as {@link #selected}.
 */
public class ImageSelection {

    public static final ArrayList<ImageItem> selected = new ArrayList<>();

    public static final ArrayList<ImageItem> selectedImages = selected;

    /**
     * Number of photos shown in the gallery preview.
     */
    public static int count = 0;

    /**
     * Largest number of photos that may be picked.
     */
    public static int maxCount = 9;
}
