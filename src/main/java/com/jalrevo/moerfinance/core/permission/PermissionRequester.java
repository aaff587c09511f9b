/*
 * Shows a dialog with the given tips whose OK button opens the system app-details settings page
 * for this package, where a refused permission can be granted by hand.
 */
package com.jalrevo.moerfinance.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * After a refusal: tells why the permission is needed and offers the app's settings page.
 */
public class PermissionRequester {

    /**
     * Returns without a dialog for a null or finishing activity, so no dialog is attached to a
     * window that is going away. Cancel only dismisses the dialog, and requestCode plays no part
     * in what is shown.
     */
    public static void request(final Activity activity, String tips, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" scheme URI with this app's package name selects this app's
                        // own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
