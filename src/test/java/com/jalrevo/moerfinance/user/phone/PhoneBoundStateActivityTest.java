/*
 * Logs a seeded account in and reaches the bound-phone page by starting the navigation activity
 * with a link whose path names the page and whose checkLogin is 2, then starting the intent it
 * hands on. The unbind dialog is driven through unbind. The test sends a code known to be wrong
 * first, then the code the local server recorded for the number. After each attempt it checks the
 * phone the server holds as bound.
 */
package com.jalrevo.moerfinance.user.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.NavigationActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

/**
 * The bound-phone page, reached through a link: it shows the masked bound number, and unbinding takes the SMS code
 * sent to that number (a wrong code unbinds nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoundStateActivityTest extends LocalServerTestBase {

    /**
     * Types the code into the dialog's field and presses its confirm button. Both attempts use the
     * same dialog, so the field is overwritten each time.
     */
    private static void unbind(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.verify_code)).setText(code);
        dialog.findViewById(R.id.verify_code_determine).performClick();
    }

    @Test
    public void boundNumberIsShownAndUnboundWithTheSmsCode() throws Exception {
        String mobile = "13800138000";
        LocalServer.Account account = server.addAccount(mobile, "abc123", "小明");
        LoginSteps.logIn(mobile, "abc123");
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.start(new Intent(app, NavigationActivity.class).putExtra(WebViewActivity.EXTRA_URL,
                "https://www.appsite.example/nav?checkLogin=2&path=" + PhoneBoundStateActivity.class.getName()));
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        // The expected label formats the masked number: 13800138000 keeps its first three and last
        // four digits, and the middle four become asterisks.
        String bound = page.getString(R.string.now_bound_phone_number, "138****8000");
        waitFor(() -> StartSupport.visibleTexts(page).contains(bound));

        page.findViewById(R.id.bind_or_unbind_phone).performClick();
        // The dialog appears asynchronously; waiting for its code field as well as for a dialog
        // makes sure the unbind dialog is the one taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.verify_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks a code that cannot match the one the server sent: 111111 if the server sent
        // 000000, otherwise 000000.
        unbind(dialog, "000000".equals(server.login.getSmsCode(mobile)) ? "111111" : "000000");
        // The wrong code still reaches the server. The short idle afterwards lets its answer be
        // handled before the bound phone is checked as unchanged.
        waitFor(() -> server.getRequests().toString().contains("unBindingUserPhone"));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertEquals(mobile, server.login.getBoundPhone(account));

        unbind(dialog, server.login.getSmsCode(mobile));
        waitFor(() -> StartSupport.visibleTexts(page).contains(page.getString(R.string.user_not_bound_phone)));
        // After a successful unbind the server reports the bound phone as an empty string, not
        // null.
        assertEquals("", server.login.getBoundPhone(account));
        assertFalse(dialog.isShowing());
    }
}
