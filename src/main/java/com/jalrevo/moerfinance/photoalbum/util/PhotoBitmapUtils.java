package com.jalrevo.moerfinance.photoalbum.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Bitmap steps for a picture shown in a shaped frame (a chat bubble): scale it for its view, crop
 * it to the mask's size, and cut it to the mask's shape.
 */
public class PhotoBitmapUtils {

    /**
     * The bitmap scaled, keeping its proportions, to the width the view is laid out with; unchanged
     * when the view has no fixed width.
     */
    public static Bitmap scaleToView(Bitmap bitmap, ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : view.getWidth();
        if (width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap scaled to cover the mask and cropped to the mask's size around its center.
     */
    public static Bitmap fitToMask(Bitmap mask, Bitmap bitmap) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        int scaledW = Math.max(w, Math.round(bitmap.getWidth() * scale));
        int scaledH = Math.max(h, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        return Bitmap.createBitmap(scaled, (scaledW - w) / 2, (scaledH - h) / 2, w, h);
    }

    /**
     * The bitmap cut to the opaque part of the mask (both of the same size).
     */
    public static Bitmap maskBitmap(Bitmap mask, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }
}
