/*
 * Loads images from files, resources or byte arrays at reduced memory cost, corrects their
 * orientation from EXIF data, shrinks them and turns them into single-line Base64 JPEG text. Each
 * loader decodes twice: a bounds-only pass feeds calculateInSampleSize, then a subsampled decode
 * whose result fitBitmap scales to the size computeTargetSize picks. compressFiles ties these
 * steps together on a new thread, loading, rotating and encoding each path, then handing the array
 * of strings to a BitmapCallback. The four-argument loadBitmapFile serializes its work on the
 * shared LOCK object.
 */
package cn.com.solrinix.kaihu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.solrinix.kaihu.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static final String FORMAT_PNG = "png";
    public static final String FORMAT_JPG = "jpg";
    /**
     * Shared by every call of the four-argument loadBitmapFile, so only one file decode and scale
     * runs at a time across threads.
     */
    private static final Object LOCK = new Object();
    /**
     * compressFiles calls this with one string per input path, in the same order, or with null
     * when no paths were given; an entry is null when its path is empty or its image could not be
     * decoded.
     */
    public interface BitmapCallback {
        void onPathsReady(String[] paths);
    }
    public interface PathCallback {
        void onPathReady(String path);
    }

    /**
     * 获取一个适当大小的图片，如果需要绘制到画布上的图像
     *
     * @param targetW
     *            最终图片宽
     * @param targetH
     *            最终图片高
     */
    public static Bitmap fitBitmap(int targetW, int targetH, Bitmap source) {
        // A failed decode arrives here as null, so each loader passes that null through to its
        // caller.
        if(source == null || source.isRecycled()) {
            Logger.error(TAG, "httpFrame 不能改变一个已经被释放的图片的大小");
            return null;
        }
        // A null size means no scaling is needed, and the same bitmap object is returned
        // unchanged.
        int[] size = computeTargetSize(source.getWidth(),
                source.getHeight(), targetW, targetH);
        Bitmap dst = null;
        if(size != null) {
            int width = size[0];
            int height = size[1];
            // scaleBitmap recycles the source whenever it makes a new bitmap, so callers must use
            // only the returned one.
            dst = scaleBitmap(width, height, source);
        }
        else {
            dst = source;
        }
        return dst;
    }

    /**
     * Uses the same two-pass decode as the file loader, but reads a resource id and does not take
     * LOCK.
     */
    public static Bitmap loadBitmapResource(int srcID, Context cxt, int targetW,
                                            int targetH, BitmapFactory.Options opts) {
        Bitmap dst = decodeSampledResource(cxt, srcID, targetW, targetH, opts);
        dst = fitBitmap(targetW, targetH, dst);
        return dst;
    }

    /**
     * 读取本地bitmap，并调整其至合适的大小，
     * 如果Bitmap在移动端显示，建议用该方法读取bitmap，可以节省内存，使程序更稳定
     */
    public static Bitmap loadBitmapFile(String srcPath, int targetW,
                                        int targetH) {
        return loadBitmapFile(srcPath, targetW, targetH, null);
    }



    public static Bitmap loadBitmapFile(String srcPath, int targetW,
                                        int targetH, BitmapFactory.Options opts) {
        // The decode and any scaling happen inside LOCK; System.gc only asks the runtime to
        // reclaim memory before the scaled copy may be allocated.
        synchronized (LOCK) {
            Bitmap dst = decodeSampledFile(srcPath, targetW, targetH, opts);
            System.gc();
            dst = fitBitmap(targetW, targetH, dst);
            return dst;
        }
    }

    /**
     * 读取byte[]转化的bitmap，并调整其至合适的大小，
     * 如果Bitmap在移动端显示，建议用该方法读取bitmap，可以节省内存，使程序更稳定
     */
    public static Bitmap loadBitmapBytes(byte[] data, int targetW, int targetH) {
        return loadBitmapBytes(data, targetW, targetH, null);
    }

    public static Bitmap loadBitmapBytes(byte[] data, int targetW, int targetH,
                                         BitmapFactory.Options opts) {
        Bitmap dst = decodeSampledBytes(data, targetW, targetH, opts);
        dst = fitBitmap(targetW, targetH, dst);
        return dst;
    }

    private static Bitmap decodeSampledFile(String srcPath, int targetW,
                                            int targetH, BitmapFactory.Options opts) {
        // 首先获得jpeg的尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // options.inJustDecodeBounds仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled for calculateInSampleSize.
        BitmapFactory.decodeFile(srcPath, options);

        int inSampleSize = calculateInSampleSize(options, targetW, targetH);
        // 真正加载图片
        if (opts == null) {
            // Without caller options, the bounds object is reused for the real decode; with them,
            // the caller's inSampleSize and inJustDecodeBounds are overwritten.
            opts = options;
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, opts);
    }

    private static Bitmap decodeSampledBytes(byte[] data, int targetW,
                                             int targetH, BitmapFactory.Options opts) {
        // 首先获得jpeg的尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // options.inJustDecodeBounds仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        // A null array throws NullPointerException here, because data.length is read.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int inSampleSize = calculateInSampleSize(options, targetW, targetH);
        // 真正加载图片
        if (opts == null) {
            opts = options;
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    public static int[] readImageSize(String srcPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // options.inJustDecodeBounds仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        // Only bounds are decoded, so the size is read without loading the pixels; the result is
        // {width, height}.
        BitmapFactory.decodeFile(srcPath, options);
        int[] size = new int[2];
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    private static Bitmap decodeSampledResource(Context cxt, int srcID,
                                                int targetW, int targetH, BitmapFactory.Options opts) {
        // 首先获得jpeg的尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // options.inJustDecodeBounds仅仅解码边缘区域
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(cxt.getResources(), srcID, options);

        int inSampleSize = calculateInSampleSize(options, targetW, targetH);
        // 真正加载图片
        if (opts == null) {
            opts = options;
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(cxt.getResources(), srcID, opts);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int targetW, int targetH) {
        // Raw width and height of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The longer side is divided by its matching target side and rounded: a 3000x4000 photo
        // with target 600x800 gives round(4000/800) = 5, asking the decoder to subsample by 5.
        if (height >= width) {
            inSampleSize = Math.round((float) height / targetH);
        } else {
            inSampleSize = Math.round((float) width / targetW);
        }
        return inSampleSize;
    }

    /**
     * 图片缩放
     * @param width
     * 宽
     * @param height
     * 高
     * @param source
     * 图片
     * @return 图片
     */
    private static Bitmap scaleBitmap(float width, float height, Bitmap source) {
        if(source == null || source.isRecycled()) {
            Logger.error(TAG, "httpFrame 不能改变一个已经被释放的图片的大小");
            return null;
        }
        float oldW = source.getWidth();
        float oldH = source.getHeight();
        // When the size already matches, the source itself comes back and is not recycled.
        if (oldW == width && height == oldH) {
            return source;
        }

        float newW = width;
        float newH = height;
        // Float sizes are truncated to whole pixels before a filtered scale.
        int w = (int) newW;
        int h = (int) newH;

        Bitmap dst = Bitmap.createScaledBitmap(source, w, h, true);
        source.recycle();
        System.gc();
        return dst;
    }

    /**
     * 获取图片的适合大小
     */
    public static int[] computeTargetSize(int oldW, int oldH, int targetW,
                                          int targetH) {
        // Below 2000 pixels on both sides, an image is scaled only when both sides exceed the
        // target: 1000x800 against 600x800 returns null, since 800 is not above 800. From 2000
        // pixels on either side, scaling always happens, even upward.
        int baseValue = 2000;
        if (oldW < baseValue && oldH < baseValue) {
            // 2000以内的图，宽或高不大于目标时不缩放
            if (oldW > targetW && oldH > targetH) {

            } else {
                return null;
            }
        }
        int actualW, actualH;
        // Landscape images take the target width and keep their aspect ratio: 4000x3000 with
        // target 600x800 gives 600 by 600*3000/4000 = 450. Portrait or square images take the
        // target height: 3000x4000 gives 800 high and 800/(4000/3000) = 600 wide.
        if (oldW > oldH) {
            actualW = targetW;
            actualH = (int) scaleValue(targetW, oldW, oldH);
        } else {
            actualH = targetH;
            actualW = (int) inverseScale(targetH, oldW, oldH);
        }
        return new int[] { actualW, actualH };
    }

    /**
     * 读取出图片的旋转角度
     */
    public static int readExifRotation(String srcPath) {
        int degree = 0;
        // An empty or blank path, the literal text "null", or a path that is not a regular file
        // yields 0; mirrored or unknown orientations also yield 0, and an unreadable file is
        // logged and yields 0.
        if (null == srcPath || "".equals(srcPath.trim())
                || "null".equals(srcPath.trim())) {

        } else if (isFile(srcPath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(srcPath);
                int temp = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (temp) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        degree = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return degree;
    }


    /**
     * True only for an existing regular file; directories, missing paths, and a null path, whose
     * exception is caught, give false.
     */
    public static boolean isFile(String filePath) {
        boolean flag = false;
        try {
            File file = null;
            file = new File(filePath);
            if (file.isFile()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // createBitmap sizes its output to the rotated bounds, so 90 or 270 degrees swaps width
        // and height; the input is recycled afterwards and must not be used again.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /**
     * Multiplies by the ratio nNewBase/nOldBase, e.g. scaleValue(600, 4000, 3000) = 450.
     */
    public static float scaleValue(float nValue, float nOldBase, float nNewBase) {
        return nValue * (nNewBase / nOldBase);
    }

    /**
     * Divides by that ratio instead, e.g. inverseScale(800, 3000, 4000) = 600.
     */
    public static float inverseScale(float nValue, float nOldBase,
                                     float nNewBase) {
        return nValue / (nNewBase / nOldBase);
    }

    /**
     * 按JPEG(质量100)大小估算，超过maxKB时按比例缩小图片
     */
    public static Bitmap compressToSize(Bitmap bm, int maxKB) {
        // A zero or negative limit falls back to 100 KB.
        if (maxKB <= 0) {
            maxKB = 100;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division rounds down, so a 102,399-byte JPEG counts as 99 KB.
        int sizeKB = baos.toByteArray().length / 1024;
        if (sizeKB > maxKB) {
            // Encoded size grows roughly with pixel count, so each side is divided by the square
            // root of the overshoot: 400 KB against 100 KB gives scale 4 and sqrt 2, halving both
            // sides. fitBitmap's rules then apply, and the passed bitmap is recycled if a scaled
            // copy is made.
            double scale = (double) sizeKB / maxKB;
            double sqrt = Math.sqrt(scale);
            int newW = (int) (bm.getWidth() / sqrt);
            int newH = (int) (bm.getHeight() / sqrt);
            bm = BitmapUtils.fitBitmap(newW, newH, bm);
        }
        return bm;
    }

    public static void compressFileAsync(String path, final BitmapCallback callback) {
        String[] paths = {path};
        // Fixes the target at 600x800 and the JPEG quality at 100 for a single path; the callback
        // runs on compressFiles' worker thread.
        compressFiles(paths, callback, 600, 800, 100);
    }

    public static void compressBitmapAsync(final String savePath, final Bitmap bitmap,
                                           final int targetW, final int targetH, final PathCallback callback) {
    }

    public static void compressPathAsync(final String path, final String savePath,
                                         final int targetW, final int targetH, final PathCallback callback) {
    }

    /**
     * 后台线程，读取文件并压缩获取Base64字符串
     */
    public static String compressFiles(final String[] paths, final BitmapCallback callback, final int targetW, final int targetH, final int quality) {
        // A new plain thread per call does all the work, so the callback runs off the calling
        // thread once every path is done, and it must not be null; this method returns before that
        // happens.
        new Thread() {
            @Override
            public void run() {
                if (paths != null && paths.length > 0) {
                    String[] base64Arr = new String[paths.length];
                    for (int i = 0; i < paths.length; i++) {
                        base64Arr[i] = compressFile(paths[i], targetW, targetH, quality);
                    }
                    callback.onPathsReady(base64Arr);
                } else {
                    callback.onPathsReady(null);
                }
            }
        }.start();
        return null;
    }

    /**
     * 读取文件，按需旋转后转为Base64字符串
     */
    private static String compressFile(String path, int targetW, int targetH, int quality) {
        // An empty path yields null; a zero or negative target decodes the file at full size, with
        // no subsampling or scaling.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bm = null;
            if (null != path) {
                if (targetW > 0 && targetH > 0) {
                    // 先读取
                    bm = BitmapUtils.loadBitmapFile(path, targetW, targetH, null);
                } else {
                    bm = BitmapFactory.decodeFile(path);
                }
            }
            // 再检查旋转角度
            if (bm != null && !bm.isRecycled()) {
                // Rotation is read from the same file after decoding; rotateBitmap recycles the
                // loaded bitmap, so the rotated one replaces it.
                int rotation = BitmapUtils.readExifRotation(path);
                if (rotation > 0) {
                    bm = BitmapUtils.rotateBitmap(rotation, bm);
                }
            }
            return encodeBase64(bm, quality);
        } else {
            return null;
        }
    }

    /**
     * 将图片转换base64字符串
     */
    public static String encodeBase64(Bitmap bitmap, int quality) {
        String base64String = null;
        ByteArrayOutputStream baos = null;
        if(bitmap !=null) {
            try {
                baos = new ByteArrayOutputStream();
                // Base64.DEFAULT inserts line breaks, which the next step strips to give one line;
                // a null bitmap or any exception leaves the result null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                base64String = base64String.replaceAll("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64String;
    }

    /**
     * 将base64字符串转换为bitmap
     */
    public static Bitmap decodeBase64(String base64) {
        byte[] b = null;
        Bitmap bm = null;

        // Accepts the single-line strings made by encodeBase64; bytes that are not an image make
        // decodeByteArray return null.
        b = Base64.decode(base64, Base64.DEFAULT);
        bm = BitmapFactory.decodeByteArray(b, 0, b.length);
        return bm;
    }
}
