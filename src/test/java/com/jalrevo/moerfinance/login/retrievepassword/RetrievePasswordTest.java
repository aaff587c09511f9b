/*
 * Tests the password reset flow through its two step pages and the local server. The type helper
 * writes into the inner edit field of a row view, and click taps then idles one second so requests
 * and toasts settle before checks. The first test goes from the login sheet through step 1, where
 * the number is checked and the code is sent, to step 2, where code and new password are
 * submitted, first with a wrong code and then with the real one. The second test opens step 2
 * directly with the number in its "email" extra and checks the page's own refusals.
 */
package com.jalrevo.moerfinance.login.retrievepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.floating.LoginFloatingActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LocalServer;

/**
 * "Forgot password" on the login sheet: a malformed account is refused; for a known number the SMS code sent to it
 * sets the new password on the server (a wrong code sets nothing); a missing or short code or a too short password is
 * refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest extends LocalServerTestBase {

    /**
     * Each row id names a compound view; the text goes into its inner field with the library's id
     * edit.
     */
    private static void type(Activity page, int row, String text) {
        ((EditText) page.findViewById(row).findViewById(com.jalrevo.lib.R.id.edit)).setText(text);
    }

    /**
     * The one-second idle gives asynchronous work and toasts time to finish before the caller
     * asserts.
     */
    private static void click(Activity page, int id) throws InterruptedException {
        page.findViewById(id).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void smsCodeSetsTheNewPassword() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        Activity login = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginFloatingActivity.class));
        click(login, R.id.top_bar_login_area);
        click(login, R.id.forget_password);
        // The step 1 page is the activity the login page started after the forget_password tap.
        Activity step1 = StartSupport.start(shadowOf(login).getNextStartedActivity());

        type(step1, R.id.phone, "12345");
        click(step1, R.id.next);
        // A malformed number shows the refusal text on the page and starts no next step.
        assertTrue(StartSupport.visibleTexts(step1).contains("账号不规范！"));
        assertNull(shadowOf(step1).getNextStartedActivity());

        type(step1, R.id.phone, "13800138000");
        // A plain tap, because the next step is awaited below; once it has opened, the server
        // holds the code sent to the number.
        step1.findViewById(R.id.next).performClick();
        Activity step2 = StartSupport.start(StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication()));
        String code = server.login.getSmsCode("13800138000");
        // Picks whichever of "000000" and "111111" is not the real code, so this submit must fail.
        type(step2, R.id.verify_code, "000000".equals(code) ? "111111" : "000000");
        type(step2, R.id.password, "newpass88");
        click(step2, R.id.finish);
        // Waits for the reset request, then idles so the server's refusal is handled; the password
        // must stay "abc123".
        waitFor(() -> server.getRequests().toString().contains("hFindbackpassword.json"));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertEquals("abc123", account.password);

        type(step2, R.id.verify_code, code);
        click(step2, R.id.finish);
        // The real code sets the new password and closes step 2; polled because the reply is
        // asynchronous.
        waitFor(step2::isFinishing);
        assertEquals("newpass88", account.password);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeAndPasswordAreCheckedBeforeAnyRequest() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        // Step 2 is started alone; the "email" extra carries the phone number the reset is for.
        Activity step2 = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), RetrievePasswordStep2Activity.class)
                .putExtra("email", "13800138000"));
        // Each row holds code, password and expected toast: an empty code, a five-digit code, and
        // a six-digit code with a two-letter password.
        String[][] tries = {{"", "newpass88", step2.getString(R.string.input_code)},
                {"12345", "newpass88", step2.getString(R.string.code_is_six_number)},
                {"123456", "ab", "密码长度为6-16位"}};
        for (String[] attempt : tries) {
            type(step2, R.id.verify_code, attempt[0]);
            type(step2, R.id.password, attempt[1]);
            click(step2, R.id.finish);
            // Each refusal must be the latest toast within the one-second idle of click.
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the three tries sent the reset request, and the password is unchanged.
        assertFalse(server.getRequests().toString().contains("hFindbackpassword.json"));
        assertEquals("abc123", account.password);
    }
}
