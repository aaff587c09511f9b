/*
 * Resizes, crops, stitches and splits Android bitmaps against the screen size read from
 * DimenUtils, and keeps a process-wide list of selected image paths. Most helpers build a scale
 * Matrix, call Bitmap.createBitmap, and may then cut a fixed-height slice from the scaled result.
 * extendBitmapBottom chains extractBottomRow, stretchBottomRow and concatBitmaps to lengthen an
 * image with its own last pixel row. captureScreenshot reads the window's drawing cache and passes
 * it to cropScreenshotContent.
 */
package com.jalrevo.moerfinance.core.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.utils.BitmapEffects;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理逻辑
 */
public class ImageUtils {


    public static List<ImageItem> items;


    /**
     * Computed once when the class loads, so later changes to DimenUtils.screenWidth are not
     * reflected; 1080 gives 540.
     */
    public static final int HALF_SCREEN_WIDTH = DimenUtils.screenWidth / 2;

    /**
     * Division happens before multiplication, so 1921 gives 640 * 2 = 1280, the same as 1920.
     */
    public static final int TWO_THIRDS_SCREEN_HEIGHT = DimenUtils.screenHeight / 3 * 2;

    /**
     * 长图缩略图截取的高度
     */
    public static final int SPLIT_HEIGHT = DimenUtils.dpToPx(216.0F);

    /**
     * 缩略图的缩放宽度
     */
    public static final int DEFAULT_SCALE_WIDTH = DimenUtils.dpToPx(144.0F);

    /**
     * 缩略图缩放的最小宽度
     */
    public static final int MIN_SCALE_WIDTH = DimenUtils.dpToPx(48.0F);

    /**
     * 判断长图时相对屏幕高度的倍数
     */
    public static final double RATIO_THRESHOLD = 1.2;

    /**
     * 预览裁剪框的宽
     */
    public static final float CROP_WIDTH = 550;

    /**
     * 预览裁剪框的高
     */
    public static final float CROP_HEIGHT = 438;

    /**
     * 长图的最大高度
     */
    public static final int MAX_LONG_IMAGE_HEIGHT = 2000;

    /**
     * 被选中的图片路径
     */
    private static ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * 获取选中的图片集
     *
     * @return 那些被选中的图片
     */
    public static ArrayList<String> getSelectedPaths() {
        // Returns the live list, so changes made by the caller affect the shared selection.
        return selectedPaths;
    }

    /**
     * 覆盖选中列表
     *
     * @param paths 新的被选择文件
     */
    public static void replaceSelectedPaths(List<String> paths) {
        // The list is cleared before adding, so passing getSelectedPaths() itself leaves the
        // selection empty.
        resetSelectedPaths();
        selectedPaths.addAll(paths);
    }

    /**
     * 添加一个选中的路径
     *
     * @param path 需要添加的文件路径
     */
    public static void addSelectedPath(String path) {
        // Duplicates are kept; indexOfSelectedPath then reports only the first position.
        selectedPaths.add(path);
    }

    /**
     * 清空选择文件列表
     */
    private static void resetSelectedPaths() {
        selectedPaths.clear();
    }

    /**
     * 返回路径在选中列表中的位置
     */
    public static int indexOfSelectedPath(String path) {
        // Returns -1 when the path is not selected.
        return selectedPaths.indexOf(path);
    }

    /**
     * 清空已选择的图片
     */
    public static void clearSelectedPaths() {
        selectedPaths.clear();
    }

    public static final String KEY_FILE_PREFIX = "file://";

    public static final String KEY_IMAGES_CHECKED_STATE = "imagesCheckedState";
    public static final String KEY_CURRENT_ITEM = "currentItem";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_IMAGE_CAN_DEL = "imageCanDel";
    public static final String KEY_START_ALBUM_ACTIVITY = "startAlbumActivity";

