/*
 * Declares what the photo presenter can do to its page: reset or refresh it, set its background
 * and tips, show a photo, and switch between the camera and upload states.
 */
package cn.com.solrinix.kaihu.fragment.takepicture;

import android.graphics.Bitmap;

/**
 * The photo page as its presenter drives it.
 */
public interface TakePictureView<T> {

    void reset();

    void refreshView();

    void setBackgroundImage(int resId);

    void setTipsText(String str);

    void showPicture(String photoPath);

    void showBitmap(Bitmap bitmap);

    void showUploadState();

    void showCameraState();

    void enablePictureButton();
}
