/*
 * Places children left to right and wraps to a new line when the next child's margin box would
 * pass the width minus horizontal padding. Each line is aligned to the start, center or end by the
 * gravity attribute. An optional last-line attribute caps the number of lines. onMeasure counts
 * lines and records endTagIndex, the last child to place. onLayout, which must follow a measure
 * pass, positions only children up to that index and rebuilds the per-line lists that subclasses
 * can read.
 */
package com.jalrevo.moerfinance.search.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的流式布局，可以实现靠左、靠右、居中对齐方式
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * Parallel lists rebuilt on each layout: index i holds line i's children, its tallest
     * margin-box height and its summed width.
     */
    protected java.util.List<java.util.List<View>> lines = new java.util.ArrayList<>();
    protected java.util.List<Integer> lineHeights = new java.util.ArrayList<>();
    protected java.util.List<Integer> lineWidths = new java.util.ArrayList<>();
    private List<View> currentLine = new ArrayList<>();

    private static final String TAG = "FlowLayout";
    private static final int DEFAULT_VALUE = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_END = 1;

    /**
     * -1 means start alignment, GRAVITY_CENTER centers each line and GRAVITY_END right-aligns it.
     */
    private int gravity;
    /**
     * When set, measuring stops once this many lines have been closed; -1 means no limit.
     */
    private int lastLine;
    private int endTagIndex = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.search_TagFlowLayout);
        // An absent attribute yields DEFAULT_VALUE, -1.
        gravity = typedArray.getInt(R.styleable.search_TagFlowLayout_search_tag_gravity, DEFAULT_VALUE);
        lastLine = typedArray.getInt(R.styleable.search_TagFlowLayout_search_last_line, DEFAULT_VALUE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        int childWidth, childHeight;
        int maxTotalWidth = 0;//最大宽度
        int maxTotalHeight = 0;//所有行的高度和
        int maxWidth = 0;//当前行的宽度
        int maxHeight = 0;//当前行的高度
        int lines = 0;
        // The last child to place, until a line limit stops earlier; none when there are no children.
        endTagIndex = count - 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped, but a GONE last child still closes and counts the current
            // line.
            if(child.getVisibility() == View.GONE){
                if (i == count - 1) {
                    maxTotalWidth = Math.max(maxWidth, maxTotalWidth);
                    maxTotalHeight += maxHeight;
                    endTagIndex = i ;
                    lines++;
                    if (isLastLine(lines)){
                        break;
                    }
                }
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            childWidth = child.getMeasuredWidth() + params.leftMargin
                    + params.rightMargin;
            childHeight = child.getMeasuredHeight() + params.topMargin
                    + params.bottomMargin;
            if (maxWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                maxTotalWidth = Math.max(maxTotalWidth, maxWidth);
                maxTotalHeight += maxHeight;
                maxWidth = childWidth;
                maxHeight = childHeight;
                endTagIndex = i ;
                lines++;
                // 达到最后一行
                if (isLastLine(lines)){
                    endTagIndex = i -1;
                    break;
                }
            } else {
                maxWidth += childWidth;
                maxHeight = Math.max(maxHeight, childHeight);
            }
            // The final child closes the open line and adds its size to the totals.
            if (i == count - 1) {
                maxTotalWidth = Math.max(maxWidth, maxTotalWidth);
                maxTotalHeight += maxHeight;
                endTagIndex = i ;
                lines++;
                if (isLastLine(lines)){
                    break;
                }
            }
        }
        int modeW = sizeWidth;
        int modeH = sizeHeight;
        // AT_MOST and UNSPECIFIED wrap to the measured content plus padding.
        if (modeWidth != MeasureSpec.EXACTLY) {
            modeW = maxTotalWidth + getPaddingLeft() + getPaddingRight();
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            modeH = maxTotalHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(modeW, modeH);
    }

    /**
     * Last child index onLayout will place, or -1 when there are no children.
     */
    public int getEndTagIndex() {
        return endTagIndex;
    }

    private boolean isLastLine(int lines) {
        // DEFAULT_VALUE turns the line cap off.
        return lastLine!=DEFAULT_VALUE&&lastLine==lines;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onLayout can run many times, so the line lists and currentLine are rebuilt from scratch.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int lineWidth = 0;
        int lineHeight = 0;

        int width = getWidth();
        // Children after endTagIndex are never laid out, which enforces the line cap from
        // onMeasure.
        int childCount = getEndTagIndex() + 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Uses the same wrap rule as onMeasure, but against the actual width from getWidth.
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);
                lineWidth = 0;
                // The new line starts with this child's height; its width is added just below.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }
        // Closes the last line, which is empty when no child was placed.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            if(gravity != DEFAULT_VALUE) {
                switch (gravity) {
                    case GRAVITY_CENTER:
                        // Example: width 300, line width 200, padding 10 gives left = 50 + 10 =
                        // 60. For GRAVITY_END the same numbers give 300 − 200 − 10 = 90.
                        left = (width - lineWidth) / 2 + getPaddingLeft();
                        break;
                    case GRAVITY_END:
                        left = width - lineWidth - getPaddingRight();
                        break;
                }
            } else {
                left = getPaddingLeft();
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                // Advances by the child's full margin box, so the next child's left margin adds to
                // this one's right margin.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // The next line starts below this line's tallest margin box.
            top += lineHeight;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams. All three
        // generators here supply that type, whether params come from XML, a default, or existing
        // params.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
