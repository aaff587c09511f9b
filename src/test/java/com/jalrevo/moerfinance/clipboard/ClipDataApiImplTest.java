package com.jalrevo.moerfinance.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.sp.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clipboard holds a share code only when its whole text is the share text with a code; the check is made for a
 * logged-in user only. While the app has no page on show the check goes to the host's callback
 * (ClientInfo.onComplete), which starts the clipboard service only once a page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipDataApiImplTest {

    private static final String SHARE = "\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010\u5206\u4eab\u3011\uffe5AB12CD\uffe5";

    @Test
    public void onlyTheShareTextOfALoggedInUserIsACodeAndItsServiceStartsWithAPageOnShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(app);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        ClipDataApiImpl api = new ClipDataApiImpl();
        clipboard.setPrimaryClip(ClipData.newPlainText("share", SHARE));
        assertFalse(api.isMoerContent(app));

        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
        assertTrue(api.isMoerContent(app));
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "看看这个 " + SHARE));
        assertFalse(api.isMoerContent(app));
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "AB12CD"));
        assertFalse(api.isMoerContent(app));

        clipboard.setPrimaryClip(ClipData.newPlainText("share", SHARE));
        api.startClipDataService(app);
        assertNull(nextClipService(app));
        AppContextHolder.getInstance().activityStarted();
        api.startClipDataService(app);
        assertEquals(ClipDataService.class.getName(), nextClipService(app).getComponent().getClassName());
    }

    /** The next clipboard service started (the chat service the start-up starts is passed over). */
    private static Intent nextClipService(Application app) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (ClipDataService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
