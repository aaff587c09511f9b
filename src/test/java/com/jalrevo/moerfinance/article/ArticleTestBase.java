package com.jalrevo.moerfinance.article;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * What the article part's screen tests share: an account on the local server logged in through the
 * app's LoginApi and kept as the login screen keeps it, and the screens the app starts.
 */
public abstract class ArticleTestBase extends LocalServerTestBase {

    /**
     * Opens a reader's account with the given mobile number and logs it in; returns the account.
     */
    protected LocalServer.Account login(String mobile, String nickname) throws Exception {
        return login(mobile, nickname, "0");
    }

    /**
     * Opens an account of the writer type ("2" a personal author) and logs it in, its phone bound as the login
     * screens keep it; returns the account.
     */
    protected LocalServer.Account login(String mobile, String nickname, String writerType) throws Exception {
        server.addAccount(mobile, "abc123", nickname).writerType = writerType;
        final AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword(mobile, "abc123").subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof UserProfile);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        SpManager.getInstance().getUserPreferences().setBindPhone(true);
        UserDataManager.getInstance().updateUserData(user.getNickName(), user.getPortraitUrl(), user.getId(),
                user.getToken(), user.getType());
        return server.getAccount(mobile);
    }

    /**
     * Starts the activity of the intent (as the host would) and lets it load.
     */
    protected <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("an intent", intent);
        @SuppressWarnings("unchecked")
        T activity = (T) StartSupport.start(intent);
        settle();
        return activity;
    }

    /**
     * Runs the main looper (50 ms of its clock a step) until the app has sent no request to the server for a while
     * and has none under way (its answers are in).
     */
    protected void settle() throws InterruptedException {
        int last = -1;
        for (int step = 0, still = 0; step < 250 && still < 15; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            int sent = server.getRequests().size();
            still = sent == last && RetrofitFactory.getOkHttpClient().dispatcher().runningCallsCount() == 0 ? still + 1 : 0;
            last = sent;
        }
        StartSupport.idle();
    }

    /**
     * The texts of every row of a recycler view's adapter, each row built and bound as the list
     * would (rows off the screen included).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collectTexts(holder.itemView, texts);
        }
        return texts;
    }

    /**
     * The texts of the views on show under the view.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The first view of the type in the tree, depth first.
     */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The next activity the app started.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
