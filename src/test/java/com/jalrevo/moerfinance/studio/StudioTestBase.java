package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
 * What the studio tests share: an account logged in through the app's login API and saved as the
 * login code saves it, and the screen an activity starts next.
 */
public abstract class StudioTestBase extends LocalServerTestBase {

    /** Logs the account in (created on the server when new) as the login code does, and returns its uid. */
    protected String logIn(String mobile, String nickname) throws Exception {
        UserProfile user = loginAnswer(mobile, nickname);
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().updateUserData(user.getNickName(), user.getPortraitUrl(), user.getId(),
                user.getToken(), user.getType());
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.jalrevo.moerfinance.values.events.LoginStateEvent(true));
        return user.getId();
    }

    /** Starts the activity the intent names and returns it once the looper has run. */
    protected static Activity open(Intent intent) throws Exception {
        return StartSupport.start(intent);
    }

    /** The login answer for the account (created on the server when new), as another device of its user gets it. */
    protected UserProfile loginAnswer(String mobile, String nickname) throws Exception {
        if (server.getAccount(mobile) == null) {
            server.addAccount(mobile, "pw-" + mobile, nickname);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().loginByPassword(mobile, "pw-" + mobile).subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        return (UserProfile) result.get();
    }

    /** A request of a user's own app on another device, with his login token; returns the answer text. */
    protected String callFromAnotherDevice(String token, String method, String pathAndQuery, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + pathAndQuery).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("uid", token);
        if (form != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** What a user's own app on another device sends with his login token: a room text message, as StudioMessage.buildExtraMap fills it. */
    protected int sendFromAnotherDevice(String token, String gid, String text) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/v1/group/api/im/sendmsg").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("uid", token);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(("recv=" + gid + "&msg_type=1&chat_type=2&show_type=1&extp=%7B%7D&msg="
                    + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8.name())).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return http.getResponseCode();
    }

    /**
     * Opens the room as the app's callers do (StudioRoomFetchStudioActivity) and returns the room screen, once the room
     * holds the logged-in user's member record (which decides what he may send).
     */
    protected static Activity openRoom(String gid) throws Exception {
        open(com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity.createIntent(RuntimeEnvironment.getApplication(), gid));
        Activity room = open(nextStarted());
        String me = UserDataManager.getInstance().getUserData().getUserId();
        idleUntil(() -> !com.jalrevo.moerfinance.login.LoginUtil.isLogin()
                || com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().getRoomCache(gid).containsKey(me));
        return room;
    }

    /** Types the text into the room's input and taps send. */
    protected static void sendText(Activity room, String text) {
        ((android.widget.EditText) room.findViewById(com.caibuluo.app.R.id.message_content)).setText(text);
        room.findViewById(com.caibuluo.app.R.id.send).performClick();
        StartSupport.idle();
    }

    /** The first view of the id that is on show under the root, or null. */
    protected static android.view.View findShown(android.view.View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row on show that holds the text: the list's item click, or the row's own click listener. */
    protected static void tapRow(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                StartSupport.idle();
                return;
            }
            view = (android.view.View) view.getParent();
        }
        android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        StartSupport.idle();
    }

    /** The text view on show under the root whose text is the text; fails when there is none. */
    protected static android.widget.TextView findText(android.view.View root, String text) {
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        collect(root, text, found);
        assertNotNull("a view shows " + text, found.isEmpty() ? null : found.get(0));
        return (android.widget.TextView) found.get(0);
    }

    private static void collect(android.view.View view, String text, java.util.List<android.view.View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The activity started next from anywhere in the app, waiting for it; fails when none is. */
    protected static Intent nextStarted() throws Exception {
        Intent next = StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
        assertNotNull("an activity was started", next);
        return next;
    }
}
