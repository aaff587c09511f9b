package com.jalrevo.moerfinance.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the Q&amp;A and research tests share: a user logged in through the app's login request and kept as the
 * login code keeps it, pages started with the intents their callers build or by a link, and waits for texts on them.
 */
public abstract class AskTestBase extends LocalServerTestBase {

    /**
     * Logs in with the number (opening its account the first time) as the login screen does; returns the user id.
     */
    protected String logIn(String mobile, String nickname) throws Exception {
        if (server.getAccount(mobile) == null) {
            server.addAccount(mobile, "pw" + mobile, nickname);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword(mobile, "pw" + mobile).subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData(user.getNickName(), "", user.getId(), user.getToken(), "0");
        return user.getId();
    }

    protected static Activity open(Intent intent) throws Exception {
        return StartSupport.start(intent);
    }

    /**
     * Opens a page by a link as web pages do: the app's link of the navigation page with the page's class and the
     * extras' keys and values; returns the page the navigation started.
     */
    protected static Activity openLink(Class<? extends Activity> page, String keys, String values) throws Exception {
        String link = "https://www.portal.example/androidNavigation?path=" + page.getName()
                + (keys == null ? "" : "&key=" + keys + "&value=" + android.net.Uri.encode(values));
        open(ContentFactory.resolveUrlIntent(RuntimeEnvironment.getApplication(), link, false));
        Intent next = StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(link + " opens a page", next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return open(next);
    }

    protected static Intent intent(Class<? extends Activity> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the activity the app started last, left for {@link #nextStarted()}; null for none. */
    protected static String peekStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the page shows a text containing each of the given ones. */
    protected static void waitForTexts(Activity page, String... texts) throws InterruptedException {
        idleUntil(() -> shows(page, texts));
        assertTrue(StartSupport.visibleTexts(page) + " shows " + String.join(", ", texts), shows(page, texts));
    }

    /**
     * Clicks the shown view with the text: its nearest clickable view (itself or a parent), or, where a list row
     * comes first, the list's item click on that row.
     */
    protected static void click(Activity page, String text) {
        click(page.getWindow().getDecorView(), text);
    }

    /** Clicks the view with the text in the dialog on show last. */
    protected static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " is shown", view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity page, String... texts) {
        String all = String.join("\n", StartSupport.visibleTexts(page));
        for (String text : texts) {
            if (!all.contains(text)) {
                return false;
            }
        }
        return true;
    }
}
