package com.jalrevo.moerfinance.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * What the people part's tests share: a user logged in through the app's LoginApi against the local server, saved
 * as the login code saves it; the start of a screen with the intent its in-app caller builds; the screen's texts.
 */
public abstract class PeopleTestBase extends LocalServerTestBase {

    /** Logs in with the account of the number, opening it on the server first if there is none; returns it. */
    protected LocalServer.Account login(String mobile, String nickname) throws Exception {
        LocalServer.Account account = server.getAccount(mobile);
        if (account == null) {
            account = server.addAccount(mobile, "pw123456", nickname);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword(mobile, account.password).subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof UserProfile);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().updateUserData(user.getNickName(), user.getPortraitUrl(), user.getId(),
                user.getToken(), user.getType());
        return server.getAccount(mobile);
    }

    /** Starts the activity of the intent (a class of the app), idles, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        return (T) StartSupport.start(intent);
    }

    protected static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The visible texts of the screen, joined with " | ". */
    protected static String texts(Activity activity) {
        return String.join(" | ", StartSupport.visibleTexts(activity));
    }

    /**
     * The intent of the page that a navigation link ({@code androidNavigation?path=<class>&key=…&value=…}) opens, as
     * ContentFactory and NavigationActivity open it: for pages nothing in the app names but the manifest.
     */
    protected static Intent linkTo(Class<? extends Activity> page, String query) throws Exception {
        Intent link = ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=" + page.getName() + query);
        start(link);
        Intent next = nextStarted();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The first view of the type on show under the root (the root itself included), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the page shows the text, then taps the list row that holds it (the list's item click). */
    protected static void tapRow(Activity page, String text) throws InterruptedException {
        waitFor(() -> StartSupport.shownText(page.getWindow().getDecorView(), text) != null);
        View row = StartSupport.shownText(page.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
    }
}
