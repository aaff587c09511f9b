package com.jalrevo.moerfinance.login.registersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

/**
 * The nickname step after registering from the login sheet (RegisterNicknameFloatingActivity, as the password step
 * opens it; its input has a hint, its save control a word): an empty or too long name is refused on the page, a name another account has is refused by the server
 * and said so, and a free name becomes the user's and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNicknameTest extends LocalServerTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void emptyLongOrTakenNamesAreRefusedAndAFreeOneIsSaved() throws Exception {
        server.addAccount("13800138000", "abc123", "小明");
        LocalServer.Account account = server.addAccount("13700137000", "reg12345", "13700137000");
        LoginSteps.logIn("13700137000", "reg12345");
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), RegisterNicknameFloatingActivity.class));
        TextView tip = page.findViewById(R.id.error_tip);
        // the input has its hint and the save control its word
        assertTrue(((TextView) page.findViewById(R.id.nick_name)).getHint().length() > 0);
        assertTrue(((TextView) page.findViewById(R.id.next)).getText().length() > 0 && page.findViewById(R.id.next).isShown());
        String[][] tries = {{"", page.getString(R.string.nickname_can_not_empty)},
                {"一二三四五六七八九", page.getString(R.string.nickname_length_tips)},
                {"小明", page.getString(R.string.nickname_is_used)}};
        for (String[] attempt : tries) {
            ((EditText) page.findViewById(R.id.nick_name)).setText(attempt[0]);
            page.findViewById(R.id.next).performClick();
            waitFor(() -> attempt[1].equals(tip.getText().toString()));
        }
        assertEquals("13700137000", account.nickname);
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.nick_name)).setText("小亮");
        page.findViewById(R.id.next).performClick();
        waitFor(page::isFinishing);
        assertEquals("小亮", account.nickname);
        assertEquals("小亮", UserDataManager.getInstance().getUserData().getNickName());
    }
}
