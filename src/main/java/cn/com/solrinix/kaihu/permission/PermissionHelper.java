/*
 * Handles one permission request at a time for an activity. request stores the permissions and the
 * callback and calls onGranted at once when nothing is missing. Otherwise it asks the system,
 * first showing a confirm dialog when a rationale is due and text was given. The activity must
 * forward onRequestPermissionsResult here. The stored callback is cleared on the first matching
 * result, so each request is answered once, and a new request replaces any pending one.
 */
package cn.com.solrinix.kaihu.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.com.solrinix.kaihu.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a request needs, explaining why first when the system says so,
 * and reports to a {@link PermissionCallback} once all are granted or one is refused.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(String[] grantedPermissions);

        void onDenied();
    }

    /**
     * Tags this helper's requests so that results for other codes pass through to the activity.
     */
    public static final int REQUEST_CODE = 0x4b48;

    private final Activity activity;
    private String[] permissions;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, String rationale, PermissionCallback callback) {
        // Null is treated as an empty list, which then counts as all granted.
        this.permissions = permissions == null ? new String[0] : permissions;
        this.callback = callback;
        final String[] missing = findMissing(this.permissions);
        if (missing.length == 0) {
            // The callback runs synchronously, before request returns, so it must not be null.
            callback.onGranted(this.permissions);
            return;
        }
        boolean explain = false;
        for (String p : missing) {
            // True for a permission the user refused before without choosing not to be asked
            // again.
            if (activity.shouldShowRequestPermissionRationale(p)) {
                explain = true;
            }
        }
        // With no rationale text there is nothing to show, so the helper asks directly even when
        // an explanation is due.
        if (!explain || TextUtils.isEmpty(rationale)) {
            activity.requestPermissions(missing, REQUEST_CODE);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("权限申请");
        dialog.setMessageText(rationale);
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads the field rather than a captured copy, so a newer request made while the
                // dialog is open receives this denial.
                PermissionHelper.this.callback.onDenied();
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.requestPermissions(missing, REQUEST_CODE);
            }
        });
        dialog.show();
    }

    /** Returns true when the result was for a request made here. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with another code, or one arriving after the callback was used, goes back to
        // the activity's default handling.
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        PermissionCallback cb = callback;
        // Cleared before the callback is called, so a callback that starts a new request does not
        // have its new callback wiped afterwards.
        callback = null;
        // A single refusal denies the whole request. An empty grantResults, as with an interrupted
        // request, falls through to the recheck below.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                cb.onDenied();
                return true;
            }
        }
        // Rechecks the full list instead of trusting only the results received.
        if (findMissing(this.permissions).length == 0) {
            cb.onGranted(this.permissions);
        } else {
            cb.onDenied();
        }
        return true;
    }

    private String[] findMissing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Below API 23, permissions are granted at install time, so nothing is reported missing.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        return missing.toArray(new String[0]);
    }
}
