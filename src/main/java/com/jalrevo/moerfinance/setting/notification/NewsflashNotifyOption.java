/*
 * Notification option for newsflash items: enable sets the newsflash flag in the push setting and
 * the user settings alike, and the two resource ids label the prompt dialog.
 */
package com.jalrevo.moerfinance.setting.notification;

import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.pay.R;

/**
 * 快讯 推送选项
 */
public class NewsflashNotifyOption implements NotifyOption {
    @Override
    public void enable(PushSetting pushSetting, UserSettings userSettings) {
        pushSetting.setNewsflashEnabled(true);
        userSettings.setNewsflashEnabled(true);
    }

    @Override
    public int getTipResId() {
        return R.string.notify_open_newsflash_tip;
    }

    @Override
    public int getTitleResId() {
        return R.string.notify_open_newsflash;
    }
}
