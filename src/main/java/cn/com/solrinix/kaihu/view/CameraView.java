/*
 * Shows a live camera preview on a SurfaceView and takes JPEG photos that are saved to a file and
 * passed to a DisplayCallback. The surface callbacks drive the camera's lifetime: surfaceCreated
 * opens the device chosen at construction, surfaceChanged picks 4:3 preview and picture sizes and
 * starts the preview, and surfaceDestroyed stops and releases it. takePicture stores the save path
 * and requests a shot, and onPictureTaken then rotates, saves and re-encodes the bytes according
 * to the orientation field. Errors in these steps set the shared hasError flag, which
 * surfaceChanged reports through a failed callback.
 */
package cn.com.solrinix.kaihu.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.com.solrinix.kaihu.log.Logger;

public class CameraView extends SurfaceView implements Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * 默认开启后置摄像头
     */
    public static boolean defaultBackCamera = true;

    /**
     * 标识初始化是否发生错误
     */
    private boolean hasError = false;

    /**
     * 摄像机预览对象
     */
    private Camera camera;

    /**
     * 摄像头的唯一编号
     */
    private int cameraId;

    /**
     * SurfaceHolder
     */
    private SurfaceHolder holder;
    /**
     * 默认摄像头尺寸的最大宽度
     */
    private int pictureMaxWidth = 1080;
    /**
     * 默认预览摄像头尺寸的最大宽度
     */
    private int previewMaxWidth = 1920;

    /**
     * 使用默认的方向为 横屏拍摄
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * lod标识
     */
    private String logTag = "CameraView";

    /**
     * 摄像头照片显示接口
     */
    private DisplayCallback displayListener;

    /**
     * 拍摄时的保存地址
     */
    private String savePath;

    /**
     * 默认关闭压缩
     */
    private boolean compressionEnabled = false;
    /**
     * 默认压缩质量为100
     */
    private int jpegQuality = 100;

    /**
     * SurfaceView是否被创建
     */
    private boolean surfaceCreated;

    /**
     * 默认质量
     */
    private final int defaultQuality = 95;
    /**
     * Kept so getFrontCameraID can query the PackageManager for a front camera.
     */
    private Context context;

    /**
     * Each constructor registers this view for surface events and picks the camera from the static
     * defaultBackCamera as it stands at that moment, so changing the flag only affects views built
     * afterwards.
     */
    public CameraView(Context context) {
        super(context);
        this.context = context;
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Also sets orientation, landscape for the back camera and portrait for the front one,
        // which later decides how onPictureTaken processes each shot.
        setIsBackCamera(defaultBackCamera);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setIsBackCamera(defaultBackCamera);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setIsBackCamera(defaultBackCamera);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure here only sets hasError and leaves camera null, and surfaceChanged then
            // reports the failure.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            hasError = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            // The preview is always turned 90 degrees whatever the orientation field says; that
            // field only affects how captured pictures are processed.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // Sizes are chosen on every surface change, so a new value from setPictureSizeMaxWidth
            // takes effect from the next change on.
            Camera.Size previewSize = choosePreviewSize(parameters);
            Camera.Size pictureSize = choosePictureSize(parameters);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            List<String> focus = parameters.getSupportedFocusModes();
            // Continuous picture focus is only requested when the device lists it; otherwise the
            // default focus mode stays.
            if (focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            // If opening failed in surfaceCreated, camera is null and the first call above throws,
            // so the error is recorded here.
            Logger.error("surfaceChanged", "surfaceChanged");
            hasError = true;
            e.printStackTrace();
        }

        // hasError is only ever set to true in this class, so an error from surfaceCreated or
        // setIsBackCamera also leads to this failed callback, and so does every later surface
        // change.
        if (hasError && displayListener != null) {
            displayListener.onDisplayPicture(null, false, null);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // The preview callback is cleared before stopping and releasing, and the field is
                // nulled so the next surfaceCreated opens a fresh instance.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            hasError = true;
        }
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 设置布局方向<br>
     *
     * @param orientation 竖屏 Configuration#ORIENTATION_PORTRAIT<br>
     *                    横屏 Configuration#ORIENTATION_LANDSCAPE
     */
    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 设置是否是后置摄像头<br>
     *
     * @param isBackCamera true 为后置摄像头，false 为前置摄像头
     */
    private void setIsBackCamera(boolean isBackCamera) {
        try {
            // The id stored here is what Camera.open receives in surfaceCreated.
            if (isBackCamera) {
                //后置摄像头
                this.cameraId = getBackCameraID();
                setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                //前置摄像头
                this.cameraId = getFrontCameraID();
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            hasError = true;
        }
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 选择合适预览的预览的尺寸<br>
     *
     * @param parameters 摄像头参数
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        // Preview sizes are capped by previewMaxWidth, 1920 unless changed.
        return findBestSize(parameters.getSupportedPreviewSizes(), previewMaxWidth);
    }

    /**
     * 【私有函数】 <br>
     * 功能描述：选择合适的照片的尺寸 <br>
     *
     * @param parameters 摄像头参数
     */
    private Camera.Size choosePictureSize(Camera.Parameters parameters) {
        // Picture sizes are capped by pictureMaxWidth, which setPictureSizeMaxWidth can change.
        return findBestSize(parameters.getSupportedPictureSizes(), pictureMaxWidth);
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 寻找最匹配摄像头预览的尺寸<br>
     *
     * @param sizes    预览尺寸的集合
     * @param maxWidth 最大尺寸（越大越清晰）
     */
    private Camera.Size findBestSize(List<Camera.Size> sizes, int maxWidth) {
        Camera.Size bestSize = null;
        final int n = sizes.size();
        for (int i = 0; i < n; i++) {
            Camera.Size s = sizes.get(i);
            // The 4:3 check uses integer division: 1440x1080 gives 360 == 360 and passes, while
            // 1920x1080 gives 480 vs 360 and fails.
            boolean ar = s.width / 4 == s.height / 3;
            // Among sizes that pass, the widest one not above maxWidth wins, whatever order the
            // list has.
            boolean bigEnough = bestSize == null || s.width > bestSize.width;
            if (ar && bigEnough && s.width <= maxWidth) {
                bestSize = s;
            }

        }
        // With no 4:3 size within the cap, the last listed size is used; an empty list makes
        // get(-1) throw IndexOutOfBoundsException.
        return bestSize == null ? sizes.get(sizes.size() - 1) : bestSize;
    }


    /**
     * 【对外函数】 <br>
     * 功能描述： 拍摄成像<br>
     *
     * @param savePath 照片保存地址
     */
    public void takePicture(String savePath) {
        // Read later in onPictureTaken, so a second call before that callback runs replaces the
        // path for the first shot.
        this.savePath = savePath;
        // Only the JPEG callback is given, so this view's onPictureTaken receives the compressed
        // image bytes.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            //moveData保存回调的图片数据
            Bitmap bitmap;
            byte[] moveData;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                //设备为横屏
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Landscape: the file holds the re-encoded JPEG at jpegQuality, and the same bytes
                // go to the callback.
                moveData = compressBitmap(bitmap);
                saveFile(moveData, savePath);
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                //设备为竖屏
                //先旋转，得到正常的JPG，再压缩
                byte[] rotate = rotateJpeg(-90, data);
                //得到了正确的图片
                saveFile(rotate, savePath);
                //再次把文件转化为byte数组，去处理并压缩
                bitmap = BitmapFactory.decodeByteArray(rotate, 0, rotate.length);
                // Portrait: the file holds the image rotated by -90 degrees and encoded at quality
                // 100, so a 4000x3000 shot is saved as 3000x4000; the callback gets a second
                // encoding at jpegQuality.
                moveData = compressBitmap(bitmap);
            } else {
                //非竖屏，也不是横屏
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Any other orientation value saves nothing and hands the camera's original bytes
                // to the callback.
                moveData = data;
            }
            if (displayListener != null) {
                displayListener.onDisplayPicture(bitmap, true, moveData);
            }
        } catch (Exception e) {
            // Decode, rotation and saveFile errors all end here and produce a failed callback.
            Logger.error(logTag, "" + e.toString());
            if (displayListener != null) {
                displayListener.onDisplayPicture(null, false, null);
            }
        }
        // The camera stops its preview after a capture, so it is restarted here; this is the
        // callback's camera argument, not the field.
        camera.startPreview();
    }

    private byte[] compressBitmap(Bitmap bitmap) {
        //定义一个输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality comes from setCompressOptions and is 100 by default.
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
        return baos.toByteArray();
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 保存文件<br>
     *
     * @param data   待处理的数据
     * @param resUrl 保存的位置
     */
    private void saveFile(byte[] data, String resUrl) throws Exception {
        FileOutputStream fos = null;
        try {
            // The stream is closed on success, and on failure closed in the catch before the
            // exception is rethrown to onPictureTaken.
            fos = new FileOutputStream(resUrl);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            if (fos != null) {
                fos.close();
            }
            throw e;
        }
    }

    /**
     * 【私有函数】 <br>
     * 功能描述： 前置摄像头的编号 <br>
     */
    private int getFrontCameraID() {
        PackageManager pm = context.getPackageManager();
        // if no front facing camera, return the back camera id
        //没有前置摄像头就使用后置摄像头
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            // Falls back to the back camera when the device reports no front camera.
            return getBackCameraID();
        }
        // The facing constant itself is returned and used as the camera id for Camera.open.
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 【私有函数】 <br>
     * 功能描述：后置摄像头的编号 <br>
     */
    private int getBackCameraID() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 【对外函数】 <br>
     * 功能描述：将图片按指定角度旋转，并回收原图<br>
     *
     * @param degrees 旋转角度
     * @param bitmap  原始的bitmap
     */
    public Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on, and the width and height swap for 90 or -90 degrees.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so callers must not use the bitmap they passed in.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * 【对外函数】 <br>
     * 功能描述： 换回原本正常的jpeg<br>
     *
     * @param degrees 旋转角度
     */
    public byte[] rotateJpeg(int degrees, byte[] original) {
        Bitmap bit = rotateBitmap(degrees, BitmapFactory.decodeByteArray(original, 0, original.length));
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Always encodes at 100, independent of jpegQuality.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        // Recycled right after encoding since only the bytes are returned.
        bit.recycle();
        byte[] moveData = bao.toByteArray();
        try {
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return moveData;
    }

    /**
     * 【对外函数】 <br>
     * 功能描述： 处理好的图片显示回调<br>
     *
     * @param displayCallback 回调
     */
    public void setDisplayPicture(DisplayCallback displayCallback) {
        // May stay null; every use in this class checks for null before calling it.
        this.displayListener = displayCallback;
    }

    /**
     * 【对外函数】 <br>
     * 功能描述： 设置照片尺寸的最大宽度<br>
     *
     * @param maxWidth 宽度越大越清晰
     */
    public void setPictureSizeMaxWidth(int maxWidth) {
        // Read only when surfaceChanged next chooses sizes.
        this.pictureMaxWidth = maxWidth;
    }


    /**
     * 【对外函数】 <br>
     * 功能描述： 设置压缩选项<br>
     *
     * @param compressionEnabled true 使用压缩，false 不使用压缩
     * @param jpegQuality        压缩的质量范围0-100
     */
    public void setCompressOptions(boolean compressionEnabled, int jpegQuality) {
        this.compressionEnabled = compressionEnabled;
        // jpegQuality is used by compressBitmap for both the landscape file and the callback
        // bytes; Bitmap.compress expects 0 to 100.
        this.jpegQuality = jpegQuality;
    }


    /**
     * 【对外回调】 <br>
     * 功能描述： 显示照片的接口<br>
     */
    public interface DisplayCallback {

        /**
         * 【对外函数】 <br>
         * 功能描述： 显示照片<br>
         *
         * @param bitmap  显示的照片
         * @param success 是否成功
         * @param moveData 图片数据
         */
        void onDisplayPicture(Bitmap bitmap, boolean success, byte[] moveData);
    }

}
