package com.jalrevo.moerfinance.search.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalrevo.moerfinance.search.SearchActivity;

import java.util.Locale;

/**
 * Text helpers for search results: names come from the server with highlight markup; titles get the
 * current keyword (SearchActivity.searchKeyword) coloured.
 */
public final class SearchTextUtils {

    /** Colour of the searched keyword inside a result. */
    private static final int KEYWORD_COLOR = 0xFFE8473E;

    private SearchTextUtils() {
    }

    /**
     * The text of a name without its markup, e.g. "<font color='red'>茅台</font>" gives "茅台".
     */
    public static String getPlainText(String text) {
        if (text == null) {
            return "";
        }
        return Html.fromHtml(text).toString();
    }

    /**
     * Colours every place the current search keyword stands in the text (ignoring case); keeps the
     * text's own spans (icons).
     */
    public static CharSequence highlightKeywords(Spanned text) {
        SpannableString result = new SpannableString(text);
        String keyword = SearchActivity.searchKeyword;
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        String plain = text.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int start = plain.indexOf(key);
        while (start >= 0) {
            result.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = plain.indexOf(key, start + key.length());
        }
        return result;
    }
}
