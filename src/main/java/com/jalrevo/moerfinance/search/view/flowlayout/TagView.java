package com.jalrevo.moerfinance.search.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame a TagFlowLayout puts each of its adapter's tag views in.
 */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }

    /**
     * The adapter's view inside this frame.
     */
    public View getTagView() {
        return getChildAt(0);
    }
}
