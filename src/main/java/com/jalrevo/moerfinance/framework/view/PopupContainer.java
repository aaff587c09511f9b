/*
 * Shows a BaseViewGroup's root view in its own application window, anchored to the bottom of the
 * screen at full width and wrapped height. setContent wraps the view in a vertical LinearLayout
 * and removes any window already showing. show and dismiss add and remove that layout through the
 * WindowManager, and the showing flag prevents a double add or remove. setContent must be called
 * before show.
 */
package com.jalrevo.moerfinance.framework.view;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.pay.R;

/**
 * 将界面显示在窗口底部的容器内
 */
public class PopupContainer {
    private WindowManager.LayoutParams layoutParams;

    private LinearLayout container;
    private final WindowManager windowManager;

    private boolean showing;

    public PopupContainer(WindowManager windowManager) {
        this.windowManager = windowManager;
        initLayoutParams();
        showing = false;
    }

    public void setContent(BaseViewGroup content) {
        // Dismissing first means a popup that was showing must be shown again after its content
        // changes.
        dismiss();
        container = wrapInLayout(content);
    }

    public void show() {
        if (showing) {
            return;
        }
        windowManager.addView(container, layoutParams);
        showing = true;
    }

    public boolean dismiss() {
        if (showing) {
            windowManager.removeView(container);
            showing = false;
            return true;
        }
        return false;
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Dim-behind is set but with a dim amount of 0, so nothing behind the popup is darkened.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.popup_animation;
    }

    private LinearLayout wrapInLayout(BaseViewGroup content) {
        LinearLayout container = new LinearLayout(content.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(content.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return container;
    }
}
