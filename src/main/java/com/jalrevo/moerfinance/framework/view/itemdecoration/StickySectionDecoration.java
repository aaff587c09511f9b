/*
 * Draws section headers for RecyclerView items, using a SectionProvider that maps each adapter
 * position to a SectionItem. getItemOffsets reserves headerHeight above the first item of a
 * section and itemGap above every other item. In inline mode onDraw paints each header into that
 * reserved band, under the items. In overlay mode onDrawOver paints headers on top of the items
 * and pins the topmost child's header to the top padding. Both paths share drawHeader and the
 * paints that preparePaints sets up; text color, background color and text size reach the paints
 * only through refresh(). refresh() must also run before the first draw, because drawHeader reads
 * fontMetrics, which is assigned there.
 */
package com.jalrevo.moerfinance.framework.view.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;

public class StickySectionDecoration extends RecyclerView.ItemDecoration {

    /**
     *  分组信息提供者。
     */
    private SectionProvider sectionProvider;
    /**
     * 画笔相关变量。
     */
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Paint.FontMetrics fontMetrics;

    /**
     * 以下为参数配置项。
     */
    private boolean drawOverlay; //是否为悬浮条模式
    /**
     * Added to the text x position in drawHeader; it stays 0 unless setTextMarginLeft is called.
     */
    private int textMarginLeft; //文字左边距，对齐条目item text
    private int headerHeight; //组标题高度
    private int itemGap; //组间距


    /*
     * 以下为状态相关变量区
     */
    private float textOffsetX;      // 分组文字绘制位置偏移;
    private int textColor;
    private int backgroundColor;
    private float textSize;

