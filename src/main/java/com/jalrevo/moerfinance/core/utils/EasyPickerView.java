/*
 * Renders a vertical wheel picker that draws a list of strings around a centre row and lets the
 * user drag, fling or tap to change the selected entry. Touch moves and Scroller steps feed
 * offsetY. notifyScrollChanged turns offsetY into a whole-row count (scrollItems) and reports
 * intermediate picks. settleScroll snaps to the nearest row, folds scrollItems into currentIndex
 * and resets the scroll state. onDraw reads currentIndex, scrollItems and offsetY to place, scale
 * and fade each row, and it draws nothing until setDataList has supplied entries.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.caibuluo.app.R;

import java.util.ArrayList;
import java.util.List;

public class EasyPickerView extends View {
    private List<String> dataList = new ArrayList();
    private int textSize;
    private int textColor;
    private int selectedTextColor;
    private float zoomFactor;
    private float unselectedAlpha;
    private int visibleCount;
    private int centerX;
    private int centerY;
    private int itemSpacing;
    /**
     * Vertical drag distance in pixels since the last settle; it is positive when the finger moved
     * down, which brings earlier entries to the centre.
     */
    private float offsetY;
    private float downY;
    private TextPaint textPaint;
    private int itemHeight;
    private float maxTextWidth;
    private int contentWidth;
    private int contentHeight;
    /**
     * Whole rows passed by the current drag or scroll, truncated toward zero; the centred entry is
     * currentIndex - scrollItems until settleScroll folds it in.
     */
    private int scrollItems;
    /**
     * Value of offsetY when a Scroller run starts; computeScroll adds the Scroller position to it
     * because both fling and startScroll here start from 0.
     */
    private float flingStartOffset;
    /**
     * Entry at the centre as of the last settle; dragging and scrolling leave it unchanged until
     * settleScroll runs.
     */
    private int currentIndex;
    private boolean isLoop;
    private boolean isDragging = false;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Distance settleScroll adds to offsetY to land exactly on a row boundary; resetScrollState
     * clears it again within the same call.
     */
    private float residualOffset;
    private EasyPickerView.OnScrollChangedListener scrollListener;

    public EasyPickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each second argument is the default used when the attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EasyPickerView, defStyleAttr, 0);
        this.textSize = a.getDimensionPixelSize(R.styleable.EasyPickerView_easypickerview_h_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, this.getResources().getDisplayMetrics()));
        this.textColor = a.getColor(R.styleable.EasyPickerView_easypickerview_d_textColor, Color.BLACK);
        this.selectedTextColor = a.getColor(R.styleable.EasyPickerView_easypickerview_c_selectedTextColor, this.textColor);
        this.itemSpacing = a.getDimensionPixelSize(R.styleable.EasyPickerView_easypickerview_g_itemSpacing, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.getResources().getDisplayMetrics()));
        this.zoomFactor = a.getFloat(R.styleable.EasyPickerView_easypickerview_e_zoomFactor, 2.0F);
        this.unselectedAlpha = a.getFloat(R.styleable.EasyPickerView_easypickerview_f_unselectedAlpha, 0.4F);
        this.isLoop = a.getBoolean(R.styleable.EasyPickerView_easypickerview_b_isLoop, true);
        this.visibleCount = a.getInteger(R.styleable.EasyPickerView_easypickerview_a_visibleCount, 3);
        a.recycle();
        this.textPaint = new TextPaint();
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setAntiAlias(true);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // Row height at the base text size; zoomed rows in onDraw still use this plus itemSpacing
        // as their pitch.
        this.itemHeight = (int) (fm.bottom - fm.top);
        this.scroller = new Scroller(context);
        this.minFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMaximumFlingVelocity();
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Leaves room for the widest entry at full zoom, because the centred row is drawn at
        // zoomFactor times the text size; maxTextWidth is known only after setDataList, which
        // requests a new layout.
        this.contentWidth = (int) (this.maxTextWidth * this.zoomFactor + (float) this.getPaddingLeft() + (float) this.getPaddingRight());
        // 1073741824 is the value of MeasureSpec.EXACTLY, so an exact parent size is used as given
        // and any other mode takes the content width.
        int measuredWidth = widthMode == 1073741824 ? widthSize : this.contentWidth;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // One row pitch per visible row, not counting padding; for example, itemHeight 50,
        // itemSpacing 20 and visibleCount 3 give 210 pixels.
        this.contentHeight = this.itemHeight * this.visibleCount + this.itemSpacing * this.visibleCount;
        int measuredHeight = heightMode == 1073741824 ? heightSize : this.contentHeight + this.getPaddingTop() + this.getPaddingBottom();
        this.centerX = measuredWidth / 2;
        this.centerY = measuredHeight / 2;
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent chain not to intercept this gesture, so a scrolling parent cannot take
        // over vertical drags meant for the wheel.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 用户轻触屏幕。
                // A touch during a fling or smooth scroll stops it and snaps to the nearest row
                // first, so the new drag starts from offsetY 0 rather than from a half-finished
                // scroll.
                if (!this.scroller.isFinished()) {
                    this.scroller.forceFinished(true);
                    this.settleScroll();
                }

                this.downY = event.getY();
                break;

            case MotionEvent.ACTION_UP: // 手指松开。
                int velocity = this.getScrollYVelocity();
                int minVelocity = this.minFlingVelocity;
                // Release speed is damped to two thirds before the threshold check, so 3000 px/s
                // becomes 2000; only a speed still above the system minimum flings.
                velocity = velocity * 2 / 3;
                if (Math.abs(velocity) > minVelocity) { // 速度大于最小滑动速度，触发 fling 滚动。
                    this.flingStartOffset = this.offsetY;
                    // The fling has unbounded limits, and computeScroll adds its position to
                    // flingStartOffset so the wheel carries on from where the finger left it.
                    this.scroller.fling(0, 0, 0, velocity, 0, 0, -2147483647, 2147483647);
                    this.invalidate();
                } else {
                    this.settleScroll();
                }

                // 如果不是拖拽事件，则根据点击的位置，平滑滚动选项。
                if (!this.isDragging) {
                    // A tap without dragging in the top third moves one row toward earlier
                    // entries, a tap in the bottom third moves one row toward later ones, and the
                    // middle third does nothing. This runs after the settle above, so
                    // smoothScrollTo starts from a snapped position.
                    if (this.downY < (float) (this.contentHeight / 3)) {
                        this.smoothScrollBy(-1);
                    } else if (this.downY > (float) (this.contentHeight * 2 / 3)) {
                        this.smoothScrollBy(1);
                    }
                }

                this.isDragging = false;
                this.recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_MOVE: // 手指滑动。
                this.offsetY = event.getY() - this.downY;
                // Once the movement passes the touch slop, the touch counts as a drag until
                // release, which also suppresses the tap handling in ACTION_UP.
                if (this.isDragging || (float) this.touchSlop < Math.abs(this.offsetY)) {
                    this.isDragging = true;
                    this.notifyScrollChanged();
                }
        }

        return true;
    }

    private void trackVelocity(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    private int getScrollYVelocity() {
        // Units of 1000 give pixels per second, capped at the system maximum fling velocity.
        this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
        return (int) this.velocityTracker.getYVelocity();
    }

    protected void onDraw(Canvas canvas) {
        if (this.dataList != null && this.dataList.size() > 0) {
            int clipLeft = this.centerX - this.contentWidth / 2;
            int clipTop = this.centerY - this.contentHeight / 2;
            int clipRight = this.centerX + this.contentWidth / 2;
            int clipBottom = this.centerY + this.contentHeight / 2;
            canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            int listSize = this.dataList.size();
            int offsetHeight = this.itemHeight + this.itemSpacing;
            // One extra row is drawn beyond each half of the visible count, so rows sliding in
            // during a scroll are already present; visibleCount 3 draws i from -2 to 2, and the
            // clip hides the overflow.
            int drawCount = this.visibleCount / 2 + 1;

            for (int i = -drawCount; i <= drawCount; ++i) {
                // A positive scrollItems moves earlier entries to the centre, matching a downward
                // drag.
                int index = this.currentIndex - this.scrollItems + i;
                if (this.isLoop) {
                    if (index < 0) {
                        // Wraps negative indexes to the end of the list; with size 5, -1 gives 0 %
                        // 5 + 4 = 4 and -2 gives -1 + 4 = 3.
                        index = (index + 1) % this.dataList.size() + this.dataList.size() - 1;
                    } else if (index > this.dataList.size() - 1) {
                        index %= this.dataList.size();
                    }
                }

                // Without looping, rows past either end are skipped and leave blank space.
                if (index >= 0 && index < listSize) {
                    // Only the remainder of offsetY within one row pitch is applied here, because
                    // the whole rows are already counted in scrollItems.
                    int drawY = (int) ((float) this.centerY + (float) (i * offsetHeight) + this.offsetY % (float) offsetHeight);
                    // progress is 1 at the centre and drops by 1 per pitch of distance; with
                    // zoomFactor 2 and unselectedAlpha 0.4, the centre row gets scale 2 and alpha
                    // 1, and a row half a pitch away gets scale 1.5 and alpha 0.7.
                    float progress = 1.0F - 1.0F * (float) Math.abs(drawY - this.centerY) * 1.0F / (float) offsetHeight;
                    float scale = 1.0F + (this.zoomFactor - 1.0F) * progress;
                    float alpha = this.unselectedAlpha;
                    if (this.zoomFactor != 1.0F) {
                        alpha += (1.0F - this.unselectedAlpha) * ((scale - 1.0F) / (this.zoomFactor - 1.0F));
                    }
                    // Only a row whose alpha comes out exactly 1, as at the exact centre when
                    // zoomFactor is not 1, takes the selected colour.
                    this.textPaint.setColor((double) alpha == 1.0D ? this.selectedTextColor : this.textColor);
                    this.textPaint.setTextSize((float) this.textSize * scale);
                    this.textPaint.setAlpha((int) (255.0F * alpha));
                    Paint.FontMetrics fm = this.textPaint.getFontMetrics();
                    String text = this.dataList.get(index);
                    float textWidth = this.textPaint.measureText(text);
                    float drawX = (float) this.centerX - textWidth / 2.0F;
                    // ascent is negative and descent positive, so subtracting their average puts
                    // the middle of the glyphs on drawY.
                    float baseLineY = (float) drawY - (fm.ascent + fm.descent) / 2.0F;
                    canvas.drawText(text, drawX, baseLineY, this.textPaint);
                }
            }
        }

    }

    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Each Scroller step moves offsetY and reports row changes, and the final step snaps
            // through settleScroll.
            this.offsetY = this.flingStartOffset + (float) this.scroller.getCurrY();
            if (!this.scroller.isFinished()) {
                this.notifyScrollChanged();
            } else {
                this.settleScroll();
            }
        }

    }

    private void notifyScrollChanged() {
        // The cast truncates toward zero, so with a pitch of 60, offsetY 130 gives 2 rows and -130
        // gives -2.
        int scrollSteps = (int) (this.offsetY / (float) (this.itemHeight + this.itemSpacing));
        // Without looping, reaching past either end ends the scroll at once and snaps back;
        // wrapIndex then clamps the index into the list.
        if (!this.isLoop && (this.currentIndex - scrollSteps < 0 || this.currentIndex - scrollSteps >= this.dataList.size())) {
            this.settleScroll();
        } else {
            if (this.scrollItems != scrollSteps) {
                this.scrollItems = scrollSteps;
                if (this.scrollListener != null) {
                    this.scrollListener.onItemChanged(this.wrapIndex(-this.scrollItems));
                }
            }

            this.postInvalidate();
        }
    }

    private void settleScroll() {
        int itemOffset = this.itemHeight + this.itemSpacing;
        // Rounds to the nearest row; with a pitch of 60 and offsetY 160, scrollItems is 2 and the
        // remainder 40 exceeds 30, so it becomes 3, while at offsetY 130 the remainder 10 keeps it
        // at 2.
        if (this.offsetY % (float) itemOffset > 0.5F * (float) itemOffset) { // 滚动了半个 item 的高度，换下一个
            ++this.scrollItems;
        } else if (this.offsetY % (float) itemOffset < -0.5F * (float) itemOffset) { // 滚动了半个 item 的高度，换上一个
            --this.scrollItems;
        }

        this.currentIndex = this.wrapIndex(-this.scrollItems);
        // For offsetY 130, scrollItems 2 and a pitch of 60, this is 120 - 130 = -10.
        this.residualOffset = (float) (this.scrollItems * itemOffset) - this.offsetY;
        this.offsetY += this.residualOffset;
        // With no data there is no item to report (currentIndex is then -1).
        if (this.scrollListener != null && !this.dataList.isEmpty()) {
            this.scrollListener.onItemSettled(this.currentIndex);
        }

        this.resetScrollState();
        this.postInvalidate();
    }

    private int wrapIndex(int offset) {
        // In loop mode the index wraps around the list; otherwise it is clamped into the list
        // range.
        int index = this.currentIndex + offset;
        if (this.isLoop && !this.dataList.isEmpty()) {
            if (index < 0) {
                index = (index + 1) % this.dataList.size() + this.dataList.size() - 1;
            } else if (index > this.dataList.size() - 1) {
                index %= this.dataList.size();
            }
        } else if (index < 0) {
            index = 0;
        } else if (index > this.dataList.size() - 1) {
            index = this.dataList.size() - 1;
        }

        return index;
    }

    private void resetScrollState() {
        this.offsetY = 0.0F;
        this.flingStartOffset = 0.0F;
        this.scrollItems = 0;
        this.residualOffset = 0.0F;
    }

    public void setDataList(List<String> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        // maxTextWidth is measured at the base text size and only ever grows; onMeasure uses it
        // for the wrap-content width.
        if (dataList != null && dataList.size() > 0) {
            int size = dataList.size();

            for (int i = 0; i < size; ++i) {
                String data = dataList.get(i);
                float width = this.textPaint.measureText(data);
                if (width > this.maxTextWidth) {
                    this.maxTextWidth = width;
                }
            }

            // Non-empty data restarts the selection at the first entry.
            this.currentIndex = 0;
        }

        this.requestLayout();
        this.invalidate();
    }

    public int getCurIndex() {
        // During a drag or scroll this already reflects the rows passed so far, not just the
        // settled currentIndex.
        return this.wrapIndex(-this.scrollItems);
    }

    public void smoothScrollTo(int index) {
        if (index >= 0 && index < this.dataList.size() && this.currentIndex != index) {
            if (!this.scroller.isFinished()) {
                this.scroller.forceFinished(true);
            }

            // Snapping first zeroes offsetY and flingStartOffset, so the Scroller position alone
            // gives the new offset.
            this.settleScroll();
            int itemHeight = this.itemHeight + this.itemSpacing;
            int delta;
            if (!this.isLoop) {
                delta = (this.currentIndex - index) * itemHeight;
            } else {
                // 循环模式下选择较短的滚动方向
                int indexDiff = this.currentIndex - index;
                int absDelta = Math.abs(indexDiff) * itemHeight;
                // The other way round the loop covers size - |diff| rows; with size 10, current 1
                // and target 8, diff is -7, so 3 rows beats 7 and delta is +3 pitches, stepping 1,
                // 0, 9, 8.
                int loopDelta = itemHeight * (this.dataList.size() - Math.abs(indexDiff));
                if (indexDiff > 0) {
                    delta = absDelta < loopDelta ? absDelta : -loopDelta;
                } else {
                    delta = absDelta < loopDelta ? -absDelta : loopDelta;
                }
            }

            // Runs for 500 ms; computeScroll reads the Scroller during redraws, and the final step
            // settles on the target.
            this.scroller.startScroll(0, 0, 0, delta, 500);
            this.invalidate();
        }
    }

    public void smoothScrollBy(int offset) {
        // The target comes from the settled currentIndex; without looping it is clamped, so at
        // either end it equals the current index and nothing moves.
        this.smoothScrollTo(this.wrapIndex(offset));
    }

    public void setOnScrollChangedListener(EasyPickerView.OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        /**
         * Called during a drag or scroll when the centred entry changes, with that entry's list
         * index.
         */
        void onItemChanged(int index);

        void onItemSettled(int index);
    }
}
