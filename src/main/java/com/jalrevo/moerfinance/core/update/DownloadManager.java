/*
 * Downloads a URL to a file, with optional progress notifications. download deletes any leftover
 * temp file and wraps the caller's callback in one that forwards each event. The wrapper also
 * updates or cancels a notification keyed by the URL, and on success renames the temp file to the
 * requested path. Progress comes from a PublishSubject handed to the Retrofit factory and is
 * observed on the main thread. Per-URL maps hold the caller's callback, the HttpHandler and the
 * notification id; callbacks and handlers are held by weak reference, so callers must keep their
 * own callback reachable to receive events.
 */
package com.jalrevo.moerfinance.core.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.DownloadCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.network.DownloadProgress;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownloadManager {
    private static final String TAG = "DownLoadManager";
    
    private static volatile DownloadManager instance;
    
    /**
     * Maps a download URL to its notification id. Ids come from notificationIdCounter and start at
     * 201, because incrementAndGet runs before the first use.
     */
    private final LinkedHashMap<String, Integer> notificationIds = new LinkedHashMap<>();
    private final AtomicInteger notificationIdCounter = new AtomicInteger(200);
    
    /**
     * Created lazily by ensureNotificationReady and cleared by releaseNotification when a download
     * ends; both fields are shared by every download.
     */
    private NotificationManager notificationManager;
    private Bitmap notificationIcon;
    
    /**
     * Weak references do not keep handlers or callbacks alive. Once one is collected, events for
     * that URL are no longer forwarded, and cancelDownload and isDownloading treat the URL as
     * unknown.
     */
    private Map<String, WeakReference<HttpHandler>> downloadHandlers = new HashMap<>();
    private Map<String, WeakReference<DownloadCallback>> downloadCallbacks = new HashMap<>();
    
    /**
     * Appended to the target path while data is written; onSuccess removes it by renaming.
     */
    private String tempFileSuffix = ".moertmp";
    
    private DownloadManager() {
    }
    
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * file is the download URL and the key in every map, and an empty URL returns without calling
     * any callback. A second call with the same URL replaces the stored callback and handler.
     * isSlient true hides notifications, but events are still forwarded.
     */
    public void download(final Context context, String filePath, final String fileName, final String file, final boolean isSlient, DownloadCallback downloadCallback) {
        
        if (TextUtils.isEmpty(file)) {
            return;
        }
        downloadCallbacks.put(file, new WeakReference<>(downloadCallback));
        
        final String tempFilePath = filePath + tempFileSuffix;
        File tmp = new File(tempFilePath);
        // Removes a partial file left by an earlier attempt so the new download starts from an
        // empty file.
        if (tmp.exists()) {
            tmp.delete();
        }
        final NotificationBuilder builder = new NotificationBuilder(context);
        // Notification channels exist from API 26. The builder always gets the channel id, but the
        // channel is registered only for downloads that are not silent.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chan = new NotificationChannel("downloading", "下载", NotificationManager.IMPORTANCE_LOW);
            chan.enableLights(false);
            chan.enableVibration(false);
            chan.setSound(null, null);
            if (!isSlient && ensureNotificationReady(context)) {
                notificationManager.createNotificationChannel(chan);
            }
            builder.setChannelId("downloading");
        }
        
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onStart() {
                // Each event first goes to the caller's callback, if its weak reference still
                // holds one.
                if (downloadCallbacks.get(file) != null && downloadCallbacks.get(file).get() != null) {
                    downloadCallbacks.get(file).get().onStart();
                }
                if (isSlient) {
                    return;
                }
                if (ensureNotificationReady(context)) {
                    builder.setTicker("正在下载...").setContentTitle("星河").setContentText("即将开始下载...").setLargeIcon(notificationIcon)
                            .setSmallIcon(R.drawable.notification_transparent_icon).setAutoCancel(false).setSound((Uri) null)
                            .setVibrate((long[]) null);
                    // This is where the URL first receives a notification id. onProgress later
                    // skips its update while findNotificationId returns -1, so without onStart no
                    // progress is shown.
                    notificationManager.notify(getOrCreateNotificationId(file), builder.build());
                }
            }
            
            @Override
            public void onCancel() {
                if (downloadCallbacks.get(file) != null && downloadCallbacks.get(file).get() != null) {
                    downloadCallbacks.get(file).get().onCancel();
                }
                if (notificationManager != null) {
                    cancelNotification(notificationManager, file);
                }
                // Clears the shared manager and icon; later events from any download fetch them
                // again through ensureNotificationReady.
                releaseNotification();
                downloadCallbacks.remove(file);
            }
            
            @Override
            public void onProgress(long count, long current, boolean done) {
                if (downloadCallbacks.get(file) != null && downloadCallbacks.get(file).get() != null) {
                    downloadCallbacks.get(file).get().onProgress(count, current, done);
                }
                if (isSlient) {
                    return;
                }
                if (ensureNotificationReady(context)) {
                    // A count of -1 updates no notification. For count 2048 and current 512, the
                    // percentage below formats as "25.00".
                    if (count == -1) {
                        return;
                    }
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String downloadPercent = df.format(((double) current / count) * 100);
                    String content;
                    if (!TextUtils.isEmpty(fileName)) {
                        content = "正在下载 " + fileName + " (" + downloadPercent + "%)";
                    } else {
                        content = "正在下载...(" + downloadPercent + "%)";
                    }
                    
                    int notifyId = findNotificationId(file);
                    if (notifyId != -1) {
                        builder.setTicker("正在下载...").setContentTitle("星河").setContentText(content).setLargeIcon(notificationIcon)
                                .setSmallIcon(R.drawable.notification_transparent_icon).setAutoCancel(false).setSound((Uri) null)
                                .setVibrate((long[]) null).setProgress((int) count, (int) current, false);
                        
                        notificationManager.notify(notifyId, builder.build());
                    }
                }
            }
            
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // 下载完成后去掉临时文件后缀
                File tempFile = new File(response.result.toString());
                String loadFileName = tempFile.getAbsolutePath();
                if (loadFileName.endsWith(tempFileSuffix)) {
                    // For example, "/files/a.apk.moertmp" becomes "/files/a.apk". If renameTo
                    // fails, response.result is left as it was.
                    String realFileName = loadFileName.substring(0, loadFileName.lastIndexOf(tempFileSuffix));
                    File realFile = new File(realFileName);
                    boolean rename = tempFile.renameTo(realFile);
                    if (rename) {
                        response.result = realFile;
                    }
                }
                if (downloadCallbacks.get(file) != null && downloadCallbacks.get(file).get() != null) {
                    downloadCallbacks.get(file).get().onSuccess(response);
                }
                // The null check is needed because releaseNotification may already have cleared
                // the shared manager.
                if (notificationManager != null) {
                    cancelNotification(notificationManager, file);
                }
                releaseNotification();
                downloadCallbacks.remove(file);
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                if (downloadCallbacks.get(file) != null && downloadCallbacks.get(file).get() != null) {
                    downloadCallbacks.get(file).get().onFailure(error, msg);
                }
                // Silent downloads only log the failure and forward it to the caller.
                if (isSlient) {
                    return;
                }
                if (ensureNotificationReady(context)) {
                    String result;
                    if (!TextUtils.isEmpty(fileName)) {
                        result = "文件 " + fileName + " 下载失败，请检查网络连接是否正常";
                    } else {
                        result = "下载失败，请检查网络连接是否正常";
                    }
                    builder.setTicker("下载失败...").setContentTitle("星河").setContentText(result).setLargeIcon(notificationIcon)
                            .setSmallIcon(R.drawable.notification_transparent_icon).setAutoCancel(true).setSound((Uri) null)
                            .setVibrate((long[]) null);
                    // Reuses the download's id so the failure notice replaces the progress one,
                    // and auto-cancel lets a tap dismiss it. The id mapping is then dropped, so a
                    // retry gets a new id.
                    notificationManager.notify(findNotificationId(file), builder.build());
                    notificationIds.remove(file);
                    releaseNotification();
                    downloadCallbacks.remove(file);
                }
            }
        };
        
        // The progress subject goes into the Retrofit factory, so byte counts read during the
        // download reach callback.onProgress.
        Observable<ResponseBody> observable = RetrofitFactory
                .createRetrofit(this.createDownloadObservable(callback))
                .create(DownloadApi.class)
                .downloadFile(file);
        
        HttpHandler<ResponseBody> handler = new HttpHandler<>(observable, true);
        // The body is written to the temp path, not the final one; onSuccess renames it
        // afterwards.
        handler.download(tempFilePath, callback);
        
        // Stored weakly under the URL so that cancelDownload and isDownloading can find this
        // handler.
        downloadHandlers.put(file, new WeakReference<>(handler));
    }
    
    /**
     * Returns false for a null context, or when getting the service or decoding the icon throws.
     * Values cached by an earlier call are reused.
     */
    private boolean ensureNotificationReady(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                if (notificationIcon == null) {
                    notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
    
    private void releaseNotification() {
        notificationManager = null;
        notificationIcon = null;
    }
    
    /**
     * Returns the existing id for a URL that already has one; otherwise takes the next counter
     * value. For example, the first new URL gets 201 and the next gets 202.
     */
    private int getOrCreateNotificationId(String key) {
        if (notificationIds.containsKey(key)) {
            return findNotificationId(key);
        }
        int id = notificationIdCounter.incrementAndGet();
        notificationIds.put(key, id);
        return notificationIds.get(key);
    }
    
    /**
     * -1 means no id is recorded, either because the key is null or because it is unmapped.
     */
    private int findNotificationId(String key) {
        if (key == null || notificationIds.get(key) == null) {
            return -1;
        }
        return notificationIds.get(key);
    }
    
    /**
     * Cancels the shown notification and forgets its id, so a later download of the same URL gets
     * a fresh one.
     */
    private void cancelNotification(NotificationManager nm, String key) {
        int id = findNotificationId(key);
        nm.cancel(id);
        notificationIds.remove(key);
    }
    
    /**
     * Does nothing when the URL was never started here or its handler has been collected.
     */
    public void cancelDownload(String downloadUrl) {
        WeakReference<HttpHandler> temp = downloadHandlers.get(downloadUrl);
        if (temp != null) {
            HttpHandler handler = temp.get();
            if (handler != null) {
                handler.cancel();
            }
        }
    }
    
    /**
     * True only while the live handler reports LOADING; an unknown URL or a collected handler
     * reads as not downloading.
     */
    public boolean isDownloading(String downloadUrl) {
        WeakReference<HttpHandler> temp = downloadHandlers.get(downloadUrl);
        if (temp != null) {
            HttpHandler handler = temp.get();
            if (handler != null) {
                return handler.getState().equals(HttpHandler.State.LOADING);
            }
        }
        return false;
    }
    
    /**
     * Returns null for a null callback. Otherwise it returns a serialized PublishSubject, so
     * emissions from several threads are delivered one at a time, re-observed on the main thread.
     * Every progress item is passed on with done set to false.
     */
    private io.reactivex.subjects.Subject<DownloadProgress> createDownloadObservable(final DownloadCallback callback) {
        if (callback == null) return null;
        final io.reactivex.subjects.Subject subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadProgress>() {
            @Override
            public void accept(DownloadProgress progress) throws Exception {
                callback.onProgress(progress.getTotal(), progress.getCurrent(), false);
            }
        }, (Consumer<Throwable>) throwable -> Log.e(TAG, "call: Progress()", throwable));
        return subject;
    }
    
    
    public interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }
}
