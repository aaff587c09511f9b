/*
 * Checks the server for a newer app package. It then reuses a downloaded package whose MD5 checks
 * out, downloads one, or opens the update screen, and can end the process when the update is
 * forced. checkUpdate hashes the installed package off the main thread and sends that hash, the
 * stored version code and the channel to CertificateManager. It then passes the loaded UpdateInfo
 * through isUpdateNeeded. The single shared instance keeps mutable state across calls: the last
 * Context, the autoInstall flag, an expected MD5 and an optional UpdateCallback, and each entry
 * point overwrites some of them. Downloads and cache checks both use one fixed file name in
 * downloadDir.
 */
package com.jalrevo.moerfinance.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.update.CertificateManager;
import com.jalrevo.moerfinance.core.update.DownloadManager;
import com.jalrevo.moerfinance.core.update.UpdateInfo;
import com.jalrevo.moerfinance.core.utils.ApkInstaller;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.Md5Util;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.api.network.DownloadCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.setting.UpdateCallback;
import com.jalrevo.moerfinance.share.PushHelper;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;
import com.jalrevo.moerfinance.util.AppConfig;
import com.jalrevo.moerfinance.utils.ChannelUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 描述  app 更新辅助类
 */
public class AppUpdateHelper {

    /**
     * Double-checked locking: volatile ensures a thread that skips the lock sees a fully
     * constructed instance.
     */
    private volatile static AppUpdateHelper instance;
    /**
     * Set only by startDownload and null until then; getValidApk tries this hash before the
     * server-reported ones, and a null value simply never matches.
     */
    private String expectedMd5;
    /**
     * Last context passed to checkUpdate, reused later for dialogs, installs and starting
     * activities, so every flow acts on whichever context was set most recently.
     */
    private Context context;

    public static AppUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (AppUpdateHelper.class) {
                if (instance == null) {
                    instance = new AppUpdateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Invoked only while callbackEnabled is also true; showMessage and notifyUpdateFound check
     * both.
     */
    private UpdateCallback callback;
    private boolean callbackEnabled = false;

    /**
     * Chooses the download folder once: the app's external Downloads directory, or internal
     * storage when getExternalFilesDir returns null because external storage is unavailable.
     */
    private AppUpdateHelper() {
        Context appContext = AppContextHolder.getInstance().getContext();
        downloadDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            downloadDir = appContext.getFilesDir();
        }
    }

    /**
     * Every download writes to this one path, so a new download replaces the previous package.
     */
    private static final String APK_FILE_NAME = "caibuluo.apk";
    private static final String TAG = "AppUpdateHelper";
    /**
     * Starts true. checkUpdate clears it off Wi-Fi, startDownload and onDownloadFailed clear it,
     * and checkUpdateWithDialog sets it. It decides whether a missing package is fetched without
     * asking and what happens after a download completes.
     */
    private boolean autoInstall = true;
    /** The package download's callback, held here: DownloadManager keeps callbacks by weak reference only. */
    private DownloadCallback apkDownloadCallback;
    /**
     * Static, yet assigned by the instance constructor, so it is set when the singleton is first
     * created.
     */
    private static File downloadDir;

    /**
     * Passing enable=false silences reporting even if a callback object is given.
     */
    public void setCallback(boolean enable, UpdateCallback callback) {
        callbackEnabled = enable;
        this.callback = callback;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void checkUpdate(final Context context) {
        this.context = context;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Hashing the installed package reads the whole file, so it runs on a background
                // thread.
                return computeMd5();
            }

            @Override
            protected void onPostExecute(String md5) {
                // Runs on the main thread, where the HTTP request and any later UI work start.
                requestVersionCheck(md5);
            }

            protected String computeMd5(Void... params) {
                return Md5Util.md5OfApk(context);
            }

            protected void requestVersionCheck(final String currentMd5) {
                // The built-in version code is the fallback if reading the stored one throws
                // RemoteException.
                int versionCode = AppConfig.getVersionCode();
                try {
                    versionCode = SpManager.getInstance().getPreferences().getVersionCode();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                String channel = ChannelUtils.getChannel(context);
                CertificateManager.getInstance().checkUpdate(currentMd5, versionCode, channel, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.info(TAG, response.body.toString());
                        try {
                            // loadCertificate can throw MoerException; the catch below reports it
                            // with the same message as the up-to-date case.
                            CertificateManager.getInstance().loadCertificate(response.body.toString());
                            boolean isNeeded = isUpdateNeeded(CertificateManager.getInstance().getCertificate());
                            if (isNeeded) {
                                notifyUpdateFound();
                                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                // Automatic download is allowed only on Wi-Fi. For example,
                                // autoInstall true on mobile data becomes false, so the user gets
                                // the download screen. The shared field stays false for later
                                // checks until something sets it again.
                                autoInstall = autoInstall && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                                new AsyncTask<Void, Void, File>() {
                                    @Override
                                    protected File doInBackground(Void... params) {
                                        // Verifying the cached package means hashing it, so this
                                        // also runs in the background.
                                        return findValidApk();
                                    }

                                    @Override
                                    protected void onPostExecute(File file) {
                                        onValidApkChecked(file);
                                    }

                                    protected File findValidApk(Void... params) {
                                        return getValidApk();
                                    }

                                    protected void onValidApkChecked(File apk) {
                                        // A verified cached file goes straight to the install
                                        // screen. Otherwise the package is downloaded immediately
                                        // or the user is asked first.
                                        if (apk != null) {
                                            showInstallDialog();
                                        } else {
                                            if (autoInstall) {
                                                downloadApkFile(CertificateManager.getInstance().getCertificate().getDownloadUrl());
                                            } else {
                                                showDownloadDialog();
                                            }
                                        }
                                    }
                                }.execute();
                            } else {
                                // Reported only through the callback; with no enabled callback the
                                // user sees nothing.
                                showMessage("\u606d\u559c\uff0c\u5df2\u662f\u6700\u65b0\u7248\u672c");
                            }
                        } catch (MoerException e) {
                            showMessage("\u606d\u559c\uff0c\u5df2\u662f\u6700\u65b0\u7248\u672c");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Logger.exception(TAG, "onFailure: " + msg, e);
                        // A failed request reports its message through the same callback path.
                        showMessage("\u68c0\u6d4b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001");
                    }
                });
            }
        }.execute();
    }

