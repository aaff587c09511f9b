/*
 * Wraps the app's image loader so callers can show a URL in an ImageView or get a bitmap through a
 * listener. Each call picks an ImageOptions preset that sets the placeholder, the error image,
 * corner rounding and disk caching. Presets are static and shared: some are built when the class
 * loads, some are built lazily on first use, and rounded presets are cached per radius in a
 * SparseArray. Other helpers work on Bitmaps directly: they re-encode an image from a Uri back to
 * its file and show it, or shrink a bitmap toward a target size. The pause, resume and clear
 * methods act on the loader as a whole.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrevo.function.image.ImageRequests;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载工具类
 */
public class ImageLoadUtils {

    /**
     * 存放根据尺寸实例化的 option
     */
    private static final SparseArray<com.jalrevo.function.image.config.ImageOptions> optionsCache = new SparseArray<com.jalrevo.function.image.config.ImageOptions>(3);

    /**
     * These four presets are null until their private getter first runs; after that the getter
     * returns the same instance to every later caller.
     */
    private static com.jalrevo.function.image.config.ImageOptions largePortraitOptions;
    private static com.jalrevo.function.image.config.ImageOptions smallPortraitOptions;
    private static com.jalrevo.function.image.config.ImageOptions launcherOptions;
    private static com.jalrevo.function.image.config.ImageOptions medalOptions;

    /**
     * Sets only automatic disk caching, with no placeholder or error image; displayCached uses it.
     */
    private static final com.jalrevo.function.image.config.ImageOptions diskCacheOptions = new com.jalrevo.function.image.config.ImageOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    // 设置banner默认背景图片
    private static final com.jalrevo.function.image.config.ImageOptions bannerOptions = new com.jalrevo.function.image
            .config.ImageOptions()
            .placeholder(R.drawable.default_banner)
            .error(R.drawable.default_banner);

    // 方型的图片
    private static final com.jalrevo.function.image.config.ImageOptions defaultRectOptions = new com.jalrevo.function.image
            .config.ImageOptions()
            .placeholder(R.drawable.ic_default_rect)
            .error(R.drawable.ic_default_rect)
            .scaleType(2);

    /**
     * Has no effect: loading takes its context from each ImageView, from the Context passed in, or
     * from ImageDefaults.appContext.
     */
    public static void init(Context context) {
        // 无需初始化
    }

    /**
     * Returns a banner preset with corners rounded by size. It is created on the first call for
     * that value and returned unchanged afterwards, so two calls with 8 share one object. Each
     * distinct size adds one entry to optionsCache.
     */
    public static com.jalrevo.function.image.config.ImageOptions getSizedOptions(int size) {
        if (optionsCache.get(size) == null) {
            com.jalrevo.function.image.config.ImageOptions options = new com.jalrevo.function.image.config.ImageOptions()
                    .placeholder(R.drawable.default_banner)
                    .error(R.drawable.default_banner)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .roundRadius
                            (size);
            optionsCache.put(size, options);
        }
        return optionsCache.get(size);
    }

    /**
     * 设置默认勋章图片
     *
     * @return {@link com.jalrevo.function.image.config.ImageOptions}
     */
    private static com.jalrevo.function.image.config.ImageOptions getMedalOptions() {
        if (medalOptions == null) {
            medalOptions = new com.jalrevo.function.image.config.ImageOptions()
                    .placeholder(R.drawable.user_medal_default)
                    .error(R.drawable.user_medal_default);
        }
        return medalOptions;
    }

