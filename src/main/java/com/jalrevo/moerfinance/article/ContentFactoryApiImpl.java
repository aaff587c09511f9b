/*
 * Always reports itself available and enabled, and hands each URL straight to
 * ContentFactory.getUrlIntent, returning that Intent as it is.
 */
package com.jalrevo.moerfinance.article;

import android.content.Context;
import android.content.Intent;

import com.jalrevo.moerfinance.api.IContentFactory;

/**
 * The content module's {@link IContentFactory}: URLs are resolved by {@link ContentFactory}.
 */
public class ContentFactoryApiImpl implements IContentFactory {

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Enabled follows isAvailable, so overriding that one method changes both answers.
     */
    @Override
    public boolean isEnabled() {
        return isAvailable();
    }

    @Override
    public Intent converterContentUrl(Context context, String url) {
        return ContentFactory.getUrlIntent(context, url);
    }
}
