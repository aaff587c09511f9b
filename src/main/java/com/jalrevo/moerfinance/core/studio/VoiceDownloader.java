/*
 * Downloads the remote file of a received voice message into the shared voice directory and
 * records the local path on the message body. The target file name is the last segment of the
 * body's remote URL. An existing file is reused unless the caller forces a download. Otherwise the
 * URL is streamed on an RxJava io thread into a ".part" file, which is then renamed to the target.
 * Only a successful rename sets the local path and marks the message downloaded.
 */
package com.jalrevo.moerfinance.core.studio;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.StudioAgency;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the file of a received voice message to its local path, off the main thread.
 */
public class VoiceDownloader {

    private static final String TAG = "VoiceDownloader";

    public static void download(final StudioMessage message, final boolean force) {
        // The body is cast without a check, so this method expects only voice messages.
        final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        final String url = body.getRemoteUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        // A received voice is kept in the voice directory under the last part of its URL.
        final File target = new File(StudioAgency.getInstance().getVoiceDirectory(), url.substring(url.lastIndexOf('/') + 1));
        // An existing file is attached at once on the caller's thread, and the downloaded flag is
        // left as it was; with force true the file is fetched again.
        if (target.exists() && !force) {
            body.setLocalUrl(target.getPath());
            return;
        }
        Observable.just(url).subscribeOn(Schedulers.io()).subscribe(u -> {
            try {
                // A download into "v.amr" is written as "v.amr.part" first, so a target that
                // exists here is never half written.
                File part = new File(target.getPath() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(u).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The stream's read returns -1 at the end, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // If the rename fails, the local path stays unset and the ".part" file remains.
                if (part.renameTo(target)) {
                    body.setLocalUrl(target.getPath());
                    message.setDownloaded(true);
                }
            } catch (Exception e) {
                // Failures inside the try end here, so the subscriber's error handler only sees
                // errors raised outside this block.
                Logger.exception(TAG, "download " + u, e);
            }
        }, e -> Logger.error(TAG, "download: " + e));
    }
}
