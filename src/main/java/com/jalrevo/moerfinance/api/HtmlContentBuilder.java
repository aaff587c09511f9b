package com.jalrevo.moerfinance.api;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The HTML content builder as the content module hands it out through {@link IContentApi}
 * (the setters the research and newsflash lists chain).
 */
public interface HtmlContentBuilder {

    HtmlContentBuilder setContainer(LinearLayout container);

    HtmlContentBuilder setContent(String content);

    HtmlContentBuilder setTextColor(int colorRes);

    HtmlContentBuilder setTextSize(int textSize);

    HtmlContentBuilder setFontSize(int textSize);

    /**
     * A dimen resource id; anything else keeps the default spacing.
     */
    HtmlContentBuilder setLineSpacing(int dimen);

    HtmlContentBuilder setHtmlEnabled(boolean htmlEnabled);

    HtmlContentBuilder setAutoLinkEnabled(boolean autoLinkEnabled);

    HtmlContentBuilder setLinksClickable(boolean linksClickable);

    HtmlContentBuilder setClickable(boolean clickable);

    HtmlContentBuilder setSelectable(boolean selectable);

    HtmlContentBuilder setTag(Object tag);

    HtmlContentBuilder setOnClickListener(View.OnClickListener listener);

    HtmlContentBuilder setClickEvent(String eventId);

    HtmlContentBuilder setPadding(int padding);

    HtmlContentBuilder setPaddingTop(int paddingTop);

    HtmlContentBuilder setMarginDimen(int marginDimen);

    HtmlContentBuilder setEllipsize(boolean ellipsize);

    HtmlContentBuilder setMaxLinesEnabled(boolean maxLinesEnabled);

    HtmlContentBuilder setMaxLines(int maxLines);

    HtmlContentBuilder setMaxWidth(int maxWidth);

    HtmlContentBuilder setWidth(int width);

    HtmlContentBuilder setImageSpan(ImageSpan imageSpan);

    void build();
}