    /**
     * Only routes the message to an enabled callback; it shows nothing by itself.
     */
    private void showMessage(String msg) {
        if (callbackEnabled && callback != null) {
            callback.onError(msg);
        }
    }

    private void notifyUpdateFound() {
        if (callbackEnabled && callback != null) {
            callback.onUpdateFound();
        }
    }

    /**
     * Does nothing when no UpdateInfo is loaded; differs from showInstallDialog only in the
     * isDownloaded flag.
     */
    private void showDownloadDialog() {
        UpdateInfo info = CertificateManager.getInstance().getCertificate();
        if (info == null) {
            return;
        }
        showUpdateActivity(info, false);
    }

    private void showInstallDialog() {
        UpdateInfo info = CertificateManager.getInstance().getCertificate();
        if (info == null) {
            return;
        }
        showUpdateActivity(info, true);
    }

    /**
     * The confirm label depends on whether the package is already downloaded, and the cancel label
     * on whether the update is forced. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity
     * context.
     */
    private void showUpdateActivity(UpdateInfo info, boolean isDownloaded) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra("confirm_button_text", isDownloaded ? "\u7acb\u5373\u5347\u7ea7" : "\u7acb\u5373\u4e0b\u8f7d");
        intent.putExtra("cancel_button_text", info.isForced() ? "\u9000\u51fa\u5e94\u7528" : "\u4ee5\u540e\u518d\u8bf4");
        intent.putExtra("version_name", info.getVersionName());
        intent.putExtra("update_log", info.getUpdateLog());
        intent.putExtra("IS_DOWNLOADED", isDownloaded);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Ends the app only when the loaded UpdateInfo marks the update as forced; nothing happens if
     * none is loaded.
     */
    public void exitIfForced() {
        UpdateInfo info = CertificateManager.getInstance().getCertificate();
        if (info != null && info.isForced()) {
            exitApp(null);
        }
    }

    /**
     * Disables push, notifies analytics and stops the chat service before killing the process,
     * because nothing after killProcess runs.
     */
    public void exitApp(Context context) {
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        PushHelper.getInstance().setPushEnabled(context, false);
        MobclickAgent.onKillProcess(context);
        ChatMessageAgency.getInstance().stopChatService();
        Process.killProcess(Process.myPid());
    }

