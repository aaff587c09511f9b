/*
 * Notification option for articles: enable turns on the article flag in both the push setting and
 * the user settings, and the two resource ids supply the dialog's title and tip text.
 */
package com.jalrevo.moerfinance.setting.notification;

import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.pay.R;

/**
 * 文章 推送选项
 */
public class ArticleNotifyOption implements NotifyOption {
    @Override
    public void enable(PushSetting pushSetting, UserSettings userSettings) {
        pushSetting.setArticleEnabled(true);
        userSettings.setArticleEnabled(true);
    }

    @Override
    public int getTipResId() {
        return R.string.notify_open_article_tip;
    }

    @Override
    public int getTitleResId() {
        return R.string.notify_open_article;
    }
}
