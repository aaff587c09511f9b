package com.jalrevo.moerfinance.api;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a content URL into the Intent of the screen that shows it (article.ContentFactory).
 */
public interface IContentFactory {

    boolean isAvailable();

    boolean isEnabled();

    Intent converterContentUrl(Context context, String url);
}
