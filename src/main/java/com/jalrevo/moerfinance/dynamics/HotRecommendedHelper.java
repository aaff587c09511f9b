package com.jalrevo.moerfinance.dynamics;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.core.attention.AttentionPageLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The follow feed's hot recommended (type "1") / most purchased (type "2") card: whether it may
 * show, the feedback the user gives when closing it (which hides it for that type), and the dimmed
 * background behind its close pop-up.
 */
public class HotRecommendedHelper {

    private static final Set<String> closedTypes = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isCanShowHotRecommended(String type) {
        return !closedTypes.contains(type);
    }

    /**
     * Sends why the card was closed (the reason index of the pop-up) and hides the card of the type.
     */
    public static void sendFeedback(int reason, String type) {
        closedTypes.add(type);
        new AttentionPageLoader().sendHotFeedback(String.valueOf(reason), type);
    }

    public static void dimBackground(ViewGroup decorView, float alpha) {
        ColorDrawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, decorView.getWidth(), decorView.getHeight());
        dim.setAlpha((int) (255 * alpha));
        decorView.getOverlay().add(dim);
    }

    public static void restoreBackground(ViewGroup decorView) {
        decorView.getOverlay().clear();
    }
}
