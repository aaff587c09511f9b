/*
 * Builds the display text of a stock news item: the content, two spaces and a link icon, with one
 * click span over the end of the text. A click when the link has no URL passes to the given
 * fallback view, if there is one. With a URL, the click starts the intent that ContentFactory
 * builds for it, when one is returned. The result needs a TextView with a link movement method to
 * receive clicks, as StockNewsHeader sets up.
 */
package com.jalrevo.moerfinance.news.detail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.framework.view.ActionClickSpan;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsContext;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsLinkInfo;

public class LinkSpanBuilder {

    public static SpannableStringBuilder buildLinkedText(
            final Context context, String content,
            final StockNewsContext newsHandler, final StockNewsLinkInfo linkInfo,
            final View view) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Two spaces, then the place of the link icon that the spans below cover.
        builder.append("  \uFFFC");
        // Finds the index of the icon placeholder: the content length plus the two spaces. For a
        // 10-character content this is 12, so the image span covers only index 12.
        int start = content.length() + 2;
        DrawableSpan drawableSpan = new DrawableSpan(context,
                R.drawable.link_icon);
        builder.setSpan(drawableSpan, start, start + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionClickSpan clickSpan = new ActionClickSpan() {

            @Override
            public void onClick(View widget) {
                // An empty URL falls back to clicking the given view, so that view's own listener
                // handles the tap. With a null view, the click does nothing.
                if (TextUtils.isEmpty(linkInfo.getUrl())) {
                    if (view != null) {
                        view.performClick();
                    }
                } else {
                    if (linkInfo.getUrl().endsWith("")
                            || linkInfo.getUrl().endsWith("html")) {
                        Intent intent = ContentFactory.getUrlIntent(context,
                                linkInfo.getUrl());
                        // A null intent is skipped rather than started.
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }else {
                        newsHandler.openLink(context, linkInfo);
                    }
                }
            }
        };
        // the click span covers the content's last four characters (all of a shorter one), the two spaces and the icon
        builder.setSpan(clickSpan, Math.max(0, builder.length() - 7),
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