    /**
     * 设置大头像默认图片
     *
     * @return {@link com.jalrevo.function.image.config.ImageOptions}
     */
    private static com.jalrevo.function.image.config.ImageOptions getLargePortraitOptions() {
        // Corner radius is 4dp converted to pixels by DimenUtils. The small-portrait preset uses
        // 2dp, so the two differ only in rounding.
        if (largePortraitOptions == null) {
            largePortraitOptions = new com.jalrevo.function.image.config.ImageOptions()
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .roundRadius(DimenUtils.dpToPx(4f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return largePortraitOptions;
    }

    /**
     * 设置小头像默认图片
     *
     * @return {@link com.jalrevo.function.image.config.ImageOptions}
     */
    private static com.jalrevo.function.image.config.ImageOptions getSmallPortraitOptions() {
        if (smallPortraitOptions == null) {
            smallPortraitOptions = new com.jalrevo.function.image.config.ImageOptions()
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .roundRadius(DimenUtils.dpToPx(2f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return smallPortraitOptions;
    }

    /**
     * 设置Launcher页面默认图片
     *
     * @return {@link com.jalrevo.function.image.config.ImageOptions}
     */
    private static com.jalrevo.function.image.config.ImageOptions getLauncherOptions() {
        // Crops to a circle, so the launcher icon shows as a circle whatever the source shape.
        if (launcherOptions == null) {
            launcherOptions = new com.jalrevo.function.image.config.ImageOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return launcherOptions;
    }


    /**
     * 保存裁剪之后的图片数据
     */
    public static void saveBitmapAndShow(final Context context, final Uri source, final ImageView show) {
        // If the Uri cannot be opened or decoded, this returns without writing to disk or changing
        // the view.
        Bitmap bitmap = loadBitmapFromUri(context, source);

        if (bitmap == null) return;
        // Re-encodes in memory as JPEG at quality 100, so the file written below holds JPEG data
        // whatever the source format was.
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        // 把图片压缩到内存中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, boas);

        FileOutputStream fos = null;
        try {
            // The Uri is resolved to a file path; a null or empty path skips both the write and
            // the display.
            String newPath = UriUtils.getPathFromUri(context, source);
            if (!TextUtils.isEmpty(newPath)) {
                fos = new FileOutputStream(newPath);
                fos.write(boas.toByteArray());
                // 加载本地图片
                ImageLoadUtils.displayLargePortrait("file://" + newPath, show);
            }

        } catch (IOException e) {
            // A write failure is only logged and the display call is skipped, so the view keeps
            // its previous image.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the write throws; an error while
            // closing is logged too.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件中加载Bitmap
     *
     * @param context 上下文
     * @param source  源文件
     */
    private static Bitmap loadBitmapFromUri(Context context, Uri source) {
        // Stays null when the Uri cannot be opened; BitmapFactory.decodeStream also returns null
        // for data it cannot decode.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(source);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 加载勋章图片
     *
     * @param url    图片url地址
     * @param holder 绑定ImageView
     */
    public static void displayMedal(String url, ImageView holder) {
        // Medals use the medal default as placeholder and error image, with a crossfade and no
        // rounding or cache setting.
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(getMedalOptions())
                .crossFade(true)
                .load(url)
                .into(holder);
    }


    public static void displayLargePortrait(String url, ImageView holder) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(getLargePortraitOptions())
                .crossFade(true)
                .load(url)
                .into(holder);
    }

    public static void displaySmallPortrait(String url, ImageView holder) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(getSmallPortraitOptions())
                .crossFade(true)
                .load(url)
                .into(holder);
    }

    public static void displayLauncher(String url, ImageView holder) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(getLauncherOptions())
                .crossFade(true)
                .load(url)
                .into(holder);
    }


    /**
     * Passes a null Context to the loader and hands the decoded bitmap to the listener instead of
     * to a view.
     */
    public static void loadImage(String imageUrl, com.jalrevo.function.image.config.ImageLoader.ImageListener listener) {
        com.jalrevo.function.image.loader.ImageLoader.with((Context) null)
                .asBitmap()
                .load(imageUrl)
                .crossFade(true)
                .fetch(listener);
    }

    /**
     * Equivalent to displayPortrait(url, holder).
     */
    public static void displayDefault(String url, ImageView holder) {
        displayPortrait(url, holder, false);
    }

    /**
     * When large is true the call goes through displayLargePortrait; otherwise the same
     * large-portrait preset is applied inline, with crossFade set after load.
     */
    public static void displayPortrait(String url, ImageView holder, boolean large) {
        if (large) {
            displayLargePortrait(url, holder);
        }else{
            com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                    .apply(getLargePortraitOptions())
                    .load(url)
                    .crossFade(true)
                    .into(holder);
        }
    }

    public static void displayPortrait(String url, ImageView holder) {
        displayPortrait(url, holder, false);
    }

    /**
     * This overload shows the image in the view with the square preset. The loadImage overload
     * that takes a listener fetches a bitmap instead.
     */
    public static void loadImage(String url, ImageView holder) {
        displayDefaultRect(url, holder);
    }

    /**
     * Holds back the loads of the app's requests, e.g. while a list is flung.
     */
    public static void pauseLoading() {
        // Does nothing while ImageDefaults.appContext is still null, so a call made before it is
        // set has no effect.
        if (com.jalrevo.function.image.config.ImageDefaults.appContext != null) {
            ImageRequests.with(com.jalrevo.function.image.config.ImageDefaults.appContext).pauseRequests();
        }
    }

    public static void resumeLoading() {
        // Uses the same null check on ImageDefaults.appContext as pauseLoading.
        if (com.jalrevo.function.image.config.ImageDefaults.appContext != null) {
            ImageRequests.with(com.jalrevo.function.image.config.ImageDefaults.appContext).resumeRequests();
        }
    }

    /**
     * Square preset: ic_default_rect as placeholder and error image, plus the preset's scale type.
     */
    public static void displayDefaultRect(String url, ImageView holder) {
        displayWithOptions(url, holder, defaultRectOptions);
    }

    /**
     * A new options object is built on every call and sets only a placeholder, so these options
     * give no error image.
     */
    public static void displayWithPlaceholder(String url, ImageView holder, int placeholderRes) {
        com.jalrevo.function.image.config.ImageOptions options = new com.jalrevo.function.image.config.ImageOptions()
                .placeholder(placeholderRes);
        displayWithOptions(url, holder, options);
    }

    /**
     * The same resource serves as placeholder and error image. The options are built fresh on each
     * call and applied here directly, not through displayWithOptions.
     */
    public static void displayWithPlaceholderAndError(String url, ImageView holder, int placeholderRes) {
        com.jalrevo.function.image.config.ImageOptions options = new com.jalrevo.function.image.config.ImageOptions()
                .placeholder(placeholderRes)
                .error(placeholderRes);
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(options)
                .load(url)
                .crossFade(true)
                .into(holder);
    }

    /**
     * 显示默认banner图片，有监听回调
     *
     * @param imageUrl 网络图片
     * @param holder   显示的ImageView
     * @param listener 回调接口
     */
    public static void loadIntoView(Context context, String imageUrl, ImageView holder, com.jalrevo.function.image
            .config.ImageLoader.ImageListener listener) {
        // Uses the Context passed in rather than the view's own. The banner default is the
        // placeholder, and the listener is attached while the request still targets the view.
        com.jalrevo.function.image.loader.ImageLoader.with(context)
                .placeholder(R.drawable.default_banner)
                .load(imageUrl)
                .listener(listener)
                .crossFade(true)
                .into(holder);
    }

    public static void loadBitmap(Context context, String imageUrl, com.jalrevo.function.image.config.ImageLoader
            .ImageListener listener) {
        com.jalrevo.function.image.loader.ImageLoader.with(context)
                .placeholder(R.drawable.default_banner)
                .load(imageUrl)
                .crossFade(true)
                .fetch(listener);
    }

    public static void loadBitmapWithSize(Context context, String imageUrl, int maxWidth, com.jalrevo.function.image
            .config.ImageLoader.ImageListener listener) {
        // Same as loadBitmap, except that maxWidth is also passed to the request before loading.
        com.jalrevo.function.image.loader.ImageLoader.with(context)
                .placeholder(R.drawable.default_banner)
                .maxWidth(maxWidth)
                .load(imageUrl)
                .crossFade(true)
                .fetch(listener);
    }

    public static void displayWithOptions(String url, ImageView holder, com.jalrevo.function.image.config.ImageOptions options) {
        displayWithOptionsAndSize(url, holder, options, 0);
    }

    /**
     * A size of 0 applies the options unchanged; displayWithOptions always passes 0. Any other
     * value goes to both placeholder and error after the options are applied, so it is used as a
     * drawable resource id, not as a pixel size.
     */
    public static void displayWithOptionsAndSize(String url, ImageView holder, com.jalrevo.function.image.config.ImageOptions options, int size) {
        if (size == 0) {
            com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                    .apply(options)
                    .load(url)
                    .crossFade(true)
                    .into(holder);
        } else {
            com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                    .apply(options)
                    .placeholder(size)
                    .error(size)
                    .load(url)
                    .crossFade(true)
                    .into(holder);
        }

    }

    /**
     * Uses the square preset and passes both bounds to the request; unlike the other display
     * methods, it sets no crossfade.
     */
    public static void displayWithSize(String imageUrl, ImageView holder, int maxWidth, int maxHeight) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(defaultRectOptions)
                .maxWidth(maxWidth)
                .maxHeight(maxHeight)
                .load(imageUrl)
                .into(holder);
    }


    public static void displayBanner(String imageUrl, ImageView holder) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(bannerOptions)
                .crossFade(true)
                .load(imageUrl)
                .into(holder);
    }

    public static void displayCached(String imageUrl, ImageView holder) {
        com.jalrevo.function.image.loader.ImageLoader.with(holder.getContext())
                .apply(diskCacheOptions)
                .crossFade(true)
                .load(imageUrl)
                .into(holder);
    }

    public static void loadBitmapAsync(Context context, String url, final com.jalrevo.function.image.config.ImageLoader
            .ImageListener listener) {
        // Goes through ImageRequests directly, with resolveContext supplying the app context when
        // context is null. The listener is referenced only in onResourceReady, so only a
        // successful load reaches it; a failure produces no callback.
        ImageRequests.with(resolveContext(context))
                .asBitmap()
                .error(R.drawable.article_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onBitmapLoaded(resource);
                    }
                });
    }

    private static Context resolveContext(Context context) {
        // Returns the given context, or ImageDefaults.appContext when it is null; that field can
        // itself still be null, as the checks in pauseLoading show.
        return context == null ? com.jalrevo.function.image.config.ImageDefaults.appContext : context;
    }

    public static void loadArticleIcon(final Context context, final ImageView holder, String url, final com.jalrevo
            .function.image.config.ImageLoader.ImageListener listener) {
        // The loaded bitmap goes only to the listener, never into holder, so the listener must
        // show it. Holder is set directly only for the start and failure states below.
        ImageRequests.with(resolveContext(context))
                .asBitmap()
                .placeholder(R.drawable.article_default_icon)
                .error(R.drawable.article_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // While loading, holder shows the placeholder, which is the article
                        // default icon.
                        holder.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        // On failure, holder shows the error drawable, which is the same article
                        // default icon.
                        holder.setImageDrawable(placeholder);
                    }
                });
    }

    public static void loadSizedBitmap(Context context, View target, String url, com.jalrevo.function.image.config.ImageLoader.ImageListener listener) {
        // Reads the target's measured size at call time, so the view should already be laid out;
        // before layout both values are 0.
        com.jalrevo.function.image.loader.ImageLoader.with(context)
                .asBitmap()
                .resize(target.getMeasuredWidth(), target.getMeasuredHeight())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .fetch(listener);
    }

    public static void clearMemoryCache() {
        com.jalrevo.function.image.loader.ImageLoader.clearMemory();
    }

    public static void clearDiskCache() {
        com.jalrevo.function.image.loader.ImageLoader.clearDiskCache();
    }

    public static Bitmap compressToSize(Bitmap originalBitmap, double expectSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Whole kilobytes by integer division, so a 1500-byte encoding counts as 1.
        int size = baos.toByteArray().length / 1024;
        if (size > expectSize) {
            // Scaling both sides by 1/sqrt(rate) divides the pixel count by rate. For example, 400
            // KB with expectSize 100 gives rate 4 and sqrt 2, so a 2000x1000 bitmap becomes
            // 1000x500. The size is measured once and not measured again after scaling.
            double rate = size / expectSize;
            double sqrt = Math.sqrt(rate);
            double width = originalBitmap.getWidth() / sqrt;
            double height = originalBitmap.getHeight() / sqrt;
            originalBitmap = scaleBitmap(originalBitmap, width, height);

        }
        // At or below expectSize, the same bitmap passed in is returned unchanged.
        return originalBitmap;
    }

    /**
     * Scales the bitmap to targetWidth by targetHeight pixels. Each factor is target divided by
     * current, so 1000 down to 500 gives 0.5.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double targetWidth, double targetHeight) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The factors apply to the whole source rectangle, so the output is targetWidth by
        // targetHeight after rounding to whole pixels.
        matrix.postScale((float) targetWidth / w, (float) targetHeight / h);
        // true turns on filtering for smoother scaling, and the result is a new Bitmap returned to
        // the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
    }

    public static void displayRounded(ImageView imageView, int roundedCornerRadius) {
        // Uses the view's own context and sets roundedCornerRadius through cornerRadius before
        // roundCorners, then targets the view.
        com.jalrevo.function.image.loader.ImageLoader.with(imageView.getContext())
                .cornerRadius(roundedCornerRadius)
                .roundCorners()
                .into(imageView);
    }
}
