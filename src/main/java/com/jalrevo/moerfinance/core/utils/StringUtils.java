package com.jalrevo.moerfinance.core.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers: emptiness checks and fitting a TextView's text into a number of lines.
 */
public class StringUtils {

    private static final String ELLIPSIS = "…";

    /**
     * True for null or a zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * Text as it is sent: without leading and trailing whitespace, never null.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Cuts the view's text so it takes at most {@code maxLines} lines at {@code width} pixels.
     *
     * @param withEllipsis whether a cut text ends with an ellipsis
     */
    public static void limitText(TextView view, int maxLines, int width, boolean withEllipsis) {
        CharSequence text = view.getText();
        if (isEmpty(text) || maxLines <= 0 || width <= 0) {
            return;
        }
        view.setText(fitLines(text, view, maxLines, width, withEllipsis));
    }

    /**
     * Cuts the text with an ellipsis so it takes at most {@code maxLines} lines at {@code width}.
     */
    public static void setMaxLinesByWidth(TextView view, int maxLines, int width) {
        limitText(view, maxLines, width, true);
    }

    public static void ellipsize(TextView view, int maxLines, int width) {
        limitText(view, maxLines, width, true);
    }

    public static void limitLines(TextView view, int maxLines, int width) {
        limitText(view, maxLines, width, true);
    }

    public static void applyMaxLines(TextView view, int maxLines, int width) {
        limitText(view, maxLines, width, true);
    }

    static CharSequence fitLines(CharSequence text, TextView view, int maxLines, int width, boolean withEllipsis) {
        StaticLayout layout = new StaticLayout(text, view.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false);
        if (layout.getLineCount() <= maxLines) {
            return text;
        }
        int end = layout.getLineEnd(maxLines - 1);
        if (!withEllipsis) {
            return text.subSequence(0, end);
        }
        // Drop characters from the last kept line until the ellipsis fits in it.
        int lineStart = layout.getLineStart(maxLines - 1);
        float ellipsisWidth = view.getPaint().measureText(ELLIPSIS);
        while (end > lineStart
                && view.getPaint().measureText(text, lineStart, end) + ellipsisWidth > width) {
            end--;
        }
        while (end > lineStart && (text.charAt(end - 1) == '\n')) {
            end--;
        }
        return TextUtils.concat(text.subSequence(0, end), ELLIPSIS);
    }
}
