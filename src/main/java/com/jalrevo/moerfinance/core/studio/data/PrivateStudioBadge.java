/*
 * Builds the icon view for a private-group badge. It inflates the same badge layout as the monthly
 * badge, draws the count in an asset font and picks a grey or tiered icon with a matching outline
 * color. It differs from the monthly badge only in its drawables, its colors and the 8dp margin
 * used for larger counts.
 */
package com.jalrevo.moerfinance.core.studio.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.StrokeTextView;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 私密群Badge
 */

public class PrivateStudioBadge extends BadgeBase {
    /**
     * 低等级上限
     */
    private static final int BADGE_LIMIT_LOW = 9;

    /**
     * 中等级上限
     */
    private static final int BADGE_LIMIT_HIGH = 17;

    public PrivateStudioBadge(int badgeCount) {
        super(badgeCount);
    }

    public PrivateStudioBadge(int badgeCount, boolean valid) {
        super(badgeCount, valid);
    }

    @Override
    public View createView(Context context) {
        // A count of zero or below yields null instead of a view.
        if (getBadgeCount() <= 0) {
            return null;
        }

        View view = View.inflate(context, R.layout.studio_badge_item, null);
        StrokeTextView badgeLevelTextView = (StrokeTextView) view.findViewById(R.id.badge_level);
        ImageView badgeIcon = (ImageView) view.findViewById(R.id.badge_image);

        // The font is loaded from assets again on every call to createView.
        badgeLevelTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Monooge0555.ttf"));
        badgeLevelTextView.setText(String.valueOf(getBadgeCount()));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeLevelTextView.getLayoutParams();
        // Counts above 9 shift the text to an 8dp left margin, and all other counts use 10dp.
        lp.leftMargin = DimenUtils.dpToPx(getBadgeCount() > BADGE_LIMIT_LOW ? 8F : 10F);

        // An invalid badge is grey at any count. Otherwise 1–8 maps to level 1, 9–16 to level 2
        // and 17 and above to level 3; for example, 17 is the first count at level 3.
        if (!isValid()) {
            badgeIcon.setImageResource(R.drawable.private_studio_badge_grey);
            badgeLevelTextView.setOuterColor(com.jalrevo.lib.R.color.badge_grey);
        } else if (getBadgeCount() < BADGE_LIMIT_LOW) {
            badgeIcon.setImageResource(R.drawable.private_studio_badge_level_1);
            badgeLevelTextView.setOuterColor(com.jalrevo.lib.R.color.private_studio_badge_level_1);
        } else if (getBadgeCount() < BADGE_LIMIT_HIGH) {
            badgeIcon.setImageResource(R.drawable.private_studio_badge_level_2);
            badgeLevelTextView.setOuterColor(com.jalrevo.lib.R.color.private_studio_badge_level_2);
        } else {
            badgeIcon.setImageResource(R.drawable.private_studio_badge_level_3);
            badgeLevelTextView.setOuterColor(com.jalrevo.lib.R.color.private_studio_badge_level_3);
        }

        return view;
    }
}
