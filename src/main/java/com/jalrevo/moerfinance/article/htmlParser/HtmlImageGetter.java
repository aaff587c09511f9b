/*
 * Supplies drawables for the img sources of HTML shown in a TextView. Sources starting with "http"
 * get an empty placeholder at once while ImageLoadUtils fetches the bitmap. When the bitmap
 * arrives, the placeholder takes on the scaled drawable and its size, and the text is set again so
 * its spans are measured anew. Other sources are parsed as URIs and decoded on the spot through
 * HtmlDrawableHelper.
 */
package com.jalrevo.moerfinance.article.htmlParser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

/**
 * Image getter for HTML shown in a TextView: local images are decoded at once, network images are
 * loaded in the background and the text view is laid out again when they arrive.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public HtmlImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source == null) {
            return null;
        }
        // The "http" prefix matches https sources as well.
        if (source.startsWith("http")) {
            final ImageHolder holder = new ImageHolder();
            ImageLoadUtils.loadImage(source, new com.jalrevo.function.image.config.ImageLoader.ImageListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    Drawable drawable = HtmlDrawableHelper.toDrawable(bitmap, context.getResources());
                    if (drawable != null) {
                        holder.drawable = drawable;
                        holder.setBounds(drawable.getBounds());
                        // Setting the same text again makes the view lay the image span out at the
                        // bounds just copied. Without it the placeholder keeps its first, empty
                        // size.
                        textView.setText(textView.getText());
                    }
                }

                @Override
                public void onDrawableLoaded(Drawable placeholder) {
                }
            });
            return holder;
        }
        try {
            return HtmlDrawableHelper.toDrawable(HtmlDrawableHelper.loadBitmap(context, context.getContentResolver(), Uri.parse(source)),
                    context.getResources());
        } catch (Exception e) {
            // Any failure to open or decode the local image gives null.
            return null;
        }
    }

    /**
     * Stands in for a network image until it has loaded.
     */
    private static class ImageHolder extends BitmapDrawable {

        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the loaded drawable has been put in place.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
