package com.jalrevo.moerfinance.framework.view.bouncecircle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a message list in which an unread badge is dragged off to mark its chat read;
 * the list's adapter hands it to the badges it binds.
 */
public class BounceCircle extends FrameLayout {

    public BounceCircle(Context context) {
        super(context);
    }

    public BounceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
