package com.jalrevo.moerfinance.setting.notification;

import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.i.preferences.UserSettings;

/**
 * One kind of message the notification dialog offers to switch on: what it turns on, and its texts.
 */
public interface NotifyOption {
    void enable(PushSetting pushSetting, UserSettings userSettings);

    int getTipResId();

    int getTitleResId();
}
