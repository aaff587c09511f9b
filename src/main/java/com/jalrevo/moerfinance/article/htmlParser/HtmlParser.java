package com.jalrevo.moerfinance.article.htmlParser;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

/**
 * Converts between HTML and styled text (android.text.Html), with links turned into
 * {@link CustomURLSpan}s that report clicks to a {@link ClickListener}.
 */
public final class HtmlParser {

    /**
     * Told the URL of a link the user taps.
     */
    public interface ClickListener {
        void onLinkClick(String url);
    }

    /**
     * Supplies the drawable of an &lt;img&gt; source.
     */
    public interface ImageGetterCallback extends Html.ImageGetter {
    }

    private HtmlParser() {
    }

    public static Spanned parse(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, ClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, tagHandler));
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new CustomURLSpan(span.getURL(), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static Editable fromHtml(String html) {
        return fromHtml(html, null);
    }

    public static Editable fromHtml(String html, Html.ImageGetter imageGetter) {
        return new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
    }

    public static String toHtml(Spanned text) {
        return Html.toHtml(text);
    }
}
