package com.jalrevo.moerfinance.api;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * What the content module offers the other modules through ApiManager: HTML content and image
 * rows.
 */
public interface IContentApi {

    boolean isAvailable();

    boolean isHtmlContentEnabled();

    HtmlContentBuilder getHtmlContentBuilder(Context context);

    /**
     * Shows the images in the container; a tap opens them full screen.
     */
    void getContentImage(FrameLayout container, ArrayList<String> imageUrls);
}
