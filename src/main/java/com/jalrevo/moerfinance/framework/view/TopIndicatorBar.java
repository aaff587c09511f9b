package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles over a ViewPager. The selected title takes the selected colour and a line
 * under it follows the pager as it scrolls; a click on a title turns the pager to that page.
 * Without a pager a click only selects the tab and reports it to the TabChangeListener.
 */
public class TopIndicatorBar extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** Pager events passed on from the bound ViewPager. */
    public interface PagerScrollListener {
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageSelected(int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    public interface TabChangeListener {
        void onTabChanged(int index);
    }

    public interface TitleClickListener {
        void onTitleClick(View v, int position, int currentPosition);
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private HorizontalScrollView scrollView;
    private PagerScrollListener pagerScrollListener;
    private TabChangeListener tabChangeListener;
    private TitleClickListener titleClickListener;

    private int currentIndex;
    private float scrollOffset;
    private boolean showLine = true;
    private boolean smoothScroll = true;
    private int textColor = Color.parseColor("#FF666666");
    private int textSelectedColor = Color.parseColor("#FF303643");
    private float textSize;
    private int paddingLeftAndRight;
    private int paddingTopAndBottom;
    private int firstPaddingLeft = -1;
    private int lastPaddingRight = -1;
    private float lineStrokeWidth;
    private int lineMarginBottom;
    private float lineScale;

    public TopIndicatorBar(Context context) {
        this(context, null);
    }

    public TopIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        paddingLeftAndRight = (int) (12 * density);
        paddingTopAndBottom = (int) (8 * density);
        lineStrokeWidth = 2 * density;
        textSize = 15;
    }

    // ---- tabs ----

    public void bindViewPager(String[] titles, ViewPager pager) {
        bindViewPager(titles, pager, null);
    }

    /**
     * Builds one tab per title and follows pager; scroll, when given, is the scroll view holding
     * this bar, scrolled to keep the selected tab in sight.
     */
    public void bindViewPager(String[] titles, ViewPager pager, HorizontalScrollView scroll) {
        clearTabs();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        scrollView = scroll;
        for (int i = 0; i < titles.length; i++) {
            addTab(titles[i]);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentIndex = viewPager.getCurrentItem();
        } else {
            currentIndex = 0;
        }
        scrollOffset = 0;
        updateTabColors();
        requestLayout();
        invalidate();
    }

    public void setTabs(String[] titles) {
        bindViewPager(titles, null, null);
    }

    public void setTabs(String[] titles, ViewPager pager) {
        bindViewPager(titles, pager, null);
    }

    public void setTabs(int[] titleIds, ViewPager pager) {
        bindViewPager(strings(titleIds), pager, null);
    }

    public void setup(String[] titles, ViewPager pager, HorizontalScrollView scroll) {
        bindViewPager(titles, pager, scroll);
    }

    public void setup(String[] titles, ViewPager pager, HorizontalScrollView scroll, boolean showLine, boolean smoothScroll) {
        setupTabs(titles, pager, scroll, showLine, smoothScroll);
    }

    public void setupTabs(String[] titles, ViewPager pager, HorizontalScrollView scroll, boolean showLine) {
        setupTabs(titles, pager, scroll, showLine, true);
    }

    /**
     * @param showLine     whether the line under the selected tab is drawn
     * @param smoothScroll whether a click turns the pager with its page animation
     */
    public void setupTabs(String[] titles, ViewPager pager, HorizontalScrollView scroll, boolean showLine, boolean smoothScroll) {
        this.showLine = showLine;
        this.smoothScroll = smoothScroll;
        bindViewPager(titles, pager, scroll);
    }

    public void setupWithViewPager(String[] titles, ViewPager pager) {
        bindViewPager(titles, pager, null);
    }

    public void setupWithViewPager(String[] titles, ViewPager pager, HorizontalScrollView scroll) {
        bindViewPager(titles, pager, scroll);
    }

    public void setupWithViewPager(int[] titleIds, ViewPager pager) {
        bindViewPager(strings(titleIds), pager, null);
    }

    public void setupWithPager(int[] titleIds, ViewPager pager) {
        bindViewPager(strings(titleIds), pager, null);
    }

    /** Tabs without a pager; clicks go to listener. */
    public void setItems(String[] titles, TabChangeListener listener) {
        tabChangeListener = listener;
        bindViewPager(titles, null, null);
    }

    /** New titles for the first tabs, in order. */
    public void setTitlesText(String... titles) {
        for (int i = 0; i < titles.length && i < tabs.size(); i++) {
            tabs.get(i).title.setText(titles[i]);
        }
    }

    public void setTabTitle(int index, String title) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).title.setText(title);
        }
    }

    public void updateTab(int index, String title, String subTitle) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        tab.title.setText(title);
        if (subTitle == null || subTitle.length() == 0) {
            if (tab.subTitle != null) {
                tab.subTitle.setVisibility(GONE);
            }
        } else {
            if (tab.subTitle == null) {
                tab.subTitle = new TextView(getContext());
                tab.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tab.subTitle.setTextColor(textColor);
                tab.layout.addView(tab.subTitle, tab.layout.indexOfChild(tab.title) + 1);
            }
            tab.subTitle.setText(subTitle);
            tab.subTitle.setVisibility(VISIBLE);
        }
    }

    public void setTabTextColor(int index, int color) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).fixedColor = color;
            updateTabColors();
        }
    }

    /** Adds view into the tab at index, after its title. */
    public void addTabView(int index, View view, LinearLayout.LayoutParams lp) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).layout.addView(view, lp);
        }
    }

    public void showMark(int index) {
        setMarkVisible(index, true);
    }

    public void hideMark(int index) {
        setMarkVisible(index, false);
    }

    /** Shows a small spinner next to the title of the tab at index. */
    public void showTabProgress(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        if (tab.progress == null) {
            tab.progress = new ProgressBar(getContext());
            tab.progress.setIndeterminate(true);
            int size = (int) (12 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 3;
            tab.layout.addView(tab.progress, lp);
        }
        tab.progress.setVisibility(VISIBLE);
    }

    public void clearTabs() {
        removeAllViews();
        tabs.clear();
        currentIndex = 0;
        scrollOffset = 0;
    }

    public void reset() {
        clearTabs();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
        scrollView = null;
    }

    public boolean isInitialized() {
        return !tabs.isEmpty();
    }

    // ---- selection ----

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Only marks the tab at index, as a scroll of the page does: the tab listener is not told. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < tabs.size()) {
            mark(index);
        }
    }

    public void selectTab(ViewPager pager, int index) {
        if (pager != null && pager != viewPager) {
            pager.setCurrentItem(index, smoothScroll);
        }
        selectTab(index);
    }

    /** Selects the tab at index, turning the bound pager to it. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, smoothScroll);
            return;
        }
        onSelected(index);
    }

    public float getTabLeft(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index).layout.getLeft() : 0;
    }

    public float getTabWidth(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index).layout.getWidth() : 0;
    }

    // ---- listeners ----

    public void setIndicatorBarPagerScrollListener(PagerScrollListener listener) {
        pagerScrollListener = listener;
    }

    public void setTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    // ---- style ----

    public void setTextColor(int color) {
        textColor = color;
        updateTabColors();
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        linePaint.setColor(color);
        updateTabColors();
    }

    public void setPaddingLeftAndRight(int padding) {
        paddingLeftAndRight = padding;
        applyPaddings();
    }

    public void setPaddingTopAndBottom(int padding) {
        paddingTopAndBottom = padding;
        applyPaddings();
    }

    public void setFirstPaddingLeft(int padding) {
        firstPaddingLeft = padding;
        applyPaddings();
    }

    public void setLastPaddingRight(int padding) {
        lastPaddingRight = padding;
        applyPaddings();
    }

    public void setLineStrokeWidth(float width) {
        lineStrokeWidth = width;
        invalidate();
    }

    public void setLineMarginBottom(int margin) {
        lineMarginBottom = margin;
        invalidate();
    }

    /** Shortens the line under the tab by this fraction of the tab's width on each side. */
    public void setLineScaleLeftAndRight(float scale) {
        lineScale = scale;
        invalidate();
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    // ---- ViewPager.OnPageChangeListener ----

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollOffset = position + positionOffset;
        invalidate();
        if (pagerScrollListener != null) {
            pagerScrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onSelected(position);
        if (pagerScrollListener != null) {
            pagerScrollListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pagerScrollListener != null) {
            pagerScrollListener.onPageScrollStateChanged(state);
        }
    }

    // ---- internals ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showLine || tabs.isEmpty() || lineStrokeWidth <= 0) {
            return;
        }
        int index = Math.max(0, Math.min(tabs.size() - 1, (int) Math.floor(scrollOffset)));
        float fraction = scrollOffset - index;
        View tab = tabs.get(index).layout;
        float left = tab.getLeft();
        float right = tab.getRight();
        if (fraction > 0 && index + 1 < tabs.size()) {
            View next = tabs.get(index + 1).layout;
            left += (next.getLeft() - left) * fraction;
            right += (next.getRight() - right) * fraction;
        }
        float inset = (right - left) * lineScale;
        float bottom = getHeight() - lineMarginBottom;
        linePaint.setColor(textSelectedColor);
        canvas.drawRect(left + inset, bottom - lineStrokeWidth, right - inset, bottom, linePaint);
    }

    private void onSelected(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        boolean changed = index != currentIndex;
        mark(index);
        if (changed || viewPager == null) {
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(index);
            }
        }
    }

    private void mark(int index) {
        currentIndex = index;
        scrollOffset = index;
        updateTabColors();
        invalidate();
        if (scrollView != null) {
            View tab = tabs.get(index).layout;
            scrollView.smoothScrollTo(Math.max(0, tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    private void addTab(String text) {
        final int index = tabs.size();
        Tab tab = new Tab();
        tab.layout = new LinearLayout(getContext());
        tab.layout.setOrientation(HORIZONTAL);
        tab.layout.setGravity(Gravity.CENTER);
        tab.title = new TextView(getContext());
        tab.title.setText(text);
        tab.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.title.setSingleLine(true);
        tab.layout.addView(tab.title);
        tab.layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v, index, currentIndex);
                }
                selectTab(index);
            }
        });
        addView(tab.layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.add(tab);
        applyPaddings();
    }

    private void setMarkVisible(int index, boolean visible) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        if (tab.mark == null) {
            if (!visible) {
                return;
            }
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FFE8412C"));
            tab.mark = new View(getContext());
            tab.mark.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.gravity = Gravity.TOP;
            lp.leftMargin = size / 2;
            tab.layout.addView(tab.mark, lp);
        }
        tab.mark.setVisibility(visible ? VISIBLE : GONE);
    }

    private void applyPaddings() {
        for (int i = 0; i < tabs.size(); i++) {
            int left = i == 0 && firstPaddingLeft >= 0 ? firstPaddingLeft : paddingLeftAndRight;
            int right = i == tabs.size() - 1 && lastPaddingRight >= 0 ? lastPaddingRight : paddingLeftAndRight;
            tabs.get(i).layout.setPadding(left, paddingTopAndBottom, right, paddingTopAndBottom);
            // With no side padding the tabs share the bar's width evenly.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabs.get(i).layout.getLayoutParams();
            lp.width = paddingLeftAndRight == 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = paddingLeftAndRight == 0 ? 1 : 0;
        }
    }

    private void updateTabColors() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            int color = i == currentIndex ? textSelectedColor : textColor;
            if (tab.fixedColor != null) {
                color = tab.fixedColor;
            }
            tab.title.setTextColor(color);
            tab.title.setSelected(i == currentIndex);
        }
    }

    private String[] strings(int[] ids) {
        String[] titles = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            titles[i] = getContext().getString(ids[i]);
        }
        return titles;
    }

    private static class Tab {
        LinearLayout layout;
        TextView title;
        TextView subTitle;
        View mark;
        ProgressBar progress;
        Integer fixedColor;
    }
}
