package com.jalrevo.moerfinance.login.giftpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * Registering from the investment gift pack (on a phone, its inputs, agreement box, password step and nickname step show their words): a malformed number gets no code; a new number with the SMS code sent to
 * it, a password and a nickname becomes an account that is logged in and can log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterGiftPacksTest extends LocalServerTestBase {

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Each view is on show with a word: its text, or its hint while empty. */
    private static void assertWords(Activity page, int... ids) {
        for (int id : ids) {
            View found = page.findViewById(id);
            assertTrue(found instanceof TextView);
            TextView view = (TextView) found;
            assertTrue(view.isShown() && view.getHeight() > 0 && (view.getText().length() > 0 || view.getHint() != null && view.getHint().length() > 0));
        }
    }

    /** The inputs on show under the view. */
    private static int inputs(View view) {
        int count = view instanceof EditText && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += inputs(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newNumberBecomesAnAccount() throws Exception {
        LoginSteps.loggedOut();
        Application app = RuntimeEnvironment.getApplication();
        Activity gifts = StartSupport.start(new Intent(app, InvestmentPackageActivity.class));
        gifts.findViewById(R.id.bottom_area).performClick();
        Activity register = StartSupport.start(StartSupport.waitForNextStarted(app));
        // the inputs have hints and the agreement box its words
        assertWords(register, R.id.phone, R.id.verify_code, R.id.accept_agreement);

        type(register, R.id.phone, "12345");
        register.findViewById(R.id.send_verify_code).performClick();
        assertTrue(StartSupport.visibleTexts(register).contains(register.getString(R.string.register_tip_phone_number_wrong)));
        assertNull(server.login.getSmsCode("12345"));

        type(register, R.id.phone, "13700137000");
        register.findViewById(R.id.send_verify_code).performClick();
        waitFor(() -> server.login.getSmsCode("13700137000") != null);
        type(register, R.id.verify_code, server.login.getSmsCode("13700137000"));
        register.findViewById(R.id.accept_agreement).performClick();
        register.findViewById(R.id.register).performClick();
        Activity password = StartSupport.start(StartSupport.waitForNextStarted(app));
        // one input, with its hint, the confirm with its word and the show-password toggle with its picture
        assertWords(password, R.id.password, R.id.phone_determine);
        assertEquals(1, inputs(password.getWindow().getDecorView()));
        ImageView toggle = password.findViewById(R.id.show_password);
        assertTrue(toggle.isShown() && toggle.getHeight() > 0 && toggle.getDrawable() != null);

        type(password, R.id.password, "gift1234");
        password.findViewById(R.id.phone_determine).performClick();
        Activity nickname = StartSupport.start(StartSupport.waitForNextStarted(app));
        assertWords(nickname, R.id.nick_name, R.id.next);
        LocalServer.Account account = server.getAccount("13700137000");
        assertEquals(account.uid, UserDataManager.getInstance().getUserData().getId());
        assertTrue(UserDataManager.getInstance().isLoggedIn());

        type(nickname, R.id.nick_name, "礼包新人");
        nickname.findViewById(R.id.next).performClick();
        waitFor(nickname::isFinishing);
        assertEquals("礼包新人", account.nickname);

        AtomicReference<Object> again = new AtomicReference<>();
        new LoginApi().login("13700137000", "gift1234").subscribe(again::set, again::set);
        waitFor(() -> again.get() != null);
        assertEquals(account.uid, ((com.jalrevo.moerfinance.i.user.UserProfile) again.get()).getId());
    }
}