    /**
     * Re-verifies the cached package. If the check fails, it reruns checkUpdate with autoInstall
     * off so the user is asked to download again instead of a silent re-download.
     */
    public void downloadAndInstall() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return findValidApk();
            }

            @Override
            protected void onPostExecute(File file) {
                onApkReady(file);
            }

            protected File findValidApk(Void... params) {
                return getValidApk();
            }

            protected void onApkReady(File apk) {
                if (apk == null) {
                    setAutoInstall(false);
                    checkUpdate(context);
                } else {
                    installApk(apk);
                }
            }
        }.execute();
    }

    /**
     * Forced updates use a separate installer entry point from optional ones.
     */
    private void installApk(File apk) {
        UpdateInfo info = CertificateManager.getInstance().getCertificate();
        if (info != null && info.isForced()) {
            ApkInstaller.installForced(context, apk);
        } else {
            ApkInstaller.install(context, apk);
        }
    }

    /**
     * Accepts the cached file when its MD5 matches, case-insensitively, expectedMd5 or the
     * server's primary or secondary hash. A file that matches none is deleted, and null is
     * returned for a deleted or absent file.
     */
    private File getValidApk() {
        File apk = new File(downloadDir, APK_FILE_NAME);
        UpdateInfo info = CertificateManager.getInstance().getCertificate();

        if (apk.exists()) {
            String md5 = Md5Util.md5OfFile(apk);
            if (md5.equalsIgnoreCase(expectedMd5)) {
                return apk;
            }
            if (info != null && (md5.equalsIgnoreCase(info.getMd5())
                    || md5.equalsIgnoreCase(info.getSecondaryMd5()))
                    ) {
                return apk;
            }
            // Removing a mismatched file makes the next download start fresh at the same path.
            apk.delete();
        }
        return null;
    }

    /**
     * Overwrites expectedMd5 and clears autoInstall even when url or md5 is empty, in which case
     * nothing else runs. With autoInstall off, a finished download goes through
     * downloadAndInstall, which re-verifies the file against this hash.
     */
    public void startDownload(final String url, final String md5) {
        expectedMd5 = md5;
        autoInstall = false;
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url)) {
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... params) {
                    return findValidApk();
                }

                @Override
                protected void onPostExecute(File file) {
                    onApkReady(file);
                }

                protected File findValidApk(Void... params) {
                    return getValidApk();
                }

                protected void onApkReady(File apk) {
                    if (apk == null) {
                        downloadApkFile(url);
                    } else {
                        installApk(apk);
                    }
                }
            }.execute();
        }
    }

    /**
     * If DownloadManager already reports this URL as downloading, only a toast is shown, so
     * repeated taps do not start parallel downloads to the same file.
     */
    public void downloadApkFile(String downloadUrl) {
        File localFile = new File(downloadDir, APK_FILE_NAME);
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (DownloadManager.getInstance().isDownloading(downloadUrl)) {
            Toast.makeText(context, "\u5df2\u7ecf\u5f00\u59cb\u4e0b\u8f7d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.getInstance().download(
                context, localFile.getAbsolutePath(), APK_FILE_NAME,
                downloadUrl, autoInstall, apkDownloadCallback = new DownloadCallback() {
                    @Override
                    public void onCancelled() {
                        Logger.debug(TAG, "onCancelled() called with: ");
                        // A cancelled download is handled exactly like a failed one.
                        onDownloadFailed();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Logger.debug(TAG, "onLoading() called with: total = [" + total + "], current = [" + current + "], isUploading = [" + isUploading + "]");
                    }

                    @Override
                    public void onStart() {
                        Logger.debug(TAG, "onStart() called with: ");
                    }

                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.info(TAG, response.body.toString());
                        // With autoInstall on, the install screen opens directly. Otherwise
                        // downloadAndInstall hashes the new file and installs it, or restarts the
                        // check if the hash does not match.
                        if (autoInstall) {
                            showInstallDialog();
                        } else {
                            downloadAndInstall();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Logger.exception(TAG, "onFailure: " + msg, e);
                        onDownloadFailed();
                    }
                }
        );
    }

    /**
     * Clearing autoInstall makes later checks ask before downloading. For a forced update the
     * download screen is shown again after a failure.
     */
    private void onDownloadFailed() {
        if (autoInstall) {
            autoInstall = false;
        }
        UpdateInfo info = CertificateManager.getInstance().getCertificate();
        if (info != null && info.isForced()) {
            showDownloadDialog();
        }
    }

    /**
     * False when the server reports up to date or no new version. Otherwise true when the stored
     * last package MD5 differs from the server's, or when forced. For example, equal hashes on an
     * optional update give false.
     */
    private boolean isUpdateNeeded(UpdateInfo info) {
        if (info.isUpToDate()) {
            return false;
        }
        if (!info.hasNewVersion()) {
            return false;
        }
        SpManager mgr = SpManager.getInstance();
        boolean needed = !mgr.getUpdateStore().getLastApkMd5().equalsIgnoreCase(info.getMd5());
        return needed || info.isForced();
    }

    /**
     * Shows a cancellable loading dialog and registers a one-shot callback that dismisses it and
     * unregisters itself on the first result. Errors and the up-to-date message appear as a toast;
     * a found update shows none.
     */
    public void checkUpdateWithDialog(final Context context, final boolean isAutoCheck) {
        LoadingUtils.show(context, R.string.loading, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogCancel(dialog);
            }
        });
        setAutoInstall(isAutoCheck);
        setCallback(true, new UpdateCallback() {
            @Override
            public void onError(String msg) {
                LoadingUtils.dismiss(context);
                ToastUtils.show(msg);
                setCallback(false, null);
            }

            @Override
            public void onUpdateFound() {
                LoadingUtils.dismiss(context);
                setCallback(false, null);
            }
        });
        checkUpdate(context);
    }

    /**
     * Unregistering on cancel makes the later result of the running check go unreported.
     */
    private void onDialogCancel(DialogInterface dialog) {
        setCallback(false, null);
    }
}