    /**
     * 修改图片的显示大小为屏幕宽度上限（减掉外边距）
     */
    public static int setBitmapFitWidth(View view, Bitmap bitmap, int horizontalMargin) {
        // Scales uniformly so the width becomes screenWidth minus horizontalMargin. With a
        // 500x1000 bitmap, a 1080 screen and a margin of 80, the scale is 2, the result is
        // 1000x2000 and 2000 is returned. A null bitmap or a view that is not an ImageView returns
        // 0 and sets nothing.
        int height = 0;
        if (bitmap != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            final int originImageWidth = bitmap.getWidth(), originImageHeight = bitmap.getHeight();
            final int imageScaleWidth = DimenUtils.screenWidth - horizontalMargin;
            Matrix matrix = new Matrix();
            float scale = (float) imageScaleWidth / originImageWidth;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0,
                    0,
                    originImageWidth,
                    originImageHeight,
                    matrix,
                    true);
            imageView.setImageBitmap(bitmap);
            if (bitmap != null) {
                height = bitmap.getHeight();
            }
        }
        return height;
    }

    public static Bitmap scaleToScreenWidth(final Bitmap bitmap, final int expectedHeight) {
        Bitmap b = bitmap;
        if (bitmap != null) {
            final int originWidth = bitmap.getWidth(), originHeight = bitmap.getHeight();
            final int screenWidth = DimenUtils.screenWidth;
            Matrix matrix = new Matrix();
            // Width and height are scaled independently, so the aspect ratio is not kept; a null
            // bitmap is returned as null.
            matrix.postScale((float) screenWidth / originWidth, (float) expectedHeight / originHeight);
            b = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        }
        return b;
    }

    public static void fitImageViewHeight(View view, Bitmap bitmap, int horizontalMargin) {
        // Needs a non-null bitmap and an ImageView whose layout params are
        // RelativeLayout.LayoutParams; otherwise the casts or calls throw.
        final int originImageWidth = bitmap.getWidth(), originImageHeight = bitmap.getHeight();
        final int imageScaleWidth = DimenUtils.screenWidth - horizontalMargin;
        final int screenHeight = DimenUtils.screenHeight;
        ImageView imageView = (ImageView) view;
        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        Matrix matrix = new Matrix();
        float scale = (float) imageScaleWidth / originImageWidth;
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0,
                0,
                originImageWidth,
                originImageHeight,
                matrix,
                true);
        // When the scaled height reaches the target width, the top square is set on the view and
        // the view's height becomes that width. Shorter images do not reach setImageBitmap or the
        // height change here.
        if (bitmap.getHeight() >= imageScaleWidth) {
            //如果长图超长则裁剪一下
            imageView.setImageBitmap(
                    Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            imageScaleWidth));
            imageParam.height = imageScaleWidth;
        }
    }

    /**
     * 根据宽度裁剪图片
     */
    public static Bitmap cropLongImage(Bitmap bitmap, PictureMaskInfo maskInfo) {
        Matrix matrix = new Matrix();
        final int originWidth = bitmap.getWidth(), originHeight = bitmap.getHeight();
        // The long-picture flag is set only for images narrower in aspect than the screen; on a
        // 1920-high screen, long means taller than 2304 px. Wider images leave maskInfo unchanged.
        if (1f * originWidth / originHeight < 1f * DimenUtils.screenWidth / DimenUtils.screenHeight) {
            maskInfo.setLongPicture((double) originHeight > DimenUtils.screenHeight * RATIO_THRESHOLD);
        }
        int scaleWidth;
        // Images narrower than 48dp are scaled to 48dp and all others to 144dp, so a 100dp-wide
        // image is scaled up as well.
        if (MIN_SCALE_WIDTH > originWidth) {
            scaleWidth = MIN_SCALE_WIDTH;
        } else {
            scaleWidth = DEFAULT_SCALE_WIDTH;
        }
        float scale = (float) scaleWidth / originWidth;
        matrix.postScale(scale, scale);
        // At one pixel per dp, a 300x900 image scales by 0.48 to 144x432. That is not above 432
        // but is above 216, so the slice starts at (432 - 216) / 2 = 108.
        Bitmap source = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        bitmap = source;
        // Above twice the split height, keep the top slice. Between one and two split heights,
        // keep a centred slice. Otherwise the scaled bitmap is returned whole.
        if (source.getHeight() > SPLIT_HEIGHT * 2) {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), SPLIT_HEIGHT);
        } else if (source.getHeight() > SPLIT_HEIGHT) {
            bitmap = Bitmap.createBitmap(source, 0, (source.getHeight() - SPLIT_HEIGHT) / 2, source.getWidth(), SPLIT_HEIGHT);
        }
        return bitmap;
    }

    /**
     * 按照屏幕宽度等比缩放图片，超过给定高度时从顶部截取
     *
     * @param screenHeight 最大高度
     */
    public static Bitmap scaleToWidthWithMargin(Bitmap bitmap, int screenHeight) {
        Matrix matrix = new Matrix();
        int sourceWidth = bitmap.getWidth(), sourceHeight = bitmap.getHeight();
        // A zero-sized bitmap is returned as is, which avoids dividing by a zero width.
        if (sourceHeight <= 0 || sourceWidth <= 0) {
            return bitmap;
        }
        float scale = (float) DimenUtils.screenWidth / sourceWidth;
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap,
                0,
                0,
                sourceWidth,
                sourceHeight,
                matrix,
                true);
        // After scaling to the full screen width, a result taller than the limit keeps only its
        // top; a 540x2000 image on a 1080-wide screen becomes 1080x4000 and is cut to the limit.
        if (bitmap.getHeight() > screenHeight) {// 作为长图按屏高处理了
            bitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    screenHeight);
        }
        return bitmap;
    }

    /**
     * 将图片上下拼接
     *
     * @param longer true 按较宽的宽度拼接，false 按较窄的宽度拼接
     */
    public static Bitmap concatBitmaps(Bitmap bitmap1, Bitmap bitmap2, boolean longer) {
        int width;
        if (longer) {
            // Only one bitmap can differ from the chosen width, since the width is taken from one
            // of the two, so the if/else-if rescales at most one. With 200x100 and 400x300 and
            // longer set, the width is 400, the first becomes 400x200, and the result is 400x500.
            width = bitmap1.getWidth() > bitmap2.getWidth() ?
                    bitmap1.getWidth() : bitmap2.getWidth();
        } else {
            width = bitmap1.getWidth() < bitmap2.getWidth() ?
                    bitmap1.getWidth() : bitmap2.getWidth();
        }
        if (bitmap1.getWidth() != width) {
            bitmap1 = Bitmap.createScaledBitmap(bitmap1,
                    width,
                    (int) (1f * bitmap1.getHeight() / bitmap1.getWidth() * width),
                    false);
        } else if (bitmap2.getWidth() != width) {
            bitmap2 = Bitmap.createScaledBitmap(bitmap2,
                    width,
                    (int) (1f * bitmap2.getHeight() / bitmap2.getWidth() * width),
                    false);
        }
        int height = bitmap1.getHeight() + bitmap2.getHeight();
        // The output is always ARGB_8888, whatever the configs of the inputs.
        Bitmap extend = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(extend);
        Rect fromRect1 = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        Rect fromRect2 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        Rect toRect = new Rect(0, bitmap1.getHeight(), width, height);
        // The first bitmap is drawn at the origin at its own size; the second fills the band
        // starting at the first one's height.
        canvas.drawBitmap(bitmap1, fromRect1, fromRect1, null);
        canvas.drawBitmap(bitmap2, fromRect2, toRect, null);
        return extend;
    }

    /**
     * 延长底部图片
     *
     * @param height 用以延长底部延长的图片高度
     */
    public static Bitmap extendBitmapBottom(Bitmap bitmap, int height) {
        // The stretched row already has the source width, so concatBitmaps rescales neither part;
        // a 100-high image extended by 50 ends up 151 high, because the row itself adds one pixel.
        Bitmap bottomRow = stretchBottomRow(bitmap, height);
        return concatBitmaps(bitmap, bottomRow, true);
    }

    private static Bitmap extractBottomRow(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        Bitmap bottom = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bottom);
        // Copies only the last pixel row into a 1-pixel-high bitmap.
        Rect fromRect = new Rect(0, height - 1, width, height);
        Rect toRect = new Rect(0, 0, width, 1);
        canvas.drawBitmap(bitmap, fromRect, toRect, null);
        return bottom;
    }

    private static Bitmap stretchBottomRow(Bitmap bitmap, int stretchHeight) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        Bitmap bottom = extractBottomRow(bitmap);
        Matrix matrix = new Matrix();
        float[] src = new float[8];
        src[0] = 0;
        src[1] = 0;
        src[2] = width;
        src[3] = 0;
        src[4] = 0;
        src[5] = 1;
        src[6] = width;
        src[7] = 1;
        float[] dst = new float[8];
        dst[0] = 0;
        dst[1] = 0;
        dst[2] = width;
        dst[3] = 0;
        dst[4] = 0;
        dst[5] = stretchHeight + 1;
        dst[6] = width;
        dst[7] = stretchHeight + 1;
        // Four point pairs keep the top edge of the row fixed and move its bottom edge to
        // stretchHeight + 1, a pure vertical stretch of the single row.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        bottom = Bitmap.createBitmap(bottom, 0, 0, width, 1, matrix, true);
        return bottom;
    }

    /**
     * 判断在 Android 5.0 及以下系统中图片是否过高
     */
    public static boolean isOversizedBitmap(Bitmap bitmap) {
        // True only up to API level 21 (LOLLIPOP) and only for heights above 2000 pixels.
        return bitmap != null && Build.VERSION_CODES.LOLLIPOP >= Build.VERSION.SDK_INT && bitmap.getHeight() > MAX_LONG_IMAGE_HEIGHT;
    }

    /**
     * 截取屏幕快照
     */
    public static Bitmap captureScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        Bitmap bitmap = root.getDrawingCache();
        // The crop is made before the cache is disabled, because disabling it destroys the cached
        // bitmap that getDrawingCache returned.
        Bitmap target = cropScreenshotContent(bitmap);
        root.setDrawingCacheEnabled(false);
        return target;
    }

    /**
     * 提取屏幕快照中间预览部分
     */
    public static Bitmap cropScreenshotContent(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The whole snapshot is scaled to 550 px wide first, so the status bar offset is then
        // applied in scaled pixels. A 1080x1920 snapshot becomes about 550x978, and with a 60 px
        // status bar the slice starts at 60 and is min(438, 918) = 438 high.
        float scale = CROP_WIDTH / width;
        matrix.postScale(scale, scale);
        Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        target = Bitmap.createBitmap(target, 0, DimenUtils.statusBarHeight,
                target.getWidth(), Math.min((int) CROP_HEIGHT, target.getHeight() - DimenUtils.statusBarHeight));
        return target;
    }

    /**
     * 按屏幕宽度减去两侧边距等比缩放图片
     *
     * @param bitmap 待缩放的图片
     * @return 最终的结果
     */
    public static Bitmap cropToMaxHeight(Bitmap bitmap, int margin) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The margin is in dp for each side; on a 1080 px screen at density 3, a margin of 16
        // gives a target width of 1080 - 96 = 984.
        float scale = (float) (DimenUtils.screenWidth - DimenUtils.dpToPx(margin * 2)) / width;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 按边距缩放图片后再做效果处理
     *
     * @return 最终的结果
     */
    public static Bitmap applyBitmapEffect(Bitmap bitmap, int margin, int radius) {
        // The bitmap is scaled to the margin width first, and then BitmapEffects.apply runs with
        // radius.
        bitmap = cropToMaxHeight(bitmap, margin);
        return BitmapEffects.apply(bitmap, radius);
    }

    /**
     * 分割长图
     */
    public static ArrayList<Bitmap> splitIntoSegments(Bitmap bitmap) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int height = bitmap.getHeight();
        // Segments are half a screen high, and the count rounds up: on a 1920 screen, a 2500-high
        // image gives segments of 960, 960 and 580.
        int everyPartHeight = DimenUtils.screenHeight / 2;
        int bWidth = bitmap.getWidth();
        //先算出分割的段数
        int part;
        if (height % everyPartHeight == 0) {
            part = height / everyPartHeight;
        } else {
            part = height / everyPartHeight + 1;
        }

        Bitmap tempBitmap = null;
        // An image no taller than one segment, including exactly one segment high, is returned as
        // a single-element list holding the original bitmap.
        if (height > everyPartHeight) {
            for (int i = 0; i < part; i++) {
                if (i != part - 1) {
                    tempBitmap = Bitmap.createBitmap(bitmap, 0, i * everyPartHeight, bWidth, everyPartHeight);
                } else {
                    // The last segment takes the remainder, which for an exact multiple is a full
                    // segment, so 1920 splits into two of 960.
                    tempBitmap = Bitmap.createBitmap(bitmap, 0, i * everyPartHeight, bWidth, height - i * everyPartHeight);
                }
                bitmaps.add(tempBitmap);
            }
        } else {//若不够分一段则直接添加
            bitmaps.add(bitmap);
        }

        return bitmaps;
    }
}
