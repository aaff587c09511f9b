package com.jalrevo.moerfinance.preferencestock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the stock part's tests share: two stocks on the server, a login through the app's login API
 * with the user kept as the login code keeps it, starting a screen with an in-app caller's intent,
 * and looking views up in a screen.
 */
public abstract class StocksTestBase extends LocalServerTestBase {

    protected void seedStocks() {
        server.stock.addStockQuote("600000", "浦发银行", "10.50", "0.10", "0.96%");
        server.stock.addStockQuote("000001", "平安银行", "9.50", "-0.10", "-1.04%");
    }

    protected void login() throws Exception {
        server.addAccount("13800000000", "secret1", "Ann");
        final AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword("13800000000", "secret1").subscribe(result::set, result::set);
        idleUntil(() -> result.get() != null);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().updateUserData(user.getNickName(), "", user.getId(), user.getToken(), "0");
    }

    /** The user store outlives a test (the app's singletons keep it): the user logged in is logged out again. */
    @After
    public void logOut() {
        UserDataManager.getInstance().onLogout();
    }

    /** Starts the screen with the extras its in-app caller puts (names and values in turn). */
    protected static Activity open(Class<? extends Activity> screen, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Long) {
                intent.putExtra((String) extras[i], (long) (Long) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return StartSupport.start(intent);
    }

    /** The views of the type in the screen, in view order. */
    protected static <T extends View> List<T> viewsOf(Activity activity, Class<T> type) {
        return viewsOf(activity.getWindow().getDecorView(), type);
    }

    /** The views of the type in the view and its children, in view order. */
    protected static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
