/*
 * A ViewPager that pages vertically by swapping each touch event's X and Y before handing a copy
 * to ViewPager's horizontal logic. A page transformer cancels the horizontal slide and moves pages
 * along Y instead. Interception is decided separately, from the vertical drag direction and from
 * whether the current scrollable container held by a HeaderScrollHelper is at its top or bottom.
 * Three transformers are provided, and the constructor sets DefaultTransformer.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;

/**
 * ViewPager是使用水平滚动。
 * VerticalViewPager是ViewPager的子类，使它的子元素垂直滚动。
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Y of the previous event seen by onInterceptTouchEvent, in this view's coordinates, used to
     * find each move's direction.
     */
    private int lastTouchY;

    private HeaderScrollHelper scrollContainer = new HeaderScrollHelper();

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The transformer turns the horizontal slide into a vertical one
        setPageTransformer(true, new DefaultTransformer());
        // Disable the overscroll drawing
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Hands the container to the helper that onInterceptTouchEvent asks for isTop and isBottom.
     */
    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollContainer) {

        this.scrollContainer.setCurrentScrollableContainer(scrollContainer);

    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     * 交换触摸的X和Y坐标
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Scales each coordinate into the other axis's range: on a 1080x1920 view, a touch at
        // (108, 1440) becomes (810, 192), so a vertical drag reads as a horizontal one.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted;

        // A copy is swapped so that ViewPager can track the gesture without changing ev, whose
        // original Y is read next; the value super returns is not used.
        super.onInterceptTouchEvent(swapXY(MotionEvent.obtain(ev)));

        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // A positive deltaY means the finger moved down since the previous event.
                int deltaY = y - lastTouchY;

                // 向下滑动且内容在顶部，或向上滑动且内容在底部时拦截
                if ((deltaY > 0 && scrollContainer.isTop()) || (deltaY < 0 && scrollContainer.isBottom())) {
                    intercepted = true;
                } else {
                    intercepted =false;
                }


                break;
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                intercepted = false;
        }

        // Updated on every action, including down, so the first move is measured from the
        // touch-down point.
        lastTouchY = y;

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drag itself goes to ViewPager as a swapped copy, so pages follow the vertical finger
        // motion.
        return super.onTouchEvent(swapXY(MotionEvent.obtain(ev)));
    }


    public class DefaultTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Alpha fades with distance from the centre: position 0.25 or -0.25 gives 0.75, while
            // 1 and anything at or beyond -1 give 0.
            view.setAlpha(0 <= position && position <= 1 ? 1 - position : -1 < position && position < 0 ? position + 1 : 0);

            // Cancels ViewPager's own horizontal offset of position times width, then shifts the
            // page by the same fraction of its height, so at 0.25 it sits a quarter page below.
            view.setTranslationX(view.getWidth() * -position);
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        }

    }

    public class StackTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Only pages at negative positions move vertically, so the page being left slides up
            // while pages at 0 or above stay in place.
            view.setTranslationX(view.getWidth() * -position);
            // Counteract the default slide transition,下滑
            view.setTranslationY(position < 0 ? view.getHeight() * position : 0);
        }

    }

    public class ZoomOutTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale that a leaving page shrinks to.
         */
        private static final float MIN_SCALE = 0.9f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            float alpha = 0;
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                // Shrinks with distance but never below MIN_SCALE: position -0.05 gives 0.95, and
                // -0.5 gives 0.9.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                float vertMargin = pageHeight * (1 - scaleFactor) / 2f;

                float horzMargin = pageWidth * (1 - scaleFactor) / 2f;

                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2f);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2f);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fades from 1 at position 0 toward 0 as position nears -1; positions at or below
                // -1 or above 1 keep alpha 0.
                alpha = 1 + position;
            }

            view.setAlpha(alpha);

            // Counteract the default slide transition滑动
            view.setTranslationX(view.getWidth() * -position);

            // Counteract the default slide transition下滑
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        }

    }

}
