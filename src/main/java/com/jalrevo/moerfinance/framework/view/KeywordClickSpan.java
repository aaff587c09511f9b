/*
 * Clickable keyword span with ActionClickSpan's pressed look. A click first records the click
 * target's event, if one was given, then opens the keyword group's url through ContentFactory.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.matcher.KeywordGroup;
import com.jalrevo.moerfinance.core.utils.EventTracker;

/**
 * A keyword of a text: a click opens what the keyword group stands for and counts the click
 * target's event.
 */
public class KeywordClickSpan extends ActionClickSpan {
    private final Context context;
    private final KeywordGroup group;
    private final String clickTarget;

    public KeywordClickSpan(Context context, KeywordGroup group, String clickTarget) {
        this.context = context;
        this.group = group;
        this.clickTarget = clickTarget;
    }

    @Override
    public void onClick(View widget) {
        // The event is recorded even when there is no url to open.
        if (!TextUtils.isEmpty(clickTarget)) {
            EventTracker.onEvent(context, clickTarget);
        }
        if (TextUtils.isEmpty(group.getUrl())) {
            return;
        }
        Intent intent = ContentFactory.getUrlIntent(context, group.getUrl());
        // When ContentFactory returns a null intent, nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
