package com.jalrevo.moerfinance.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * What the start command and the start tests share: the local server the app is pointed at, the
 * launch that follows each started activity, and the look at a screen (its visible texts, a PNG).
 */
public final class StartSupport {

    /**
     * How long (in main-looper time) a screen may stay before the next one must have been started.
     */
    private static final int MAX_SECONDS_PER_SCREEN = 8;

    private StartSupport() {
    }

    /**
     * Starts the local server and points the app's server preferences at it.
     */
    public static LocalServer startServer() throws Exception {
        LocalServer server = new LocalServer().start();
        String base = server.getBaseUrl();
        IServerPreferences prefs = SpManager.getInstance().getServerPreferences();
        prefs.setWebBaseUrl(base);
        prefs.setAppApiUrl(base + LocalServer.APP_API);
        prefs.setGatewayBaseUrl(base);
        prefs.setGroupApiUrl(base + "/v1/group/api/");
        prefs.setFeedApiUrl(base + "/v1/feed/api/");
        prefs.setPayBaseUrl(base);
        prefs.setPayApiUrl(base + LocalServer.APP_API);
        prefs.setImBaseUrl(base + "/");
        prefs.save();
        return server;
    }

    /**
     * The launcher activity the manifest names (MAIN / LAUNCHER).
     */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /**
     * Listens to each screen the launch reaches.
     */
    public interface ScreenListener {
        void onScreen(int index, Activity activity);
    }

    /**
     * Starts the activity of the intent, lets the main looper run, and follows each activity that
     * is started, until one starts nothing more within its time or {@code stopAt} is reached.
     * Returns the activities in the order they were reached.
     */
    public static List<Activity> launch(Intent intent, Class<? extends Activity> stopAt, ScreenListener listener) throws Exception {
        List<Activity> reached = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        while (intent != null) {
            Activity activity = start(intent);
            reached.add(activity);
            if (listener != null) {
                listener.onScreen(reached.size() - 1, activity);
            }
            if (stopAt != null && stopAt.isInstance(activity)) {
                break;
            }
            intent = waitForNextStarted(app);
            // The splash asks for the launch permissions first (J1): the user grants them and the launch goes on.
            if (intent != null && intent.getComponent() == null && shadowOf(activity).getLastRequestedPermission() != null) {
                grantRequestedPermissions(activity);
                intent = waitForNextStarted(app);
            }
        }
        return reached;
    }

    /**
     * Answers the activity's last permission prompt as a user who grants every permission asked.
     */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The next activity started, waiting up to {@link #MAX_SECONDS_PER_SCREEN} seconds of main
     * looper time, then up to 20 s more of real time (the clock stands) for the server's answers.
     */
    public static Intent waitForNextStarted(Application app) throws InterruptedException {
        for (int tick = 0; tick <= MAX_SECONDS_PER_SCREEN * 10 + 1000; tick++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick < MAX_SECONDS_PER_SCREEN * 10 ? 100 : 0));
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for the given time of its clock, with some real time between steps.
     */
    public static void idleFor(Duration duration) throws InterruptedException {
        for (long done = 0; done < duration.toMillis(); done += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The texts of the text views on show, in view order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The text view on show under the view whose text is the given one, or null. */
    public static View shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Draws the screen's decor view onto a bitmap and writes it as a PNG (needs
     * {@code @GraphicsMode(NATIVE)}).
     */
    public static File savePng(Activity activity, File dir, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() != width || decor.getHeight() != height) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