    /**
     *
     * @param context 上下文
     * @param drawAsOverlay 是悬浮模式还是内联模式
     * @param sectionProvider 组标题的提供者
     */
    public StickySectionDecoration(Context context, boolean drawAsOverlay, SectionProvider sectionProvider) {
        // These defaults, black text on a yellow background, are only applied to the paints when
        // refresh() copies them.
        this.textColor = Color.BLACK;
        this.backgroundColor = Color.YELLOW;

        this.sectionProvider = sectionProvider;
        this.drawOverlay = drawAsOverlay;

        this.textPaint = new TextPaint();
        this.backgroundPaint = new Paint();

        // Dimension offsets are whole pixels, so textSize, although a float, starts truncated to
        // an integer pixel size.
        this.itemGap = context.getResources().getDimensionPixelOffset(R.dimen.gap_2);
        this.headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.gap_40);
        this.textSize = context.getResources().getDimensionPixelOffset(R.dimen.text_22);
    }

    /**
     * 构造方法。
     *
     * @param context 上下文;
     * @param sectionProvider 分组信息Provider;
     */
    public StickySectionDecoration(Context context, SectionProvider sectionProvider) {
        // The two-argument form always selects overlay mode.
        this(context, true, sectionProvider);
    }

    /**
     * 根据需要准备画笔、字符串等资源。
     */
    private void preparePaints() {
        // 若组标题的高度小于文字高度时，取文字高度作为组标题的高度，防止文字绘制不全
        headerHeight = (int) Math.max(headerHeight, textSize);
        // For example, with headerHeight 30 and textSize 36 the header becomes 36 px tall; because
        // the max is written back into headerHeight, a later smaller text size does not shrink it
        // again.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // 计算绘制文本时的Y坐标偏移。
        fontMetrics = textPaint.getFontMetrics();

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
    }


    /*
     *  方法区
     */

    /**
     * 为了给条目留足空间，需要在绘制前预留位置给组标题及组间距。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view being removed this can be RecyclerView.NO_POSITION (-1), and that value is
        // passed to the provider unchanged.
        int position = parent.getChildAdapterPosition(view);
        // Without a provider the rect keeps the all-zero offsets set by super.
        if (null != sectionProvider) {
            SectionItem section = sectionProvider.getSection(position);
            // A null section is treated like a non-first item and gets only itemGap.
            if (null != section && section.isFirstInSection()) {
                outRect.top = headerHeight;
            } else {
                outRect.top = itemGap;
            }
        }
    }

    /**
     * 在条目正常绘制完成后，绘制组标题和间距。
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Inline headers are drawn beneath the item views, inside the band that getItemOffsets
        // left above view.getTop().
        if (!drawOverlay) {
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);
                if (null != sectionProvider) {
                    SectionItem section = sectionProvider.getSection(position);
                    // On this path the provider must return a non-null SectionItem for every
                    // attached child.
                    if (section.isFirstInSection()) {
                        drawHeader(c, section,
                                parent.getPaddingLeft(),
                                view.getTop() - headerHeight,
                                parent.getWidth() - parent.getPaddingRight(),
                                view.getTop());
                    }
                }
            }
        }
    }

    /**
     * 在条目被绘制完成后，绘制悬浮层的组标题及间距。
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (drawOverlay) {
            drawStickyHeaders(c, parent);
        }
    }

    /**
     * 绘制屏幕上面的组标题。
     */
    private void drawStickyHeaders(Canvas c, RecyclerView parent) {
        // Children are visited in layout order, so index 0 is the topmost attached child.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            if (null != sectionProvider) {
                SectionItem section = sectionProvider.getSection(position);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // 将首条目外其他条目若有组标题就悬浮绘制出来
                if (i != 0) {
                    if (section.isFirstInSection()) {
                        drawHeader(c, section, left,
                                view.getTop() - headerHeight, right, view.getTop());
                    }
                } else {
                    // 首条目比较特殊，始终在顶部绘制其所属的组标题；
                    // 若首条目是组内最后一条，组标题随其底部被向上推出
                    int top = parent.getPaddingTop();
                    if (section.isLastInSection()) {
                        // For example, with paddingTop 0, headerHeight 40 and the last item of the
                        // section ending at y=25, bottom is -15, so the header is drawn from -15
                        // to 25 and slides up with the item.
                        int bottom = view.getBottom() - headerHeight;
                        top = bottom < top ? bottom : top;
                    }
                    // The pinned header is drawn first, so a following section's header drawn
                    // later in the loop covers it wherever they overlap.
                    drawHeader(c, section, left, top, right, top + headerHeight);
                }
            }
        }
    }

    /**
     * 绘制出一个组标题，包括组标题背景及文字。
     */
    private void drawHeader(Canvas c, SectionItem section, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        float x = left + textOffsetX + textMarginLeft;
        // Baseline from the header bottom: for example, bottom 40, ascent -20 and descent 5 give
        // 40 - 5 + (-15)/2 = 27.5.
        float y = bottom - fontMetrics.descent + (textPaint.ascent() + textPaint.descent()) / 2;
        c.drawText(section.getTitle(), x, y, textPaint);
    }

    public SectionProvider getSectionProvider() {
        return sectionProvider;
    }

    public void setSectionProvider(SectionProvider sectionProvider) {
        this.sectionProvider = sectionProvider;
    }

    /**
     * getItemOffsets and drawing use this value directly, but the next refresh() raises it again
     * if it is below textSize.
     */
    public StickySectionDecoration setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    public StickySectionDecoration setItemGap(int gap) {
        this.itemGap = gap;
        return this;
    }

    /**
     * Colors and text size are only copied into the paints by refresh().
     */
    public StickySectionDecoration setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public StickySectionDecoration setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public StickySectionDecoration setTextMarginLeft(int marginLeft) {
        this.textMarginLeft = marginLeft;
        return this;
    }

    public StickySectionDecoration setTitle(String title) {
        return this;
    }


    public StickySectionDecoration setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Reapplies the configured colors and size to the paints; call it after the setters and before
     * the list draws.
     */
    public void refresh() {
        preparePaints();
    }

    /**
     * Queried for every attached child in each offset and draw pass, possibly with NO_POSITION.
     */
    public interface SectionProvider {
        /**
         * 获取position对应的组信息。
         */
        SectionItem getSection(int position);

    }

}
