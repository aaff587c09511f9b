package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import com.jalrevo.moerfinance.core.utils.EventTracker;

/**
 * A link of a text (its icon and anchor text): a click opens the link's url and counts the click
 * target's event.
 */
public class LinkClickSpan extends ActionClickSpan {
    private final Context context;
    private final LinkItem link;
    private final String clickTarget;

    public LinkClickSpan(Context context, LinkItem link, String clickTarget) {
        this.context = context;
        this.link = link;
        this.clickTarget = clickTarget;
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(clickTarget)) {
            EventTracker.onEvent(context, clickTarget);
        }
        if (TextUtils.isEmpty(link.getUrl())) {
            return;
        }
        Intent intent = ContentFactory.getUrlIntent(context, link.getUrl());
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
