package com.jalrevo.moerfinance.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * Effects drawn onto a bitmap: rounded corners.
 */
public class BitmapEffects {

    /**
     * A copy of the bitmap with its corners rounded by radius dp; radius 0 gives the bitmap itself.
     */
    public static Bitmap apply(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float px = DimenUtils.dpToPx(radius);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), px, px, paint);
        return output;
    }
}
