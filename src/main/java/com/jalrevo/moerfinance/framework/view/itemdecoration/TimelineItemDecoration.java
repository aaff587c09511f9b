/*
 * Draws a vertical timeline in a left gutter beside each RecyclerView item. getItemOffsets shifts
 * every item right by timelineWidth and gives each item after position 0 a 1 px top gap. For each
 * attached child, onDraw paints a white gutter rectangle, a line from the item's top down to the
 * node icon, the icon centered vertically and lifted by iconOffsetY, and a line from the icon down
 * to the item's bottom. The constructor decodes the default icon and scales it to a square of
 * twice iconRadius. topOffset is written in getItemOffsets and read in onDraw, so lines reach up
 * into the gap only after layout has run.
 */
package com.jalrevo.moerfinance.framework.view.itemdecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;

public class TimelineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 画笔相关变量。
     */
    private Paint paint;
    // 节点图标的纵向偏移量
    private float iconOffsetY;
    /**
     * Half the icon's side; also sets where the upper line stops and the lower line starts around
     * the icon.
     */
    private float iconRadius;
    private Bitmap iconBitmap;
    private int lineColor;
    private float timelineWidth; // 时间轴的宽度
    private float topOffset; // 非首条目顶部的间距

    public TimelineItemDecoration(Context context) {
        // onDraw sets this color on the shared paint itself before each line and icon.
        this.lineColor = Color.RED;

        this.paint = new Paint();

        paint.setAntiAlias(true); // 设置画笔抗锯齿

        this.timelineWidth = context.getResources().getDimension(R.dimen.gap_48);
        this.iconRadius = context.getResources().getDimension(R.dimen.gap_8);
        this.iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.jalrevo.pay.R.drawable.ic_default_rect);
        // The cast binds before the multiply: a radius of 8.6 gives 8 * 2 = 16 px.
        this.iconBitmap = Bitmap.createScaledBitmap(iconBitmap, (int) iconRadius * 2, (int) iconRadius * 2, false);
    }

    /**
     * 将时间轴颜色应用到画笔。
     */
    private void applyLineColor() {
        paint.setColor(lineColor);
    }


    /*
     *  方法区
     */

    /**
     * 在左侧为时间轴预留位置，非首条目顶部留出间距。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no top gap, so the timeline starts flush with the list top.
        if(position != 0) {
            outRect.top = 1;
            // Shared with onDraw; once set it stays 1 for every later item.
            topOffset = 1;
        }
        // The gutter width is truncated to whole pixels.
        outRect.left = (int) timelineWidth;
    }

    /**
     * 在条目正常绘制完成后，绘制时间轴背景、连线及节点图标。
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            // Extends the line up through the 1 px gap so that consecutive items' segments join.
            float lineTop = view.getTop() - topOffset;
            if(position == 0){
                lineTop = view.getTop();
            }

            float lineLeft = parent.getPaddingLeft();
            float lineBottom = view.getBottom();
            float lineRight = parent.getWidth() - parent.getPaddingRight();
            float centerX = lineLeft + timelineWidth / 2;
            // For example, lineTop 99 and lineBottom 200 give centerY 149.5.
            float centerY = lineTop + (lineBottom - lineTop)/2;

            // With centerY 150, iconRadius 8 and iconOffsetY 0, the upper line ends at 142, the
            // icon spans 142 to 158 and the lower line starts at 158.
            float connectingLineStop = centerY - iconRadius - iconOffsetY; // 上方连线止于图标顶部
            paint.setColor(Color.WHITE);
            // Covers only the gutter width, not the full item width.
            c.drawRect(lineLeft, lineTop, lineLeft + timelineWidth, lineBottom, paint);
            paint.setColor(lineColor);
            c.drawLine(centerX, lineTop, centerX, connectingLineStop, paint);
            c.drawBitmap(iconBitmap, centerX - iconRadius, centerY - iconRadius - iconOffsetY, paint);
            c.drawLine(centerX, centerY + iconRadius  - iconOffsetY, centerX, lineBottom, paint);

        }
    }

    public TimelineItemDecoration setTimelineWidth(int timelineWidth) {
        this.timelineWidth = timelineWidth;
        return this;
    }

    public TimelineItemDecoration setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
        return this;
    }

    public TimelineItemDecoration setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
        return this;
    }

    public TimelineItemDecoration setIconOffsetY(float iconOffsetY) {
        this.iconOffsetY = iconOffsetY;
        return this;
    }

    /**
     * The decoded bitmap is drawn at its decoded size, without the scaling the constructor
     * applies.
     */
    public TimelineItemDecoration setIconResource(Resources resources, int resId) {
        this.iconBitmap = BitmapFactory.decodeResource(resources, resId);
        return this;
    }

    /**
     * Copies lineColor into the shared paint.
     */
    public void refresh() {
        applyLineColor();
    }


}
