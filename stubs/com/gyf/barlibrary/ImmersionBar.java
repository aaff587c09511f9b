// Stand-in for the old ImmersionBar library's com.gyf.barlibrary.ImmersionBar (the com.gyf.barlibrary
// artifact is not served by Maven Central). Collects the status bar settings and applies them to the
// activity's window on init(): colour (or transparency, with alpha), dark status bar text, hiding the
// status bar, fitting the content under it, and padding a title bar view by the status bar height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class ImmersionBar {
    private Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private boolean navigationBarTransparent;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean fits;
    private boolean keyboardEnable;
    private boolean navigationBarWithKitkat = true;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private View titleBar;
    private boolean titleBarPadded;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarTransparent = true;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar hideBar(BarHide hide) {
        barHide = hide;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        fits = fitsSystemWindows;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        if (view != titleBar) {
            titleBarPadded = false;
        }
        titleBar = view;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        // The value is stored but init never reads it; ImmersionBar uses it on Android 4.4 to
        // decide whether the navigation bar is coloured.
        navigationBarWithKitkat = enable;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (keyboardEnable) {
            // Only the soft input mode is set; ImmersionBar also listens for the keyboard and pads
            // the content while it is shown.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fits) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        int color = statusBarColor;
        if (statusBarAlpha > 0) {
            color = ColorUtils.blendARGB(color, Color.BLACK, statusBarAlpha);
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkFont && darkFontAlpha > 0) {
            // without dark status bar text, darken the bar so light text stays readable
            color = ColorUtils.blendARGB(color, Color.BLACK, darkFontAlpha);
        }
        // There is no Android 4.4 branch here: the colour always goes through setStatusBarColor,
        // while ImmersionBar draws its own status bar view on 4.4.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (navigationBarTransparent) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
        if (titleBar != null && !titleBarPadded && !fits) {
            int h = statusBarHeight();
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + h,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            // A wrap_content or match_parent height only gets the extra padding here; ImmersionBar
            // measures the view after layout and adds the status bar height to it.
            if (lp != null && lp.height > 0) {
                lp.height += h;
                titleBar.setLayoutParams(lp);
            }
            titleBarPadded = true;
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public void destroy() {
        activity = null;
        titleBar = null;
    }
}
