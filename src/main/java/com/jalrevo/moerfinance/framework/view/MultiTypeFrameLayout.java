/*
 * Switches a FrameLayout between its content children and a lazily built empty-state view with an
 * icon and a title. addView records every child not tagged as the empty view, and the show methods
 * switch those children between VISIBLE and GONE while hiding or showing the empty view. The empty
 * view is inflated from a layout on the first showEmpty call, styled with the title size, title
 * color and background read from attributes, and reused afterwards.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeFrameLayout extends FrameLayout {

    private static final String TYPE_CONTENT = "type_content";
    private static final String TYPE_EMPTY = "type_empty";
    private static final String TAG_EMPTY = "FrameLayoutWithEmptyView.TAG_EMPTY";
    private View emptyView;
    private LayoutInflater inflater;
    /**
     * Children that showContent and showEmpty toggle; the empty view is kept out of this list.
     */
    private List<View> contentViews = new ArrayList<>();
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private String emptyText;
    /**
     * 0 when the attribute is absent.
     */
    private int emptyIconRes;
    private int titleSize;
    private int titleColor;
    private int backgroundColor;

    /**
     * This constructor reads the default attributes, so the inflater is set for the empty view.
     */
    public MultiTypeFrameLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public MultiTypeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public MultiTypeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiTypeFrameLayout);
        // Attributes are read by position in the R.styleable.MultiTypeFrameLayout array.
        emptyText = a.getString(2);
        // The fallback is 15sp in pixels, and the size is later passed to setTextSize as pixels.
        titleSize = a.getDimensionPixelSize(4, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics())));
        titleColor = a.getColor(3,getResources().getColor(com.jalrevo.lib.R.color.color8));
        backgroundColor = a.getColor(0, getResources().getColor(com.jalrevo.pay.R.color.color12));
        emptyIconRes = a.getResourceId(1,0);
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getTag() == null  || !TAG_EMPTY.equals(child.getTag()))
            contentViews.add(child);
    }

    public void showContent() {
        applyStateRes(TYPE_CONTENT,0,null);
    }

    public void showEmpty() {
        applyStateRes(TYPE_EMPTY,emptyIconRes,emptyText);
    }

    public void showEmpty(int icon,String tip){
        applyStateRes(TYPE_EMPTY,icon,tip);
    }

    public void showEmpty(Drawable icon,String tip){
        applyState(TYPE_EMPTY,icon,tip);
    }

    /**
     * applyState and applyStateRes differ only in whether the icon is a Drawable or a resource id;
     * a type other than the two constants does nothing.
     */
    private void applyState(String type,Drawable icon,String tip){
        switch (type) {
            case TYPE_CONTENT:
                showContentView();
                break;
            case TYPE_EMPTY:
                showEmptyView();
                emptyIcon.setImageDrawable(icon);
                emptyTitle.setText(tip);
                break;
        }
    }

    private void applyStateRes(String type, int icon, String tip) {
        switch (type) {
            case TYPE_CONTENT:
                showContentView();
                break;
            case TYPE_EMPTY:
                showEmptyView();
                emptyIcon.setImageResource(icon);
                emptyTitle.setText(tip);
                break;
        }
    }

    private void showContentView() {
        hideEmptyView();
        setContentVisibility(true);
    }

    /**
     * The empty view is ensured before content is hidden, and the caller fills in its icon and
     * title afterwards.
     */
    private void showEmptyView() {
        ensureEmptyView();
        setContentVisibility(false);
    }

    private void ensureEmptyView() {
        // Inflated with attachToRoot false so that the tag is set before addView, which keeps the
        // view out of contentViews.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.multi_type_frame_layout, this, false);
            emptyView.setTag(TAG_EMPTY);
            emptyIcon = (ImageView) emptyView.findViewById(R.id.image_icon);
            emptyTitle = (TextView) emptyView.findViewById(R.id.text_title);
            emptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            emptyTitle.setTextColor(titleColor);
            emptyView.setBackgroundColor(backgroundColor);
            addView(emptyView);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    private void setContentVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so hidden content takes no space in the layout.
        for (View view : contentViews) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(GONE);
    }
}
