/*
 * Collects one image request's settings through chained calls, then builds and runs it on Glide.
 * with() resolves the context, falling back to the remembered application context when given null.
 * Display options build up in an ImageOptions, while size, bitmap mode, cross-fade and listener
 * are kept here. into() and fetch() both turn these into RequestOptions through requestOptions(),
 * which adds the size limits. A listener or asBitmap() makes into() decode to a Bitmap.
 * clearMemory() and clearDiskCache() work on Glide's shared caches through the remembered
 * application context.
 */
package com.jalrevo.function.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jalrevo.function.image.config.ImageOptions;

/**
 * Builds one image request in a chain (options, url, size, listener) and runs it on Glide when it
 * is put into a view ({@link #into(ImageView)}) or fetched as a bitmap ({@link #fetch}).
 */
public class ImageLoader extends com.jalrevo.function.image.config.ImageLoader {

    /**
     * Null only when with() got null and no context had been remembered before; fetch checks for
     * this case.
     */
    private final Context context;
    private final ImageOptions options = new ImageOptions();
    private String url;
    private boolean asBitmap;
    private boolean crossFade;
    /**
     * For maxWidth, maxHeight, width and height, 0 means not set; only positive values change the
     * request.
     */
    private int maxWidth;
    private int maxHeight;
    private int width;
    private int height;
    /**
     * Setting a listener makes into() decode a Bitmap even without asBitmap(), so the listener can
     * receive one.
     */
    private ImageListener listener;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(resolve(context));
    }

    /**
     * Merges the given options: only the values set on them overwrite these, and a null argument
     * changes nothing.
     */
    public ImageLoader apply(ImageOptions imageOptions) {
        options.apply(imageOptions);
        return this;
    }

    public ImageLoader placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public ImageLoader error(int resId) {
        options.error(resId);
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy);
        return this;
    }

    /**
     * cornerRadius only records the radius; corners are rounded only after roundCorners() too. For
     * example, cornerRadius(8).roundCorners() rounds by 8 px, while cornerRadius(8) alone leaves
     * the image unchanged.
     */
    public ImageLoader cornerRadius(int radius) {
        options.cornerRadius(radius);
        return this;
    }

    public ImageLoader roundCorners() {
        options.roundCorners();
        return this;
    }

    public ImageLoader crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    public ImageLoader asBitmap() {
        this.asBitmap = true;
        return this;
    }

    public ImageLoader maxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageLoader maxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader listener(ImageListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the image in the view. With no url, the view's current image is shown again with the
     * options (corners, crop) applied to it.
     */
    public void into(final ImageView view) {
        // Glide.with(view) ties the request to the view's host lifecycle and cancels any earlier
        // request into the same view.
        RequestManager manager = Glide.with(view);
        Object model = url;
        // With no url, the view's current drawable becomes the model, so the options are applied
        // again to what is already shown. If there is neither, null is passed to Glide as the
        // model.
        if (url == null && view.getDrawable() != null) {
            model = view.getDrawable();
        }
        if (asBitmap || listener != null) {
            RequestBuilder<Bitmap> request = manager.asBitmap().load(model).apply(requestOptions());
            if (crossFade) request = request.transition(BitmapTransitionOptions.withCrossFade());
            if (listener != null) {
                request = request.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object m, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onDrawableLoaded(errorDrawable(view.getContext()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object m, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onBitmapLoaded(resource);
                        return false;
                    }
                });
            }
            request.into(view);
        } else {
            RequestBuilder<Drawable> request = manager.load(model).apply(requestOptions());
            if (crossFade) request = request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(view);
        }
    }

    /**
     * Loads the image as a bitmap without a view and hands it to the listener; a failed load hands
     * the error drawable (or null) to it instead.
     */
    public void fetch(final ImageListener imageListener) {
        // Posting keeps the listener on the main thread, as on a normal load, and keeps the
        // callback asynchronous.
        if (context == null) {
            // no context was ever given: nothing can load, so the request fails at once
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    imageListener.onDrawableLoaded(null);
                }
            });
            return;
        }
        // The request runs against the stored context's lifecycle, often the application context,
        // so it is not cancelled when a screen goes away.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url).apply(requestOptions());
        if (crossFade) request = request.transition(BitmapTransitionOptions.withCrossFade());
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageListener.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                imageListener.onDrawableLoaded(errorDrawable);
            }

            // Nothing is held here, because the bitmap is handed straight to the listener.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Glide requires clearMemory on the main thread. If no context was ever remembered, nothing
     * happens.
     */
    public static void clearMemory() {
        Context context = resolve(null);
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * Disk cache is cleared off the main thread, as Glide requires.
     */
    public static void clearDiskCache() {
        final Context context = resolve(null);
        if (context == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private RequestOptions requestOptions() {
        // A fresh RequestOptions is built on each call from the options gathered so far.
        RequestOptions requestOptions = options.toRequestOptions();
        // An exact size needs both sides positive. For example, resize(200, 100) forces 200x100,
        // while resize(200, 0) falls through to the max limits, if any are set.
        if (width > 0 && height > 0) {
            requestOptions = requestOptions.override(width, height);
        } else if (maxWidth > 0 || maxHeight > 0) {
            // bounded on the sides given, never enlarged
            requestOptions = requestOptions
                    .override(maxWidth > 0 ? maxWidth : Target.SIZE_ORIGINAL, maxHeight > 0 ? maxHeight : Target.SIZE_ORIGINAL)
                    .downsample(DownsampleStrategy.CENTER_INSIDE);
        }
        return requestOptions;
    }

    /**
     * The resource is read with the view's context, so view-specific resources apply; with no
     * error image set, the listener gets null.
     */
    private Drawable errorDrawable(Context viewContext) {
        int error = options.getError();
        return error != 0 ? viewContext.getResources().getDrawable(error) : null;
    }
}
