/*
 * Paints a fixed-height band in color12 below every item of a RecyclerView. getItemOffsets
 * reserves that height under each item, and onDraw fills the reserved gap for each attached child
 * across the full list width.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

/**
 * 动态列表的项目分割线
 */
public class DynamicDivider extends RecyclerView.ItemDecoration {
    private int dividerHeight = DimenUtils.dpToPx(10.0F);
    private Paint paint;

    public DynamicDivider(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.color12));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int width = parent.getWidth();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The band starts at the child's bottom edge and has the reserved height, so with a 30
            // px height a child ending at y 300 gets a band from 300 to 330.
            c.drawRect(0, top, width, top + dividerHeight, paint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }
}
