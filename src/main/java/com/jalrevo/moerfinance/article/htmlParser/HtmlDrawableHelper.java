/*
 * Turns local image references into drawables for HTML text. A content URI is either resolved to a
 * file path through the media store or read as a stream from the provider, and anything else is
 * read as a file path. The decoded bitmap is then wrapped by toDrawable, which caps its bounds at
 * the screen width. Missing files, empty cursors and undecodable images give null rather than a
 * drawable.
 */
package com.jalrevo.moerfinance.article.htmlParser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables for local images (files and content URIs) shown inside edited HTML text, scaled to
 * fit the screen width.
 */
public final class HtmlDrawableHelper {

    private HtmlDrawableHelper() {
    }

    /**
     * The file behind a file:// or content:// URI (null when the provider names none).
     */
    public static File getFile(Context context, ContentResolver resolver, Uri uri) {
        // Content URIs carry no path of their own, so the provider is asked for the media DATA
        // column and only its first row is read.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path == null ? null : new File(path);
                }
                return null;
            } finally {
                // Closing in finally releases the cursor on every return and on an exception.
                cursor.close();
            }
        }
        // For other schemes the URI's path is used, or the whole URI string when it has no path
        // part.
        return new File(uri.getPath() != null ? uri.getPath() : uri.toString());
    }

    public static Drawable getDrawable(File file, Resources resources) {
        if (file == null || !file.exists()) {
            return null;
        }
        return toDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()), resources);
    }

    public static Bitmap loadBitmap(Context context, ContentResolver resolver, Uri uri) throws IOException {
        // Content URIs are decoded straight from the provider's stream, so images without a file
        // path still load. The stream is closed even when decoding throws.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            InputStream input = resolver.openInputStream(uri);
            if (input == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        }
        File file = getFile(context, resolver, uri);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Wider bitmaps are scaled down to the screen width, keeping their aspect ratio.
     */
    public static Drawable toDrawable(Bitmap bitmap, Resources resources) {
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        int maxWidth = resources.getDisplayMetrics().widthPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 2160×1440 bitmap on a screen 1080 pixels wide gives height 1440*1080/2160 =
        // 720 and width 1080. Narrower bitmaps keep their own size. Multiplying before dividing
        // keeps the integer result from losing precision.
        if (maxWidth > 0 && width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
