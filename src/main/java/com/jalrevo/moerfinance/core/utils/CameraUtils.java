package com.jalrevo.moerfinance.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app (request code {@link #REQUEST_TAKE_PICTURE}) or picks one from
 * the album ({@link #REQUEST_OPEN_ALBUM}); the result is a file path under the app's cache, shown
 * in the given image view and handed to the callback.
 */
public class CameraUtils {

    public static final int REQUEST_TAKE_PICTURE = 100;
    public static final int REQUEST_OPEN_ALBUM = 101;

    private static String photoPath;

    /**
     * Receives the path of the taken or picked photo. Callers override onPhotoPicked or
     * onPhotoSelected.
     */
    public interface PhotoCallback {

        default void onPhotoPicked(String path) {
            onPhotoSelected(path);
        }

        default void onPhotoSelected(String path) {
        }
    }

    /**
     * A PhotoCallback that receives the path in onPhoto.
     */
    public interface OnPhotoListener extends PhotoCallback {

        void onPhoto(String filePath);

        @Override
        default void onPhotoSelected(String path) {
            onPhoto(path);
        }
    }

    public static File createImageFile(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "photos");
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public static void takePicture(Activity activity) {
        File file = createImageFile(activity);
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * Path of the last photo asked of the camera.
     */
    public static String getPhotoPath() {
        return photoPath;
    }

    public static String getCapturePath() {
        return photoPath;
    }

    /**
     * Handles the camera or album result: shows the photo in the image view (if any) and tells
     * the callback. Other request codes and cancelled results are ignored.
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data, ImageView imageView,
                                    PhotoCallback callback) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PICTURE) {
            path = photoPath;
        } else if (requestCode == REQUEST_OPEN_ALBUM && data != null && data.getData() != null) {
            path = copyToCache(activity, data.getData());
        }
        if (path == null || !new File(path).exists()) {
            return;
        }
        if (imageView != null) {
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
        if (callback != null) {
            callback.onPhotoPicked(path);
        }
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = createImageFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
