package com.jalrevo.moerfinance.research.monitoring.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * A rendered tag (a view drawn into a bitmap) shown inline after a headline, on the text's bottom line.
 */
public class HeadlineIconSpan extends ImageSpan {

    public HeadlineIconSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, ImageSpan.ALIGN_BOTTOM);
    }
}
