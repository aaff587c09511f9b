import android.app.Activity;

import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import server.LocalServer;

/**
 * The start command (README: {@code mvn -q test -Dtest=LaunchApp}): builds the app from its
 * manifest with the local server in place, starts the launcher activity, follows each activity
 * that is started, prints each screen's visible texts and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        LocalServer server = StartSupport.startServer();
        final File screens = new File("target/screens");
        try {
            System.out.println("server: " + server.getBaseUrl());
            List<Activity> reached = StartSupport.launch(StartSupport.launcherIntent(), null, new StartSupport.ScreenListener() {
                @Override
                public void onScreen(int index, Activity activity) {
                    String name = String.format("%02d-%s", index, activity.getClass().getSimpleName());
                    System.out.println("== screen " + name + " (" + activity.getClass().getName() + ")");
                    for (String text : StartSupport.visibleTexts(activity)) {
                        System.out.println("   " + text);
                    }
                    try {
                        System.out.println("   png: " + StartSupport.savePng(activity, screens, name));
                    } catch (Exception e) {
                        System.out.println("   png failed: " + e);
                    }
                }
            });
            System.out.println("reached " + reached.size() + " screens; server requests: " + server.getRequests());
        } finally {
            server.stop();
        }
    }
}
