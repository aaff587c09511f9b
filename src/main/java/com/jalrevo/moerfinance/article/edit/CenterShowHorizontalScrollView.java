package com.jalrevo.moerfinance.article.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of items (the sections of an article being edited) that can bring an item to its
 * middle. Items are added in order; index is the item's section number, -1 for a spacer.
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout items;

    public CenterShowHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(View item, int index) {
        items.addView(item);
    }

    /**
     * Scrolls so that the item's middle sits in the middle of the strip (as far as the strip can scroll).
     */
    public void scrollToCenter(View item) {
        smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
    }
}
