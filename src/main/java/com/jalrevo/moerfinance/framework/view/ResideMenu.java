package com.jalrevo.moerfinance.framework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caibuluo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind the activity's screen. Attached to an activity, it takes the activity's
 * content into itself; opening the menu shrinks the content and slides it aside so the menu shows,
 * closing it brings the content back. A swipe towards the menu opens it, unless it starts in an
 * ignored area; a tap on the shrunk content closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private static final long ANIMATION_DURATION = 250;

    /**
     * Listens to the menu opening and closing.
     */
    public interface OnMenuListener {
        void onMenuOpened(int direction);

        void onMenuClosed();
    }

    private final View leftMenu;
    private final LinearLayout leftMenuItems;
    private View activityContent;

    private float scaleValue = 0.75f;
    private float translation;
    private boolean opened;
    private final List<Rect> ignoredAreas = new ArrayList<>();
    private final List<Integer> disabledDirections = new ArrayList<>();
    private OnMenuListener menuListener;

    private float downX;
    private float downY;
    private boolean swipeAllowed;
    private final int touchSlop;

    public ResideMenu(Context context) {
        super(context);
        leftMenu = LayoutInflater.from(context).inflate(R.layout.residemenu, this, false);
        leftMenuItems = leftMenu.findViewById(R.id.residemenu_items);
        leftMenu.setVisibility(View.GONE);
        addView(leftMenu);
        translation = getScreenWidth() * 0.6f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the menu under the activity's screen: the activity's content moves into this view.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        activityContent = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(activityContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The size the activity's screen shrinks to (1 is full size) and how far (in pixels) it moves
     * aside while the menu is open.
     */
    public void setScaleValue(float scaleValue, float translation) {
        this.scaleValue = scaleValue;
        this.translation = translation;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Adds an item at the end of the menu on the given side; this menu has its items on the left.
     */
    public void addMenuItem(ResideMenuItem item, int direction) {
        leftMenuItems.addView(item);
    }

    /**
     * Areas of the screen where a swipe does not open the menu.
     */
    public void setIgnoredAreas(List<Rect> areas) {
        ignoredAreas.clear();
        ignoredAreas.addAll(areas);
    }

    /**
     * A swipe towards this side no longer opens a menu.
     */
    public void setSwipeDirectionDisable(int direction) {
        disabledDirections.add(direction);
    }

    public void setOnMenuOpenListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        if (opened || activityContent == null) {
            return;
        }
        opened = true;
        leftMenu.setVisibility(View.VISIBLE);
        activityContent.setPivotX(0);
        activityContent.setPivotY(getScreenHeight() / 2f);
        activityContent.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(translation)
                .setDuration(ANIMATION_DURATION).start();
        if (menuListener != null) {
            menuListener.onMenuOpened(direction);
        }
    }

    public void closeMenu() {
        if (!opened || activityContent == null) {
            return;
        }
        opened = false;
        activityContent.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opened) {
                            leftMenu.setVisibility(View.GONE);
                        }
                    }
                }).start();
        if (menuListener != null) {
            menuListener.onMenuClosed();
        }
    }

    private boolean isInIgnoredArea(float x, float y) {
        for (Rect rect : ignoredAreas) {
            if (rect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the point is on the shrunk activity screen while the menu is open.
     */
    private boolean isOnActivityContent(float x) {
        return x >= activityContent.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (activityContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swipeAllowed = !opened && !disabledDirections.contains(DIRECTION_LEFT) && !isInIgnoredArea(downX, downY);
                // A touch on the shrunk activity screen is the menu's: it closes the menu.
                return opened && isOnActivityContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                return swipeAllowed && dx > touchSlop && Math.abs(dx) > Math.abs(dy);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!opened && swipeAllowed && ev.getRawX() - downX > touchSlop) {
                    openMenu(DIRECTION_LEFT);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (opened && !swipeAllowed && isOnActivityContent(ev.getX())) {
                    closeMenu();
                }
                swipeAllowed = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
