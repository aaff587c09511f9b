package com.jalrevo.moerfinance.research.monitoring.detail.span;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * An icon drawn inline in text, aligned as verticalAlignment says (ImageSpan.ALIGN_BOTTOM or
 * ALIGN_BASELINE).
 */
public class DrawableIconSpan extends ImageSpan {

    public DrawableIconSpan(Context context, int drawableRes, int verticalAlignment) {
        super(context, drawableRes, verticalAlignment);
    }
}
