/*
 * Extends RecyclerView with a height cap read from its own styleable; when the cap is positive,
 * measuring lets the list shrink to fit its content but never grow past the cap. Built without
 * attributes, the cap stays 0 and measuring is left unchanged.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockchange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;

/**
 * 可通过属性限制最大高度的recyclerview
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Reads the styleable's first attribute as a pixel dimension, defaulting to 0; the cast
        // drops the fraction, so 120.6px becomes 120.
        maxHeight = (int) array.getDimension(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int finalHeightSpec;
        if (maxHeight > 0) {
            // The AT_MOST spec replaces whatever height spec the parent passed, even an exact one.
            finalHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            finalHeightSpec = heightSpec;
        }
        super.onMeasure(widthSpec, finalHeightSpec);
    }
}
