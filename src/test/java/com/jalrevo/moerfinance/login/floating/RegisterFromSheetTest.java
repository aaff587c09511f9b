package com.jalrevo.moerfinance.login.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LocalServer;

/**
 * The login sheet: registering a new number (a wrong SMS code is refused) with a password logs the new user in and
 * goes on to the nickname page; the sheet's password login of that account closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFromSheetTest extends LocalServerTestBase {

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void newNumberRegistersAndLogsInFromTheSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity sheet = StartSupport.start(new Intent(app, LoginFloatingActivity.class));
        type(sheet, R.id.phone, "13700137000");
        sheet.findViewById(R.id.send_verify_code).performClick();
        waitFor(() -> server.login.getSmsCode("13700137000") != null);
        String code = server.login.getSmsCode("13700137000");
        sheet.findViewById(R.id.accept_agreement).performClick();
        type(sheet, R.id.verify_code, "000000".equals(code) ? "111111" : "000000");
        sheet.findViewById(R.id.register).performClick();
        waitFor(() -> server.getRequests().toString().contains("checkSmsCode"));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertNull(StartSupport.waitForNextStarted(app));

        type(sheet, R.id.verify_code, code);
        sheet.findViewById(R.id.register).performClick();
        Activity password = StartSupport.start(StartSupport.waitForNextStarted(app));
        type(password, R.id.password, "reg12345");
        password.findViewById(R.id.phone_determine).performClick();
        Intent nickname = StartSupport.waitForNextStarted(app);
        assertEquals("com.jalrevo.moerfinance.login.registersetting.RegisterNicknameFloatingActivity", nickname.getComponent().getClassName());
        LocalServer.Account account = server.getAccount("13700137000");
        assertEquals("reg12345", account.password);
        assertEquals(account.uid, UserDataManager.getInstance().getUserData().getId());

        String registered = account.token;
        Activity again = StartSupport.start(new Intent(app, LoginFloatingActivity.class));
        again.findViewById(R.id.top_bar_login_area).performClick();
        type(again, R.id.account, "13700137000");
        type(again, R.id.password, "reg12345");
        again.findViewById(R.id.login).performClick();
        waitFor(again::isFinishing);
        assertNotEquals(registered, account.token);
        assertEquals(account.token, UserDataManager.getInstance().getToken());
    }
}
