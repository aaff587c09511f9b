package com.jalrevo.function.image.config;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Display options of an image request: placeholder and error images, disk cache strategy, scale
 * type, rounded corners or circle crop. Each setter returns this, so options are built in a chain.
 */
public class ImageOptions {

    private static final int SCALE_FIT_CENTER = 1;
    private static final int SCALE_CENTER_CROP = 2;
    private static final int SCALE_CENTER_INSIDE = 3;

    private int placeholder;
    private int error;
    private DiskCacheStrategy diskCacheStrategy;
    private int scaleType;
    private int roundRadius;
    private boolean rounded;
    private boolean circleCrop;
    private DecodeFormat decodeFormat;

    public ImageOptions placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageOptions error(int resId) {
        this.error = resId;
        return this;
    }

    public ImageOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    /**
     * 1 fits the image inside the view, 2 crops it to fill the view, 3 fits it inside without
     * enlarging it; 0 leaves it as the view's own scale type shows it.
     */
    public ImageOptions scaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Rounds the corners with the given radius in pixels.
     */
    public ImageOptions roundRadius(int radius) {
        this.roundRadius = radius;
        this.rounded = radius > 0;
        return this;
    }

    /**
     * 1 decodes in full colour (ARGB_8888), 0 in the smaller RGB_565.
     */
    public ImageOptions setQuality(int quality) {
        this.decodeFormat = quality == 0 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        return this;
    }

    public ImageOptions circleCrop() {
        this.circleCrop = true;
        return this;
    }

    public int getError() {
        return error;
    }

    public ImageOptions cornerRadius(int radius) {
        this.roundRadius = radius;
        return this;
    }

    public ImageOptions roundCorners() {
        this.rounded = true;
        return this;
    }

    /**
     * Copies every option set on the other onto this one.
     */
    public ImageOptions apply(ImageOptions other) {
        if (other == null) return this;
        if (other.placeholder != 0) placeholder = other.placeholder;
        if (other.error != 0) error = other.error;
        if (other.diskCacheStrategy != null) diskCacheStrategy = other.diskCacheStrategy;
        if (other.scaleType != 0) scaleType = other.scaleType;
        if (other.rounded) {
            rounded = true;
            roundRadius = other.roundRadius;
        }
        if (other.circleCrop) circleCrop = true;
        if (other.decodeFormat != null) decodeFormat = other.decodeFormat;
        return this;
    }

    /**
     * The Glide request options these options stand for.
     */
    @SuppressWarnings("unchecked")
    public RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) options = options.placeholder(placeholder);
        if (error != 0) options = options.error(error);
        if (diskCacheStrategy != null) options = options.diskCacheStrategy(diskCacheStrategy);
        if (decodeFormat != null) options = options.format(decodeFormat);
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (scaleType == SCALE_FIT_CENTER) {
            transformations.add(new FitCenter());
        } else if (scaleType == SCALE_CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (scaleType == SCALE_CENTER_INSIDE) {
            transformations.add(new CenterInside());
        }
        if (circleCrop) {
            transformations.add(new CircleCrop());
        } else if (rounded && roundRadius > 0) {
            transformations.add(new RoundedCorners(roundRadius));
        }
        if (!transformations.isEmpty()) {
            options = options.transform(transformations.toArray(new Transformation[0]));
        }
        return options;
    }
}
