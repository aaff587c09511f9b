/*
 * Holds the capture state for the picture screen and turns the view's clicks into results for the
 * H5 caller. onCreate reads the KhDataBean stored under "PICTRUEBEAN", builds its H5Requester as
 * the result callback, and takes the camera direction and tips from the bean. takePicture builds a
 * fresh file path and asks the view to capture into it. onDisplayPicture then stores and shows the
 * bitmap, and confirm or handleBack reports the path or an empty result through the callback.
 */
package cn.com.solrinix.kaihu.fragment.takepicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.BasePresenter;
import cn.com.solrinix.kaihu.h5request.H5Requester;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import cn.com.solrinix.kaihu.listener.KhListener;
import cn.com.solrinix.kaihu.view.CameraView;

import java.io.File;

public class TakePicturePresenter<T extends TakePictureView> extends BasePresenter<T> implements CameraView.DisplayCallback{

    private KhDataBean bean;
    private String photoPath;
    private Bitmap bitmap;

    private boolean isPreviewing = true;
    private KhListener callback;
    private H5Requester handler;

    private String tipsText;
    private boolean pictureEnabled = true;
    private int maxSize = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This key must match the one KhDataBean.createFragment uses when it builds the arguments.
        bean = savedInstanceState.getParcelable("PICTRUEBEAN");
        createHandler();
        initPictureEnabled();
        tipsText = bean.getTipsText();
    }
    private void createHandler() {
        if(bean != null) {
            handler = bean.createHandler((Activity)context);
            setCallback(handler);
        }
    }
    private void initPictureEnabled() {
        setPictureEnabled(bean.isBehind());
    }

    @Override
    public void onDisplayPicture(Bitmap bitmap, boolean ifDirectReturnPathNotBitmap, byte[] data) {
        // Only these two combinations act; a bitmap with the flag false, or no bitmap with the
        // flag true, only re-enables the shutter.
        if(bitmap != null && ifDirectReturnPathNotBitmap){
            this.bitmap = bitmap;
            view.showBitmap(bitmap);
        }else if(bitmap == null && ifDirectReturnPathNotBitmap == false){
            callback.onResult(null, false);
            view.reset();
        }

        if(view != null) {
            view.enablePictureButton();
        }
    }

    public void takePicture() {
        isPreviewing = false;

        //创建图片存储目录
        File picture_storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(picture_storage.getAbsolutePath() + File.separator + "browser-photos");
        dir.mkdirs();
        // The file is named by the current time in milliseconds, so a capture in a new millisecond
        // gets its own file.
        photoPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        view.showPicture(photoPath);
    }

    public void confirm() {
        callback.onResult(photoPath, true);
        Toast.makeText(context, "已选择照片", Toast.LENGTH_SHORT).show();
    }

    /**
     * With no capture pending, it clears the path and bitmap, reports an empty successful result
     * and returns true. After a capture it restores the camera or avatar state and returns false,
     * so a second back press takes the first branch.
     */
    public boolean handleBack() {
        //前一个状态是预览
        if(isPreviewing) {
            reset();
            if(callback != null) {
                callback.onResult(null, true);
            }
            return true;
        }

        view.refreshView();//刷新页面
        isPreviewing = true;
        return false;
    }

    private void setCallback(KhListener callback) {
        this.callback = callback;
    }
    public void setPictureEnabled(boolean pictureEnabled){
        this.pictureEnabled = pictureEnabled;
    }
    public boolean isPictureEnabled() {
        return pictureEnabled;
    }

    public String getPicType() {
        return bean.getPicType();
    }

    public String getTipsText() {
        return tipsText;
    }

    private void reset() {
        photoPath = "";
        bitmap = null;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public long getBitmapSize() {
        // getByteCount counts pixel memory, for example 4,000,000 for a 1000×1000 ARGB_8888
        // bitmap; -1 means no bitmap is held.
        if(bitmap != null) return bitmap.getByteCount();
        return -1;
    }
}
