package com.jalrevo.moerfinance.user.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.flutter.DartSide;
import com.jalrevo.moerfinance.flutter.FlutterPluginActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

/**
 * Binding a phone from the settings page (on a phone: the title bar at the top, the title clear of "skip", both buttons
 * with their words, the send-code countdown readable on its ground, typed numbers whole beside their labels, one
 * password input with its hint, the dialogs' confirm words readable on their panel): a number another account has gets
 * no code; a free number is bound with the SMS code sent to it and the login password the user sets (a too short one is
 * refused).
 */
@RunWith(RobolectricTestRunner.class)
public class UserBindPhoneActivityTest extends LocalServerTestBase {

    private static void type(Activity page, int row, String text) {
        ((EditText) page.findViewById(row).findViewById(com.jalrevo.lib.R.id.edit)).setText(text);
    }

    /** The row's typed text stands whole right of its label, its clear button on show with its picture. */
    private static void assertWhole(Activity page, int row) {
        StartSupport.idle();
        TextView label = page.findViewById(row).findViewById(com.jalrevo.lib.R.id.label);
        EditText edit = page.findViewById(row).findViewById(com.jalrevo.lib.R.id.edit);
        ImageView clear = page.findViewById(row).findViewById(com.jalrevo.lib.R.id.clear);
        assertTrue(edit.getLeft() + " " + label.getRight(), edit.getLeft() >= label.getRight());
        assertTrue(edit.getLayout().getLineWidth(0) <= edit.getWidth() - edit.getTotalPaddingLeft() - edit.getTotalPaddingRight());
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getLeft() >= edit.getRight() && clear.getRight() <= 360);
    }

    /** The inputs on show under the view. */
    private static int inputs(View view) {
        int count = view instanceof EditText && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += inputs(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Whether the dialog's word reads on its panel (contrast 3 or more on the middle of the panel's picture). */
    private static boolean readsOnPanel(Dialog dialog, int id) {
        Bitmap panel = ((BitmapDrawable) dialog.getWindow().getDecorView().getBackground()).getBitmap();
        return ColorUtils.calculateContrast(((TextView) dialog.findViewById(id)).getCurrentTextColor(),
                panel.getPixel(panel.getWidth() / 2, panel.getHeight() / 2)) >= 3;
    }

    private static void click(View view) {
        view.performClick();
        StartSupport.idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeNumberIsBoundWithItsSmsCodeAndANewPassword() throws Exception {
        LocalServer.Account account = server.addAccount("13800138000", "abc123", "小明");
        server.addAccount("13900139000", "pw9999", "小红");
        LoginSteps.logIn("13800138000", "abc123");
        Activity settings = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), FlutterPluginActivity.class)
                .putExtra("activity", "SettingActivity"));
        DartSide.call("bindPhone", null);
        Activity page = StartSupport.start(shadowOf(settings).getNextStartedActivity());
        // on a phone: the title bar at the top, its title clear of "skip"; the send-code and bind buttons show their words
        View title = page.findViewById(R.id.title);
        assertTrue(title.getRight() <= page.findViewById(R.id.right).getLeft());
        assertTrue(((TextView) title).getLayout().getLineWidth(0) <= title.getWidth());
        assertTrue(page.findViewById(R.id.top_bar).getBottom() <= page.findViewById(R.id.phone).getTop());
        for (int id : new int[]{R.id.send_verify_code, R.id.bind_phone}) {
            TextView button = page.findViewById(id);
            assertTrue(button.isShown() && button.getText().length() > 0 && button.getHeight() > 0 && button.getBottom() <= 640);
        }

        type(page, R.id.phone, "13900139000");
        click(page.findViewById(R.id.send_verify_code));
        waitFor(() -> server.getRequests().toString().contains("checkMobileIsBinding"));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertNull(server.login.getSmsCode("13900139000"));

        type(page, R.id.phone, "13700137000");
        click(page.findViewById(R.id.send_verify_code));
        waitFor(() -> server.login.getSmsCode("13700137000") != null);
        // the countdown that sending starts reads on its ground
        TextView countdown = page.findViewById(R.id.send_verify_code);
        waitFor(() -> !countdown.isEnabled());
        Bitmap ground = Bitmap.createBitmap(countdown.getWidth(), countdown.getHeight(), Bitmap.Config.ARGB_8888);
        countdown.draw(new Canvas(ground));
        int groundColor = ground.getPixel(ground.getWidth() / 2, 2);
        double contrast = ColorUtils.calculateContrast(countdown.getCurrentTextColor(), groundColor);
        assertTrue(countdown.getText() + " " + Integer.toHexString(countdown.getCurrentTextColor()) + " on "
                + Integer.toHexString(groundColor) + " " + contrast + ":1", contrast >= 3);
        type(page, R.id.verify_code, server.login.getSmsCode("13700137000"));
        // the typed number and the 6-digit code stand whole beside their labels
        assertWhole(page, R.id.phone);
        assertWhole(page, R.id.verify_code);
        click(page.findViewById(R.id.bind_phone));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.determine_bind) != null);
        assertTrue(readsOnPanel(ShadowDialog.getLatestDialog(), R.id.determine_bind));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.determine_bind));

        Dialog password = ShadowDialog.getLatestDialog();
        // one password input, with its hint
        assertEquals(1, inputs(password.getWindow().getDecorView()));
        assertTrue(((EditText) password.findViewById(R.id.password)).getHint().length() > 0);
        assertTrue(readsOnPanel(password, R.id.phone_determine));
        ((EditText) password.findViewById(R.id.password)).setText("ab");
        click(password.findViewById(R.id.phone_determine));
        StartSupport.idleFor(Duration.ofMillis(500));
        assertEquals("13800138000", server.login.getBoundPhone(account));

        ((EditText) password.findViewById(R.id.password)).setText("newpw123");
        click(password.findViewById(R.id.phone_determine));
        waitFor(page::isFinishing);
        assertEquals("13700137000", server.login.getBoundPhone(account));
        assertEquals("newpw123", account.password);
    }
}
