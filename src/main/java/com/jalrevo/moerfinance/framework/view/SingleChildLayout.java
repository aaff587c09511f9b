/*
 * ViewGroup that carries one child and sizes and places it to fill its own bounds exactly. It can
 * also take touches away from the child with a switchable flag.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 其中只包含一个View对象，该View的大小保持与SingleChildLayout相同<br>
 * 布局中的一些方法将会进行默认处理
 */
class SingleChildLayout extends ViewGroup {
	/** 被装载的View对象 */
	private View child;
	/** 是否去拦截触摸事件 */
	private boolean interceptTouches = false;

	public SingleChildLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleChildLayout(Context context) {
		this(context, null);
	}

	/**
	 * 设置被当作根视图的View对象
	 * 
	 * @param view
	 *            直接嵌套在根布局中的View对象
	 */
	public void setChild(View view) {
		// Removes the previous child first, so at most one child added through this method is ever
		// attached.
		if (child != null) {
			removeView(child);
		}
		child = view;
		addView(child);
	}

	/**
	 * 获取作为根视图的View对象
	 * 
	 * @return 根视图
	 */
	public View getChild() {
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a minimum of 0 takes the spec's size for AT_MOST and EXACTLY, and 0
		// when the spec is UNSPECIFIED.
		final int width = getDefaultSize(0, widthMeasureSpec);
		final int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Passing the measured size as the child dimension gives an EXACTLY spec. For example,
		// with a width of 480 the child is measured at exactly 480.
		final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		// setChild must have been called before the first measure or layout, because child is used
		// without a null check.
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Converts the parent-relative edges to the layout's own size, so the child covers it from
		// 0,0.
		child.layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While true, every touch stream is taken by this layout before the child sees it.
		return interceptTouches;
	}

	/**
	 * 设置是否拦截触摸事件
	 * 
	 * @param interceptTouches
	 *            是否拦截触摸事件
	 */
	void setInterceptTouches(boolean interceptTouches) {
		this.interceptTouches = interceptTouches;
	}

	/**
	 * 判断是否拦截触摸事件
	 * 
	 * @return interceptTouches 是否拦截触摸事件
	 */
	boolean isInterceptTouches() {
		return interceptTouches;
	}
}
