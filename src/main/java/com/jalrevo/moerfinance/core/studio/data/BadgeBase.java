package com.jalrevo.moerfinance.core.studio.data;

import android.content.Context;
import android.view.View;

/**
 * A level badge shown beside a user's name: its level and whether it is still valid (greyed when not).
 */
public abstract class BadgeBase {

    private final int badgeCount;
    private final boolean valid;

    public BadgeBase(int badgeCount) {
        this(badgeCount, true);
    }

    public BadgeBase(int badgeCount, boolean valid) {
        this.badgeCount = badgeCount;
        this.valid = valid;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public boolean isValid() {
        return valid;
    }

    /** The badge view, or null when there is nothing to show. */
    public abstract View createView(Context context);
}
