package com.jalrevo.moerfinance.framework.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One handpicked item of a marquee.
 */
public class HandpickView extends LinearLayout {

    /** Told when the item view at position comes into sight in its marquee. */
    public interface OnItemUpdateListener {
        void onItemUpdate(View view, int position);
    }

    public HandpickView(Context context) {
        super(context);
    }

    public HandpickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
