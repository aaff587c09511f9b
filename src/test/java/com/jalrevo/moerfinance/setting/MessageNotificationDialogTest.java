/*
 * Logs an account in, adds one newsflash and opens its detail page through a URL intent, then
 * idles three seconds for the prompt. The prompt's panel is taken as the parent of its check
 * button, and that panel's background must be opaque. Tapping check makes the app send a push
 * setting to the local server, and the test waits until the server has stored it before reading
 * its text form. The prompt then closes while the detail page stays open.
 */
package com.jalrevo.moerfinance.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.setting.notification.MessageNotificationDialog;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The prompt to turn push on (J11): a newsflash read for three seconds offers newsflash notifications; going to the
 * settings saves push and newsflash on for the user on the server. The prompt is a panel of its own over the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationDialogTest extends LocalServerTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newsflashPromptTurnsPushAndNewsflashOn() throws Exception {
        String uid = server.addAccount("13800138000", "abc123", "小吴").uid;
        LoginSteps.logIn("13800138000", "abc123");
        // The id 701 is the messageId the detail URL below names.
        server.main.addNewsflash("701", "央行降准", "【央行降准】下调零点五个百分点", "2026-12-13 09:30");
        Activity detail = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/messageDetails.htm?messageId=701"));

        StartSupport.idleFor(Duration.ofSeconds(3));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MessageNotificationDialog && prompt.isShowing());
        // The check button's parent is the panel whose background is tested.
        View panel = (View) prompt.findViewById(R.id.check).getParent();
        assertTrue(panel.getBackground() != null && panel.getBackground().getOpacity() == PixelFormat.OPAQUE);
        prompt.findViewById(R.id.check).performClick();
        waitFor(() -> server.base.getPushSetting(uid) != null);
        // Only push and newsflash are switched on; the article and ask kinds stay 0.
        assertEquals("{push=1, article=0, ask=0, newsflash=1}", server.base.getPushSetting(uid).toString());
        waitFor(() -> !prompt.isShowing());
        // The detail page must still be open once the prompt is gone.
        assertTrue(!detail.isFinishing());
    }
}
