package com.jalrevo.moerfinance.mainpage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.attention.AttentionFilterTab;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * What the tests of the main-screen part share: a login through the app's login API against an
 * account of the local server, saved as the login code saves it; the main screen as the launch
 * opens it, with its bottom-bar tabs; the screens the app starts; the requests the app sent.
 */
public abstract class MainPageTestBase extends LocalServerTestBase {

    /** Tabs of the bottom bar. */
    protected static final int HOME = 0, FOLLOW = 1, LIVE = 2, STOCKS = 3, DISCOVERY = 4, MINE = 5;

    /**
     * Each test starts logged out: the app's login store outlives a test. ARouter, set up once per
     * process, keeps the application of the first test for the pages it opens without a context;
     * it is pointed at this test's application, as a process start would give it.
     */
    @Before
    public void startLoggedOut() throws Exception {
        UserDataManager.getInstance().onLogout();
        java.lang.reflect.Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        // The follow filter, kept in memory for the process, starts at "all".
        AttentionManager.getInstance().setFilterTabs(new java.util.ArrayList<AttentionFilterTab>());
        com.jalrevo.moerfinance.search.SearchActivity.searchKeyword = "";
    }

    /**
     * Opens a server account (once) and logs in with it through the app's login API; returns its uid.
     */
    protected String login(String mobile, String nickname) throws Exception {
        if (server.getAccount(mobile) == null) {
            server.addAccount(mobile, "pw" + mobile, nickname);
        }
        final AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword(mobile, "pw" + mobile).subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData(user.getNickName(), "", user.getId(), user.getToken(), "0");
        return user.getId();
    }

    /** The main screen, started with the intent (null: as the launch starts it), after its first answers. */
    protected MainPageActivity openMainPage(Intent intent) throws InterruptedException {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        StartSupport.idleFor(Duration.ofMillis(500));
        return activity;
    }

    protected static void selectTab(Activity activity, int tab) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(tab).performClick();
        StartSupport.idleFor(Duration.ofMillis(500));
    }

    /** The next activity the app started, started in turn. */
    protected static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return StartSupport.start(next);
    }

    /** The last request to a path ending so, or null. */
    protected LocalServer.Request lastRequest(String pathEnd) {
        LocalServer.Request found = null;
        for (LocalServer.Request request : server.getRequests()) {
            if (request.path.endsWith(pathEnd)) {
                found = request;
            }
        }
        return found;
    }

    /** The first text input under the view. */
    protected static android.widget.EditText input(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of a list (a ListView or RecyclerView on screen) holding the text. */
    protected static android.view.View rowWithText(android.view.View root, String text) {
        if (root instanceof android.widget.AbsListView || root instanceof androidx.recyclerview.widget.RecyclerView) {
            ViewGroup rows = (ViewGroup) root;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).isShown() && hasText(rows.getChildAt(i), text)) {
                    return rows.getChildAt(i);
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.view.View found = rowWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
