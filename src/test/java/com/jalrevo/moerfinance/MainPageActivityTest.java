/*
 * Extends LocalServerTestBase, whose server field supplies the base URL the page must show. The
 * test sets the package's versionName to a beta string, opens NavigationActivity with a link
 * naming MainPageActivity, and then launches the activity that navigation started. It clicks the
 * page's buttons before and after storing user data, checks the three text fields, and checks the
 * intent the recharge button starts.
 */
package com.jalrevo.moerfinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.pay.PaymentMethodActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.utils.NavigationActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug page, opened through a link on a beta build, shows the build's version, the server and the user's
 * token, and starts the 0.01 recharge; without a token it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest extends LocalServerTestBase {

    @Test
    public void debugPageShowsTheBuildAndStartsTheRecharge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager's stored info is changed in place, and the page must read
        // this versionName back into its balance field.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0-beta";
        StartSupport.start(new Intent(app, NavigationActivity.class).putExtra(WebViewActivity.EXTRA_URL,
                "https://www.appsite.example/nav?path=" + MainPageActivity.class.getName()));
        // The navigation page does not show the debug page itself; the intent it started is taken
        // from the application's queue and launched here.
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.get_uid).performClick();
        // With no user data stored yet, the uid button shows this toast instead of filling the
        // field.
        assertEquals("server host is null", ShadowToast.getTextOfLatestToast());
        // The fourth argument, "tok-100001", is the token the uid field must show after the next
        // click.
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-100001", "0");
        page.findViewById(R.id.get_uid).performClick();
        page.findViewById(R.id.get_ver).performClick();
        page.findViewById(R.id.get_server).performClick();
        assertEquals("tok-100001", text(page, R.id.uid));
        // Version name and version code 1 are joined by six spaces, and the exact spacing matters
        // for this equality.
        assertEquals("VerName1.0.0-beta      VerCode1", text(page, R.id.balance));
        assertEquals(server.getBaseUrl(), text(page, R.id.server));

        page.findViewById(R.id.recharge).performClick();
        Intent recharge = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentMethodActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("0.01", recharge.getStringExtra("recharge_amount"));
        // The recharge button's label from the string resources must be among the page's visible
        // texts.
        assertTrue(StartSupport.visibleTexts(page).contains(app.getString(R.string.debug_recharge)));
    }

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
