/*
 * Builds the OkHttp clients and Retrofit builders for the app's servers. A lazily created base
 * client holds fixed timeouts. A second lazy client derived from it adds the HttpsUtil SSL setup,
 * a hostname verifier and an interceptor that attaches NetworkUtils parameters and headers to
 * every request. The builder factories pair that client with base URLs read from ServerConfig on
 * each call. The remaining helpers move RxJava streams between threads, adapt them to
 * HttpCallback, convert errors to HttpException and build multipart file parts.
 */
package com.jalrevo.moerfinance.core.network;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.RequestParams;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.network.ssl.HttpsUtil;
import com.jalrevo.moerfinance.util.AppConfig2;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit2 Network Utilities.
 */

public class RetrofitFactory {

    private static final String TAG = "RetrofitNetworkUtils";

    /**
     * Shared by all clients; only the static long-timeout builder overrides the read timeout,
     * raising it to ten minutes.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 5;
    private static final int READ_TIMEOUT_SECONDS = 10;
    private static final int WRITE_TIMEOUT_SECONDS = 30;

    /**
     * Volatile so that double-checked locking publishes fully built clients. The outer null check
     * avoids locking once a client exists, and the inner check stops two threads from both
     * building one.
     */
    private static volatile OkHttpClient okHttpClient;
    private static volatile OkHttpClient okHttpClientWithParams;

    public static OkHttpClient getOkHttpClient() {
        Context context = AppContextHolder.getInstance().getContext();

        if (okHttpClient == null) {
            synchronized (RetrofitFactory.class) {
                // HttpsUtil.sslConfig is initialised under the lock before any of its fields are
                // read below.
                if (HttpsUtil.sslConfig == null) {
                    HttpsUtil.initSsl(context, 0, null);
                }
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    // Debug builds use the HttpsUtil socket factory and trust manager. Release
                    // builds keep the platform SSL defaults and bypass any system proxy.
                    if (AppConfig2.DEBUG) {
                        builder.sslSocketFactory(HttpsUtil.sslConfig.sslSocketFactory, HttpsUtil.sslConfig.trustManager);
                    } else {
                        builder.proxy(Proxy.NO_PROXY);
                    }
                    okHttpClient = builder.build();
                }
            }
        }

