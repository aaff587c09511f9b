package com.jalrevo.moerfinance.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo on the device (id, file path, thumbnail path, whether it is picked), or a folder of
 * photos (bucket name, count and the photos in {@link #images}), as AlbumLoader lists them.
 */
public class ImageItem {

    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;

    public String bucketName;
    public int count;
    public List<ImageItem> images = new ArrayList<>();

    private Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The photo scaled down to at most 1024 px on its longer side (decoded once).
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1024) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
