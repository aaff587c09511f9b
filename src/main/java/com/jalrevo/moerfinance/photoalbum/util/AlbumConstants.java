package com.jalrevo.moerfinance.photoalbum.util;

/**
 * Extras and limits of the photo album pages. The callers pass the largest number of photos to
 * pick under one extra, known by several names; ImageFileActivity reads it into maxCount.
 */
public class AlbumConstants {

    /**
     * Extra with the largest number of photos that may be picked.
     */
    public static final String KEY_MAX_COUNT = "album_max_count";
    public static final String EXTRA_MAX_COUNT = KEY_MAX_COUNT;
    public static final String EXTRA_MAX_SELECT = KEY_MAX_COUNT;
    public static final String MAX_SELECT_COUNT = KEY_MAX_COUNT;

    /**
     * Extra telling the gallery which page opened it ("1" the album grid, "2" one folder).
     */
    public static final String KEY_SOURCE = "album_source";

    /**
     * Extra with the folder name shown as the title.
     */
    public static final String KEY_TITLE = "album_title";

    /**
     * Limit used when no limit was passed (maxCount is -1).
     */
    public static final int DEFAULT_MAX_COUNT = 9;

    /**
     * Limit of the album being shown; -1 when none was passed.
     */
    public static int maxCount = -1;
}
