package com.jalrevo.moerfinance.core.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Colours parts of a text and makes the clickable spans of a TextView respond to taps.
 */
public class SpanUtil {

    /** text with the characters start..end (end exclusive) in color. */
    public static SpannableString colorSpan(CharSequence text, int start, int end, int color) {
        SpannableString s = new SpannableString(text);
        if (start >= 0 && start <= end && end <= s.length()) {
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** Lets the clickable spans in textView take taps. */
    public static void setupClickableSpans(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
