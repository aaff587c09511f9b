/*
 * Sets a TextView to the reward text with a leading icon and, when money parses to a positive
 * number, a trailing icon as well. Each icon is an ImageSpan over a single placeholder character.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.caibuluo.app.R;

public class TextIconUtils {

    public static void setTitleWithIcons(Context mContext, TextView contentView, String reward, String money) {
        try {
            // Empty money counts as zero, which means no trailing icon.
            if (StringUtils.isEmpty(money)) {
                money = "0";
            }
            if (TextUtils.isEmpty(reward)) {
                reward = "";
            }
            SpannableString spanString;
            if (Float.parseFloat(money) > 0.0f) {
                // For reward "ab" this gives "0ab0", and the icon covers index 3 to 4, the last
                // character.
                spanString = new SpannableString("0" +reward + "0");
                ImageSpan span = new ImageSpan(mContext, R.drawable.charge_article_flag, DynamicDrawableSpan.ALIGN_BOTTOM);
                spanString.setSpan(span, reward.length() + 1, reward.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanString = new SpannableString("0" +reward);
            }
            ImageSpan span0 = new ImageSpan(mContext, R.drawable.answer_title_icon, DynamicDrawableSpan.ALIGN_BOTTOM);
            spanString.setSpan(span0,0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spanString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
