/*
 * Declares a fluent builder in which each setter returns the builder type, so settings can be
 * chained, and build ends the chain. Content goes in through setContent and the target layout
 * through setContainer. The other setters tune text, links, images, video and spacing before build
 * lays everything out.
 */
package com.jalrevo.moerfinance.api;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out HTML content (text blocks, images, videos) into a container (implemented by
 * core.utils.HtmlContentBuilder).
 */
public interface HtmlContentBuilderApi {

    HtmlContentBuilderApi setContainer(LinearLayout container);

    HtmlContentBuilderApi setContent(String content);

    HtmlContentBuilderApi setImageUrls(ArrayList<String> imageUrls);

    HtmlContentBuilderApi setHtmlMode(boolean htmlMode);

    HtmlContentBuilderApi setTextColor(int colorRes);

    HtmlContentBuilderApi setLinkColor(int colorRes);

    HtmlContentBuilderApi setTextSize(int textSize);

    HtmlContentBuilderApi setLineSpacing(int dimen);

    HtmlContentBuilderApi setImageSize(int imageSizeDp);

    HtmlContentBuilderApi setSpacingEnabled(boolean spacingEnabled);

    HtmlContentBuilderApi setReplaceContent(boolean replaceContent);

    HtmlContentBuilderApi setCalculateSpacing(boolean isCalculateSpacing);

    HtmlContentBuilderApi setTag(Object tag);

    HtmlContentBuilderApi setClickListener(View.OnClickListener listener);

    HtmlContentBuilderApi setFakeBold(boolean fakeBold);

    HtmlContentBuilderApi setCustomMovement(boolean customMovement);

    /**
     * Videos get their own FrameLayout, apart from the LinearLayout that receives the other
     * content.
     */
    HtmlContentBuilderApi setVideoContainer(FrameLayout videoContainer);

    HtmlContentBuilderApi setLoadedImages(List<String> loadedImages);

    HtmlContentBuilderApi setQuoteTextEnabled(boolean quoteTextEnabled);

    HtmlContentBuilderApi setViewStyle(int viewStyle);

    HtmlContentBuilderApi setImageSpan(ImageSpan imageSpan);

    HtmlContentBuilderApi setLayoutWidth(int layoutWidth);

    HtmlContentBuilderApi setHrefClickKey(String hrefClickKey);

    HtmlContentBuilderApi setMaxLines(int maxLines);

    /**
     * Returns nothing, so every setting must be made before this call.
     */
    void build();
}
