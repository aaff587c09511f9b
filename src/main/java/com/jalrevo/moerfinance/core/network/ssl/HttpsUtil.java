/*
 * Builds the TLS socket factory for the HTTP clients and publishes it in the static sslConfig.
 * initSsl wraps the platform's default X509 trust manager in a FallbackTrustManager, optionally
 * gives it a fallback built from certificates in a raw resource or stream, and puts the
 * SSLContext's factory next to it. loadFallbackTrust later replaces the fallback from a file,
 * creating the config first if there is none. Because the SSLContext holds that same
 * FallbackTrustManager, a new or reset fallback applies to later handshakes without rebuilding the
 * factory. A server chain is checked against the system first and against the fallback only when
 * the system refuses it.
 */
package com.jalrevo.moerfinance.core.network.ssl;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS set-up of the HTTP clients: the system's trusted CAs, plus a fallback certificate (shipped
 * as a raw resource or downloaded by CertificateManager) that a server chain may also be
 * verified against.
 */
public class HttpsUtil {

    private static final String TAG = "HttpsUtil";

    /**
     * Null until initSsl has run.
     */
    public static volatile SslConfig sslConfig;

    /**
     * Keeps the trust manager reachable beside its factory, so its fallback can be changed or
     * reset after the factory is in use.
     */
    public static class SslConfig {
        public final SSLSocketFactory sslSocketFactory;
        public final FallbackTrustManager trustManager;

        SslConfig(SSLSocketFactory sslSocketFactory, FallbackTrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
        }
    }

    /**
     * @param certificateResId raw resource of a fallback certificate, or 0 for none
     * @param certificate      a fallback certificate stream, or null for none
     */
    public static synchronized void initSsl(Context context, int certificateResId, InputStream certificate) {
        try {
            // With no fallback set below, this manager trusts exactly what the system trusts.
            FallbackTrustManager trustManager = new FallbackTrustManager(systemTrustManager());
            // The resource takes precedence: when both a resource id and a stream are given, the
            // stream is not read.
            if (certificateResId != 0 && context != null) {
                trustManager.setFallback(readCertificates(context.getResources().openRawResource(certificateResId)));
            } else if (certificate != null) {
                trustManager.setFallback(readCertificates(certificate));
            }
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the platform pick its default.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // The volatile field is assigned only after everything is built, so readers see null
            // or a complete config.
            sslConfig = new SslConfig(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            // On failure the previous sslConfig, if any, stays in place.
            throw new IllegalStateException("TLS set-up failed", e);
        }
    }

    public static HostnameVerifier hostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    /**
     * Adds the certificate in the given file as the fallback of the current set-up.
     */
    public static void loadFallbackTrust(Context context, String certificateFilePath) {
        if (sslConfig == null) {
            initSsl(context, 0, null);
        }
        try {
            // readCertificates closes the file stream itself; a missing file or one with no
            // certificate is only logged, and the fallback set before is kept.
            sslConfig.trustManager.setFallback(readCertificates(new FileInputStream(certificateFilePath)));
        } catch (GeneralSecurityException | IOException e) {
            Logger.exception(TAG, "loadFallbackTrust", e);
        }
    }

    private static X509TrustManager systemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The cast selects init(KeyStore), and null asks for the platform's default CA store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    /**
     * Reads every certificate in the stream into an in-memory keystore under fallback0, fallback1
     * and so on, and returns a trust manager over just those; the stream is closed on every path.
     */
    private static X509TrustManager readCertificates(InputStream in) throws GeneralSecurityException, IOException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A keystore must be loaded before use, and loading from null makes it empty;
            // setCertificateEntry would otherwise throw.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : factory.generateCertificates(in)) {
                keyStore.setCertificateEntry("fallback" + index++, certificate);
            }
            // Zero certificates would give a trust manager that accepts nothing, so that case is
            // an error instead.
            if (index == 0) {
                throw new CertificateException("no certificate");
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new GeneralSecurityException("no X509TrustManager");
        } finally {
            in.close();
        }
    }

    /**
     * Trusts what the system trusts; a server chain the system refuses is tried against the
     * fallback certificate, when one is set.
     */
    public static class FallbackTrustManager implements X509TrustManager {

        private final X509TrustManager system;

        /**
         * Volatile because setFallback and resetToDefault may run on another thread than the
         * handshakes that read it.
         */
        private volatile X509TrustManager fallback;

        FallbackTrustManager(X509TrustManager system) {
            this.system = system;
        }

        void setFallback(X509TrustManager fallback) {
            this.fallback = fallback;
        }

        /**
         * Drops the fallback certificate: only the system's CAs are trusted again.
         */
        public void resetToDefault() {
            fallback = null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are checked by the system alone; the fallback never applies here.
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                system.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                // Reading the field once means a reset between the null check and the call cannot
                // leave a null to call into.
                X509TrustManager current = fallback;
                if (current == null) {
                    throw e;
                }
                // If the fallback refuses too, its exception is what the handshake sees, not the
                // system's.
                current.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Only the system's issuers are advertised; the fallback certificates are not listed.
            return system.getAcceptedIssuers();
        }
    }
}
