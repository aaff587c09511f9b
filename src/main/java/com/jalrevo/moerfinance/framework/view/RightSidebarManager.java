/*
 * Shows a BaseViewGroup in its own full-screen application window, right-aligned and dimming what
 * lies behind, with a 40 dp transparent strip on its left that closes it when tapped. attachTo
 * must run before show, since it builds the container that show adds to the window manager. The
 * attached flag stops show and hide from adding or removing the window twice.
 */
package com.jalrevo.moerfinance.framework.view;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.util.DimenUtils;

public class RightSidebarManager {
	
	private final WindowManager windowManager;
	
	private WindowManager.LayoutParams layoutParams;
	
	private LinearLayout container;
	
	private boolean attached;
	
	public RightSidebarManager(WindowManager windowManager) {
		this.windowManager = windowManager;
		initLayoutParams();
		attached = false;
	}
	
	public View getView() {
		return this.container;
	}
	
	public void attachTo(BaseViewGroup viewGroup) {
		hide();
		// Empties the old container, so the previous host's root view loses its parent and can be
		// placed in a new container.
		if (container != null) container.removeAllViews();
		container = createContainer(viewGroup);
	}
	
	public void show() {
		if (attached) return;
		windowManager.addView(container, layoutParams);
		attached = true;
	}
	
	/**
	 * Returns true only when it removed the window, so a caller can tell whether a sidebar was
	 * open.
	 */
	public boolean hide() {
		if (attached) {
			windowManager.removeView(container);
			attached = false;
			return true;
		} else {
			return false;
		}
	}
	
	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// FLAG_NOT_FOCUSABLE keeps key focus with the window behind, so this window receives no
		// key events and is closed through hide(), for example by the spacer tap.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.dimAmount = 0.5F;
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = R.style.right_sidebar_animation;
	}

	private LinearLayout createContainer(BaseViewGroup host) {
		LinearLayout dialog = new LinearLayout(host.getContext());
		dialog.setOrientation(LinearLayout.HORIZONTAL);
		View spacer = new View(host.getContext());
		spacer.setBackgroundResource(R.color.TRANSPARENT);
		spacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		// The strip is 40 dp wide, converted by DimenUtils.dpToPx, and the host's root view takes
		// the remaining width.
		dialog.addView(spacer, DimenUtils.dpToPx(40.0F), ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addView(host.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;
	}
	
}