        return okHttpClient;
    }

    public static OkHttpClient getOkHttpClientWithParams() {
        Context context = AppContextHolder.getInstance().getContext();

        if (okHttpClientWithParams == null) {
            synchronized (RetrofitFactory.class) {
                if (HttpsUtil.sslConfig == null) {
                    HttpsUtil.initSsl(context, 0, null);
                }
                if (okHttpClientWithParams == null) {
                    // Derived through newBuilder, so it keeps the base timeouts and shares the
                    // base client's connection pool and dispatcher.
                    okHttpClientWithParams = getOkHttpClient().newBuilder().sslSocketFactory(HttpsUtil.sslConfig.sslSocketFactory, HttpsUtil.sslConfig.trustManager).hostnameVerifier(HttpsUtil.hostnameVerifier()).addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl.Builder httpUrl = request.url().newBuilder();
                            // Parameters are built for each request, so the timestamp and the user
                            // values are read anew every time.
                            RequestParams params = NetworkUtils.buildAuthParams();

                            // 公共参数加到查询串，公共头加到请求头
                            Map<String, String> hm = params.getParams();
                            if (hm != null && hm.size() > 0) {
                                for (String key : hm.keySet()) {
                                    // addQueryParameter appends, so a parameter the request
                                    // already has with the same name is sent twice rather than
                                    // replaced. addHeader below behaves the same way.
                                    httpUrl.addQueryParameter(key, hm.get(key));
                                }
                            }
                            Map<String, String> he = params.getHeaders();
                            Request.Builder requestBuilder = request.newBuilder().url(httpUrl.build());
                            if (he != null && he.size() > 0) {
                                for (String key : he.keySet()) {
                                    requestBuilder.addHeader(key, he.get(key));
                                }
                            }
                            return chain.proceed(requestBuilder.build());
                        }
                    }).build();
                }
            }
        }

        return okHttpClientWithParams;
    }

    /**
     * Create retrofit.
     *
     * @return Retrofit instance
     */
    public static Retrofit createRetrofit(io.reactivex.subjects.Subject<DownloadProgress> observable) {
        Retrofit retrofit;

        // Builds a new client on every call, without the common-parameter interceptor. When a
        // subject is given, a NetworkEventInterceptor is added that feeds it DownloadProgress
        // events. The base URL is the app API URL.
        Context context = AppContextHolder.getInstance().getContext();
        if (HttpsUtil.sslConfig == null) {
            HttpsUtil.initSsl(context, 0, null);
        }

        OkHttpClient.Builder builder = getOkHttpClient().newBuilder().sslSocketFactory(HttpsUtil.sslConfig.sslSocketFactory, HttpsUtil.sslConfig.trustManager)
                .hostnameVerifier(HttpsUtil.hostnameVerifier());

        if (observable != null) {
            builder.addInterceptor(new NetworkEventInterceptor(observable));
        }
        OkHttpClient client = builder.sslSocketFactory(HttpsUtil.sslConfig.sslSocketFactory, HttpsUtil.sslConfig.trustManager)
                .build();
        retrofit = new Retrofit.Builder().baseUrl(ServerConfig.getAppApiUrl()).client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        return retrofit;
    }

    public static Retrofit.Builder newBaseBuilder() {
        // Every builder created from this shares the parameter-adding client; callers still add
        // converters and call build.
        return new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(getOkHttpClientWithParams());
    }

    /**
     * Create retrofit builder for appApi.
     *
     * @return Retrofit.Builder instance.
     */
    public static Retrofit.Builder newAppApiBuilder() {
        String appApiUrl = ServerConfig.getAppApiUrl();
        return newBaseBuilder().baseUrl(appApiUrl);
    }

    /**
     * Create retrofit builder for groupApi.
     *
     * @return Retrofit.Builder instance.
     */
    public static Retrofit.Builder newGroupApiBuilder() {
        String appApiUrl = ServerConfig.getGroupApiUrl();
        return newBaseBuilder().baseUrl(appApiUrl);
    }

    public static Retrofit.Builder newFeedApiBuilder() {
        String feedApiUrl = ServerConfig.getFeedApiUrl();
        return newBaseBuilder().baseUrl(feedApiUrl);
    }

    public static Retrofit.Builder newImBuilder() {
        String feedApiUrl = ServerConfig.getImBaseUrl();
        return newBaseBuilder().baseUrl(feedApiUrl);
    }

    public static Retrofit.Builder newStaticLongTimeoutBuilder() {
        String staticBaseUrl = ServerConfig.getStaticBaseUrl();
        // Starts from the parameter client, so the interceptor and SSL setup carry over. The read
        // timeout is lengthened to ten minutes, while connect and write keep their usual values.
        OkHttpClient client = getOkHttpClientWithParams().newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).baseUrl(staticBaseUrl);
    }

    public static Retrofit.Builder newWebBuilder() {
        // Appends a slash to the stored web URL, because Retrofit requires a base URL ending in
        // "/". The other builders use their ServerConfig values unchanged.
        String staticBaseUrl = ServerConfig.getWebBaseUrl() + "/";
        return newBaseBuilder().baseUrl(staticBaseUrl);
    }

    public static <T> io.reactivex.Observable<T> applySchedulers(io.reactivex.Observable<T> upstream) {
        // Subscription work and disposal run on the IO scheduler, while emissions are delivered on
        // the Android main thread.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static <T> io.reactivex.observers.DisposableObserver<T> toCallbackObserver(final HttpCallback callback) {
        // Each emitted value is wrapped in an HttpResponse and passed to onSuccess, and errors go
        // through toHttpException to onFailure. When the throwable has no message, its toString is
        // used instead. Completion is ignored, and a null callback turns every event into a no-op.
        return new io.reactivex.observers.DisposableObserver<T>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(RetrofitFactory.toHttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }

            @Override
            public void onNext(T value) {
                if (callback != null) {
                    callback.onSuccess(new HttpResponse(value));
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * The error code is chosen by case: a null throwable gives 0 with an empty message, a Retrofit
     * HTTP error keeps its status code (a 404 response gives 404), and a ConnectException gives
     * -1. Anything else gives 0.
     */
    public static HttpException toHttpException(Throwable throwable) {
        HttpException exception;

        if (throwable == null) {
            exception = new HttpException(0, "", null);
        } else {
            if (throwable instanceof retrofit2.HttpException) {
                retrofit2.HttpException e = (retrofit2.HttpException) throwable;
                exception = new HttpException(e.code(), e.getMessage(), e.getCause());
            } else {
                if (throwable instanceof ConnectException) {
                    String message = throwable.getMessage() == null ? throwable.toString() : throwable.getMessage();
                    exception = new HttpException(-1, message, throwable);
                } else {
                    String message = throwable.getMessage() == null ? throwable.toString() : throwable.getMessage();
                    exception = new HttpException(0, message, throwable);
                }
            }
        }

        return exception;
    }

    /**
     * 上传客户端上传的文件
     *
     * @param file 上传的文件
     * @return 上传文件时所需的信息
     */
    public static MultipartBody.Part createFilePart(File file, String key) {
        // The body is typed as multipart/form-data. Content-Disposition is assembled by hand so
        // that the filename is the file's absolute path, and addUnsafeNonAscii lets non-ASCII
        // characters through in that header value.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, file);
        StringBuilder sb = new StringBuilder();
        sb.append("form-data; name=");
        appendEscapedQuoted(sb, key);
        sb.append("; filename=");
        appendEscapedQuoted(sb, file.getAbsolutePath());
        return MultipartBody.Part.create(new Headers.Builder().addUnsafeNonAscii("Content-Disposition", sb.toString().trim()).build(), requestBody);
    }

    /**
     * Wraps the value in double quotes and percent-encodes line feed, carriage return and double
     * quote so they cannot end the header field early. For example, a"b becomes "a%22b".
     */
    static StringBuilder appendEscapedQuoted(StringBuilder str, String value) {
        str.append('"');
        int strSize = value.length();
        for (int i = 0; i < strSize; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\n':
                    str.append("%0A");
                    break;
                case '\r':
                    str.append("%0D");
                    break;
                case '"':
                    str.append("%22");
                    break;
                default:
                    str.append(ch);
            }
        }
        str.append('"');
        return str;
    }

}
