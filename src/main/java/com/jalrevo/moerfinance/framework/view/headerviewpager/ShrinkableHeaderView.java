package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header of a {@link HeaderViewPager} that shrinks as the pager scrolls it away; a plain
 * container for the header's views.
 */
public class ShrinkableHeaderView extends FrameLayout {

    public ShrinkableHeaderView(Context context) {
        super(context);
    }

    public ShrinkableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
