package com.jalrevo.moerfinance.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.core.sp.SpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification dialog of a kind is due while that kind (or push) is off, at most once in the
 * interval; switching the kind on, here from the Flutter settings page, stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dialogIsDueWhileTheKindIsOff() {
        long now = System.currentTimeMillis();
        assertTrue(SettingManager.shouldShowDialog(4, now));

        SettingManager.updateNotificationSetting("{\"pushEnabled\":true,\"newsflashEnabled\":true}");
        PushSetting setting = SettingManager.getPushSetting();
        assertTrue(setting.isPushEnabled());
        assertTrue(setting.isNewsflashEnabled());
        assertFalse(setting.isAskEnabled());
        assertFalse(SettingManager.shouldShowDialog(4, now));
        assertTrue(SettingManager.shouldShowDialog(2, now));
    }

    @Test
    public void dialogShownIsNotDueAgainWithinTheInterval() {
        SpManager.getInstance().getDefault().putLong("notify_dialog_shown_at_3", 1000L).commit();
        assertFalse(SettingManager.shouldShowDialog(3, 1000L + 60 * 1000L));
        assertTrue(SettingManager.shouldShowDialog(3, 1000L + 8L * 24 * 60 * 60 * 1000));
    }
}
