/*
 * Drives the clipboard service the way an app launch starts it, against share codes registered on
 * the local server. A user is logged in and a share text with a code is copied. The app is
 * launched, and the ClipDataService intent is picked out of the services it starts; Robolectric
 * then builds that service from it. Each later startCommand reads the clipboard again, so copying
 * a new code and starting the same service over checks the next case. Two codes open their content
 * once confirmed, and an unknown code opens nothing.
 */
package com.jalrevo.moerfinance.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A share code on the clipboard, found when the app comes to the foreground, opens the offer of the content it
 * stands for; confirming opens that content. A code the server does not know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipDataServiceTest extends LocalServerTestBase {

    /**
     * The fixed text before the code; copy appends the code and the same closing character this
     * text ends with.
     */
    private static final String SHARE = "\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010\u5206\u4eab\u3011\uffe5";

    @Test
    public void sharedCodeOpensItsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first code's target lies outside the local server and ends on the main page; the
        // second's lies under the server's base URL and opens in the web view.
        server.base.addShareCode("AB12CD", "价值投资一", "https://www.portal.example/wapIndex.htm", "");
        server.base.addShareCode("CD34EF", "趋势文章二", server.getBaseUrl() + "/h5/two.htm", "");
        // The user data and the online flag are both set directly, without a login through the
        // server.
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
        copy(app, "AB12CD");

        StartSupport.start(StartSupport.launcherIntent());
        Intent started = shadowOf(app).getNextStartedService();
        // The launch starts other services first; they are skipped until the clipboard service.
        while (!ClipDataService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Start id 1; later commands use 2 and 3 on the same instance.
        ServiceController<ClipDataService> service = Robolectric.buildService(ClipDataService.class, started).create().startCommand(0, 1);

        Intent opened = nextClipPage(app);
        assertEquals(MainPageActivity.class.getName(), confirm(opened, "价值投资一").getComponent().getClassName());

        copy(app, "CD34EF");
        service.startCommand(0, 2);
        Intent second = confirm(nextClipPage(app), "趋势文章二");
        assertEquals(server.getBaseUrl() + "/h5/two.htm", second.getStringExtra(WebViewActivity.EXTRA_URL));

        copy(app, "ZZ99ZZ");
        service.startCommand(0, 3);
        // The condition never holds, so this only lets queued work run before the check that
        // nothing was started.
        idleUntil(() -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void copy(Application app, String code) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share", SHARE + code + "\uffe5"));
    }

    /** The clipboard offer the service opened (activities the launch started before it, and its permission prompt, are passed over). */
    private Intent nextClipPage(Application app) throws Exception {
        // A one-element array lets the lambda keep its result across the calls waitFor makes.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started activities on each poll, skipping intents with no component and
            // any other page, until the offer turns up.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && found[0] == null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && ClipDataActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the offer, checks the content name it shows, confirms, and returns the page it started. */
    private static Intent confirm(Intent offer, String name) throws Exception {
        // Starting the offer shows its dialog, which must name the content before confirm is
        // tapped.
        StartSupport.start(offer);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.clip_content);
        assertEquals(name, content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
