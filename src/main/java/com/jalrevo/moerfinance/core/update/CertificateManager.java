/*
 * Keeps HTTPS trust material current. checkCertificateUpdate hashes the bundled asset certificate
 * and any downloaded copy in app files, then sends both hashes to the server on an IO thread. On
 * the main thread it acts on the reply code: 1 resets the trust manager to default, and 2
 * downloads a replacement. The replacement is loaded as fallback trust only if its MD5 matches the
 * one in the reply. The class also forwards app update checks to UpdateRequester and keeps the
 * last parsed UpdateInfo.
 */
package com.jalrevo.moerfinance.core.update;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.DownloadCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.update.AppUpdateService;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.ssl.HttpsUtil;
import com.jalrevo.moerfinance.core.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;

import org.json.JSONObject;

public class CertificateManager implements AppUpdateService {
    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile CertificateManager instance;
    private String certificateFileName = "_.moer.cn.cer";
    private UpdateRequester certificateRequester;
    private AppUpdateParser certificateParser;
    private UpdateInfo certificate;
    
    private CertificateManager() {
        certificateRequester = new UpdateRequester();
        certificateParser = new AppUpdateParser();
    }
    
    public static CertificateManager getInstance() {
        if (instance == null) {
            synchronized (CertificateManager.class) {
                if (instance == null) {
                    instance = new CertificateManager();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void checkUpdate(String version, int code, String md5, HttpCallback callback) {
        certificateRequester.checkUpdate(version, code, md5, callback);
    }
    
    @Override
    public UpdateInfo loadCertificate(String response) throws MoerException {
        // Kept so getCertificate returns the last parsed result; it is null until the first call.
        certificate = certificateParser.parseUpdateInfo(response);
        return certificate;
    }
    
    public String getCertificateFilePath(Context context) {
        // This one path is both the download target and the source handed to
        // HttpsUtil.loadFallbackTrust.
        return context.getFilesDir() + "/" + certificateFileName;
    }
    
    public void checkCertificateUpdate(Context context) {
        String certificateFilePath = getCertificateFilePath(context);
        // just emits the context, and observeOn moves the flatMap onto the IO scheduler, so asset
        // reading and hashing happen off the main thread.
        Observable.just(context)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((Function<Context, ObservableSource<String>>) it -> {
                    String assetCertMd5 = Md5Util.md5OfStream(it.getAssets().open(certificateFileName));
                    File diskCert = new File(certificateFilePath);
                    // Stays null when no downloaded copy exists, so only the bundled hash
                    // describes local state.
                    String diskCertMd5 = null;
                    if (diskCert.exists()) {
                        diskCertMd5 = Md5Util.md5OfFile(diskCert);
                    }
                    // A failed check becomes an empty stream, so doOnNext simply does not run.
                    return certificateRequester.checkCertificate(assetCertMd5, diskCertMd5).onErrorResumeNext(Observable.<String>empty());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((it) -> {
                    CertUpdateInfo certUpdateObj = certificateParser.parseCertUpdateInfo(it);
                    // Codes other than 1 and 2, including 0 from a missing field, leave trust
                    // unchanged.
                    switch (certUpdateObj.getCode()) {
                        case 1:
                            HttpsUtil.sslConfig.trustManager.resetToDefault();
                            break;
                        case 2:
                            String url = certUpdateObj.getUrl();
                            // Read from the raw reply's top-level "md5" and captured for the
                            // download callback.
                            final String expectedMd5 = new JSONObject(it).optString("md5");
                            // The silent flag suppresses notifications. DownloadManager writes to
                            // a temp path and renames it onto certificateFilePath before
                            // forwarding onSuccess here.
                            DownloadManager.getInstance().download(context, certificateFilePath, "", url, true, new DownloadCallback() {
                                @Override
                                public void onStart() {
                                }
                                
                                @Override
                                public void onCancel() {
                                }
                                
                                @Override
                                public void onProgress(long count, long current, boolean done) {
                                }
                                
                                @Override
                                public <T> void onSuccess(HttpResponse<T> response) {
                                    File certFile = new File(getCertificateFilePath(context));
                                    // A mismatch or an empty expected hash deletes the file, so an
                                    // unverified certificate is not loaded as trust.
                                    if (matchesMd5(certFile, expectedMd5)) {
                                        HttpsUtil.loadFallbackTrust(context, getCertificateFilePath(context));
                                    } else {
                                        certFile.delete();
                                    }
                                }
                                
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }
                            });
                            break;
                    }
                })
                .subscribe();
    }
    
    /**
     * Returns false for a null or empty expected hash, a missing file, or any hashing error. The
     * comparison ignores case, so upper- and lower-case hex both match.
     */
    private boolean matchesMd5(File file, String expectedMd5) {
        if (expectedMd5 == null || expectedMd5.isEmpty() || !file.exists()) {
            return false;
        }
        try {
            return expectedMd5.equalsIgnoreCase(Md5Util.md5OfFile(file));
        } catch (Exception e) {
            return false;
        }
    }
    
    public CertUpdateInfo parseCertificateUpdate(String response) {
        return certificateParser.parseCertUpdateInfo(response);
    }
    
    public UpdateInfo getCertificate() {
        return certificate;
    }
}
