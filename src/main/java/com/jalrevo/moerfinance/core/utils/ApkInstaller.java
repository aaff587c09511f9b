package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import java.io.File;

/**
 * Hands a downloaded update package to the system installer.
 */
public class ApkInstaller {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A forced update: the installer is started and this old version does not keep running.
     */
    public static void installForced(Context context, File apk) {
        install(context, apk);
        Process.killProcess(Process.myPid());
    }
}
