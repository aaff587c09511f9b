// Stand-in for Flutter's io.flutter.view.FlutterView (the Flutter embedding is not served by Maven Central).
// A plain view that keeps its initial route. No Flutter engine runs in this build: its first frame is
// its first draw, messages sent to it have no Dart side to reach, and popping the route closes the
// hosting activity, since there is no Flutter route stack.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FlutterView extends FrameLayout implements BinaryMessenger {
    private final String initialRoute;
    private final List<FirstFrameListener> firstFrameListeners = new ArrayList<>();
    private boolean firstFrameDrawn;

    public FlutterView(Context context, String initialRoute) {
        super(context);
        this.initialRoute = initialRoute;
        setWillNotDraw(false);
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!firstFrameDrawn) {
            firstFrameDrawn = true;
            for (FirstFrameListener listener : new ArrayList<>(firstFrameListeners)) {
                listener.onFirstFrame();
            }
        }
    }

    public void popRoute() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
    }

    public interface FirstFrameListener {
        void onFirstFrame();
    }
}
