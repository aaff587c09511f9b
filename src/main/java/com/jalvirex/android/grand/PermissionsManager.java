/*
 * Keeps one shared manager that works out which of the asked permissions are missing, grants at
 * once when none are, and otherwise queues the action and asks the system. The answer passed to
 * notifyPermissionsChange settles every queued action in one go, each hearing either granted or
 * the first refused permission.
 */
package com.jalvirex.android.grand;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions that are not granted yet; the activity forwards the system's answer
 * to {@link #notifyPermissionsChange(String[], int[])}, which tells the waiting actions.
 */
public class PermissionsManager {

    /**
     * notifyPermissionsChange never looks at this code, so the activity has to forward only the
     * answers that carry it.
     */
    private static final int REQUEST_CODE = 0x7401;
    private static PermissionsManager instance;

    private final List<PermissionsResultAction> pending = new ArrayList<>();

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        // Below API 23 permissions come with the install, so nothing is missing and the action is
        // granted straight away; this also keeps requestPermissions, an API 23 call, from being
        // reached on older systems.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pending.add(action);
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<PermissionsResultAction> actions;
        synchronized (this) {
            if (permissions.length == 0 || results.length == 0) {
                // The request was interrupted; keep the actions waiting for a real answer.
                return;
            }
            // The actions are copied and cleared under the lock and called outside it, so an
            // action that starts a new request is queued for the next answer, not this one.
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        String denied = null;
        // Example: permissions CAMERA and RECORD_AUDIO with results granted and denied give denied
        // = RECORD_AUDIO; only the first refusal is reported.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        for (PermissionsResultAction action : actions) {
            if (denied == null) {
                action.onGranted();
            } else {
                action.onDenied(denied);
            }
        }
    }
}
