/*
 * Singleton that reads the device's photos from the media store, newest first, and groups them
 * into folders. Folder 0 is an "all photos" entry holding every photo, and each later folder holds
 * one bucket. init must run before the first load; otherwise the query is skipped and only the
 * empty "all" folder is returned. The last result is cached, and the same photo objects appear in
 * both the "all" folder and their own bucket.
 */
package com.jalrevo.moerfinance.photoalbum.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalrevo.moerfinance.core.image.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the photos of the device from the media store, newest first, as folders: folder 0 holds
 * every photo, the others one bucket (directory) each.
 */
public class AlbumLoader {

    private static final AlbumLoader instance = new AlbumLoader();

    private ContentResolver resolver;
    /**
     * Last loaded folder list; reused until a refreshing load replaces it.
     */
    private List<ImageItem> folders;

    public static AlbumLoader getInstance() {
        return instance;
    }

    private AlbumLoader() {
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * @param refresh true reads the media store again; false reuses the last list when there is one
     */
    public List<ImageItem> loadFolders(boolean refresh) {
        if (!refresh && folders != null) {
            return folders;
        }
        ImageItem all = new ImageItem();
        all.bucketName = "所有图片";
        // Insertion order is kept, so buckets follow the photo they first appear with; in
        // newest-first order each bucket is placed by its newest photo.
        Map<String, ImageItem> buckets = new LinkedHashMap<>();
        if (resolver != null) {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The column indexes read below (0 id, 1 path, 2 bucket name) follow the order of the
            // columns array.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ImageItem image = new ImageItem();
                        image.imageId = cursor.getString(0);
                        image.imagePath = cursor.getString(1);
                        // No separate thumbnail is read; the thumbnail path is the full image
                        // file.
                        image.thumbnailPath = image.imagePath;
                        String bucketName = cursor.getString(2);
                        all.images.add(image);
                        // Photos without a bucket name share one null key, which the map allows,
                        // so they form one folder with a null name.
                        ImageItem bucket = buckets.get(bucketName);
                        if (bucket == null) {
                            bucket = new ImageItem();
                            bucket.bucketName = bucketName;
                            buckets.put(bucketName, bucket);
                        }
                        bucket.images.add(image);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if reading a row throws.
                    cursor.close();
                }
            }
        }
        List<ImageItem> result = new ArrayList<>();
        // Counts are set after the loop from the list sizes; e.g. photos A (Camera), B
        // (Screenshots), C (Camera), newest first, give [all 3, Camera 2, Screenshots 1].
        all.count = all.images.size();
        result.add(all);
        for (ImageItem bucket : buckets.values()) {
            bucket.count = bucket.images.size();
            result.add(bucket);
        }
        folders = result;
        return result;
    }
}
