package cn.com.solrinix.kaihu;

import android.app.Activity;
import android.os.Bundle;

import cn.com.solrinix.kaihu.permission.PermissionHelper;

/**
 * Base of the account-opening activities: asks for runtime permissions through
 * {@link PermissionHelper} and receives the H5 page's capture requests in {@link #loadData(Bundle)}.
 */
public class BasePermissionActivity extends Activity {

    private PermissionHelper permissionHelper;

    public void requestPermissions(String[] permissions, String rationale, PermissionHelper.PermissionCallback callback) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, rationale, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper == null || !permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** A capture request from the H5 page; the arguments hold the request under "data". */
    public void loadData(Bundle arguments) {
    }
}
