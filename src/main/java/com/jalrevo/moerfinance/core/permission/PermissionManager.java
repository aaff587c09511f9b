package com.jalrevo.moerfinance.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Runtime permissions: which are granted, which a feature still lacks, and asking for them by
 * request code (200 launch, 202 album, 208 microphone, 209 storage/camera, 210 phone, 211 location).
 */
public class PermissionManager {

    /**
     * Text shown, per request code, when a permission was refused.
     */
    public static final SparseArray<String> REQUEST_TIPS = new SparseArray<>();
    public static final SparseArray<String> permissionMessages = REQUEST_TIPS;

    static {
        REQUEST_TIPS.put(200, "需要存储和电话权限，以便正常使用应用");
        REQUEST_TIPS.put(202, "需要存储权限，以便读取相册图片");
        REQUEST_TIPS.put(208, "需要麦克风权限，以便录制语音");
        REQUEST_TIPS.put(209, "需要存储或相机权限，以便保存和选择图片");
        REQUEST_TIPS.put(210, "需要电话权限");
        REQUEST_TIPS.put(211, "需要定位权限");
    }

    /** Permissions asked for at launch (request code 200). */
    private static final String[] LAUNCH_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Every runtime permission the app uses; their granted subset is saved with a page's state. */
    private static final String[] APP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the launch permissions are all granted.
     */
    public boolean isGranted(Context context) {
        return !lacksPermissions(context, LAUNCH_PERMISSIONS);
    }

    /**
     * Whether any of the permissions is not granted.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions not yet granted; the answer comes to the activity's
     * onRequestPermissionsResult with the request code.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        activity.requestPermissions(missing.isEmpty() ? permissions : missing.toArray(new String[0]), requestCode);
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks for the launch permissions.
     */
    public void requestPermission(Activity activity, int requestCode) {
        requestPermissions(activity, LAUNCH_PERMISSIONS, requestCode);
    }

    /**
     * True when there are results and each one is granted.
     */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The app's runtime permissions that are granted now.
     */
    public ArrayList<String> getGrantedPermissions(Context context) {
        ArrayList<String> granted = new ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        return granted;
    }

    /**
     * Whether the granted set differs from the saved one; no saved set means no change known.
     */
    public boolean isPermissionChanged(List<String> current, List<String> saved) {
        if (current == null || saved == null) {
            return false;
        }
        return !new HashSet<>(current).equals(new HashSet<>(saved));
    }
}
