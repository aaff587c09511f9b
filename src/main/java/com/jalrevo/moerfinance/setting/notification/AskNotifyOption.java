/*
 * Notification option for questions, also the parent of the answer option: enable sets the ask
 * flag in both the push setting and the user settings, and the resource ids give the dialog title
 * and tip.
 */
package com.jalrevo.moerfinance.setting.notification;

import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.pay.R;

/**
 * 提问通知 选项
 */
public class AskNotifyOption implements NotifyOption {

    @Override
    public void enable(PushSetting pushSetting, UserSettings userSettings) {
        pushSetting.setAskEnabled(true);
        userSettings.setAskEnabled(true);
    }

    @Override
    public int getTipResId() {
        return R.string.notify_open_ask_tip;
    }

    @Override
    public int getTitleResId() {
        return R.string.notify_open_ask;
    }
}
