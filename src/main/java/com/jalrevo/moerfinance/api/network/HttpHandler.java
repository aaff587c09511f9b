/*
 * Wraps one RxJava request chain, or a raw ResponseBody chain for downloads, and records a State
 * as events pass through it so callers can query or cancel the task. A handler is built with one
 * of the two constructors and then used in one of two ways: observe, observeWith or observeQuietly
 * return the chain for the caller to subscribe, while subscribe, subscribeAll and download
 * subscribe it here and keep the Disposable. The state and disposable fields are shared by every
 * path. getState and cancel only reach a chain whose Disposable was stored, which the observe
 * methods never do.
 */
package com.jalrevo.moerfinance.api.network;

import com.jalrevo.moerfinance.core.network.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 网络任务处理器。
 * 持有一次RxJava请求链路（source）及其订阅产生的disposable，
 * 在链路的各个回调节点（doOnNext、doOnError、doOnDispose等）维护并记录
 * 网络任务的状态变化（State），使请求的执行状态对外可观测，便于取消与状态查询。
 */
public class HttpHandler<T> {

    /**
     * Set only by the typed constructor; it stays null on a download handler, so subscribe and
     * subscribeAll return early there.
     */
    private Observable<T> source;
    /**
     * Set only by the download constructor; download returns null without it.
     */
    private Observable<ResponseBody> responseSource;
    /**
     * Stored by subscribe, subscribeAll and download; cancel and getState read it, and while it is
     * null getState reports WAITING.
     */
    private Disposable disposable;
    /**
     * Null until the first mark call; getState maps null to WAITING.
     */
    private State state;
    /**
     * Assigned only in subscribeAll; the multi-observer loops over this same list object when it
     * delivers, so items addListener adds afterwards still get the result.
     */
    private List<HttpCallback> listeners;

    /**
     * 网络任务状态
     */
    public enum State {
        /**
         * 等待开始
         */
        WAITING(0),

        /**
         * 已经开始
         */
        STARTED(1),

        /**
         * 加载中
         */
        LOADING(2),

        /**
         * 失败
         */
        FAILURE(3),

        /**
         * 取消
         */
        CANCELLED(4),

        /**
         * 成功
         */
        SUCCESS(5);

        /**
         * The numeric code of each constant, 0 to 5 in declaration order, so it equals the
         * ordinal.
         */
        private int value = 0;

        State(int value) {
            this.value = value;
        }

        /**
         * Maps a code from value() back to its constant; any code outside 0 to 5, such as 7 or -1,
         * becomes FAILURE instead of throwing. This overloads the enum's built-in valueOf(String).
         */
        public static State valueOf(int value) {
            switch (value) {
                case 0:
                    return WAITING;
                case 1:
                    return STARTED;
                case 2:
                    return LOADING;
                case 3:
                    return FAILURE;
                case 4:
                    return CANCELLED;
                case 5:
                    return SUCCESS;
                default:
                    return FAILURE;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * 绑定请求链路，初始化handler。source为观察者链的入口，
     * 调用subscribe/subscribeAll时订阅该链并记录disposable用于后续取消。
     */
    public HttpHandler(Observable<T> source) {
        this.source = source;
    }

    /**
     * The boolean gives this constructor a signature distinct from the one-argument constructor,
     * since both Observable parameters erase to the same type.
     */
    public HttpHandler(Observable<ResponseBody> responseSource, boolean isDownload) {
        this.responseSource = responseSource;
    }

    /**
     * Does nothing before a subscribe or download has stored a disposable; otherwise it records
     * CANCELLED even when the chain was already disposed.
     */
    public void cancel() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            // 主动取消也记为 CANCELLED
            markCancelled();
        }
    }

    // ---- 链路回调中维护的状态迁移点 ----

    /** 成功收到响应 */
    public void markSuccess() {
        this.state = State.SUCCESS;
    }

    /** 订阅被取消 / 主动取消 */
    public void markCancelled() {
        this.state = State.CANCELLED;
    }

    /** 开始加载（订阅链建立） */
    public void markLoading() {
        this.state = State.LOADING;
    }

    /** 请求失败（含异步异常） */
    public void markFailure() {
        this.state = State.FAILURE;
    }

    /**
     * 不开启观察者，仅记录状态
     * @return 事件源对象
     */
    public Observable<T> observeQuietly() {
        // Records SUCCESS for each item and FAILURE on error, but the caller must subscribe, and
        // since no disposable is kept here, cancel cannot stop it.
        return RetrofitFactory.applySchedulers(source).doOnNext(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                markSuccess();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                markFailure();
            }
        });
    }

    public Observable<HttpResponse<T>> observe() {
        // A null callback means only the state is tracked.
        return observeWith(null);
    }

    /**
     * 开启观察者 返回特定类型的结果
     * @param callback 事务回调
     * @return 事件源对象
     */
    public Observable<HttpResponse<T>> observeWith(final HttpCallback callback) {
        // Each non-null item becomes exactly one HttpResponse; a null item throws, which skips
        // doOnNext and reaches doOnError as a failure.
        return RetrofitFactory.applySchedulers(source).flatMap(new Function<T, Observable<HttpResponse<T>>>() {
            @Override
            public Observable<HttpResponse<T>> apply(T t) throws Exception {
                if (t == null) {
                    throw new RuntimeException("网络异常");
                } else {
                    return Observable.just(new HttpResponse<T>(t));
                }
            }
        }).doOnNext(new Consumer<HttpResponse<T>>() {
            @Override
            public void accept(HttpResponse<T> t) throws Exception {
                markSuccess();
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                markFailure();
                if (callback != null) {
                    // getMessage() may be null, so the text falls back to toString(), which always
                    // gives at least the exception class name.
                    callback.onFailure(RetrofitFactory.toHttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                // Runs when whoever subscribed to the returned chain disposes it.
                markCancelled();
            }
        });
    }

    public void addListener(HttpCallback httpCallback) {
        // Before subscribeAll has set the list, added callbacks are dropped.
        if (listeners == null) {
            return;
        }
        listeners.add(httpCallback);
    }

    /**
     * 一次请求订阅多个监听
     */
    public void subscribeAll(List<HttpCallback> callbacks) {
        // On a download handler this returns without touching the state or the disposable.
        if (source == null) {
            return;
        }
        this.listeners = callbacks;
        // LOADING is recorded before subscribing; if it came after, a result delivered
        // synchronously would have its SUCCESS or FAILURE overwritten by LOADING.
        markLoading();
        io.reactivex.observers.DisposableObserver<T> observer = createMultiObserver(callbacks);
        // The observer itself is the Disposable, kept before subscribing so cancel can dispose it
        // at any point after.
        disposable = observer;
        RetrofitFactory.applySchedulers(source).subscribe(observer);
    }

    /**
     * 一次请求监听一个callback
     */
    public void subscribe(HttpCallback callback) {
        if (source == null) {
            return;
        }
        markLoading();
        io.reactivex.observers.DisposableObserver<T> observer = createSingleObserver(callback);
        disposable = observer;
        RetrofitFactory.applySchedulers(source).subscribe(observer);
    }

    /**
     * 下载文件
     */
    public HttpHandler download(final String filePath, final DownloadCallback callback) {
        if (responseSource == null) {
            // Returns null, not this, so a caller chaining on the result must check for it.
            return null;
        }
        markLoading();
        disposable = responseSource
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // The later subscribeOn(mainThread) makes this onStart hook run on the main
                    // thread, while the earlier subscribeOn(io) still moves the request itself
                    // onto an io thread.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<ResponseBody, BufferedSource>() {
                    @Override
                    public BufferedSource apply(ResponseBody responseBody) throws Exception {
                        return responseBody.source();
                    }
                })
                .map(new Function<BufferedSource, File>() {
                    @Override
                    public File apply(final BufferedSource source) {
                        // The path is used as given; Okio.sink opens a file stream that truncates
                        // an existing file at that path.
                        final File file = new File(filePath);
                        BufferedSink sink = null;
                        try {
                            // 父目录不存在就创建
                            final File parentFile = file.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                // A parent that cannot be created shows up as an IOException from
                                // Okio.sink below.
                                parentFile.mkdirs();
                            }
                            sink = Okio.buffer(Okio.sink(file));
                            // Drains the whole body into the file before the map returns.
                            sink.writeAll(source);
                        } catch (final IOException e) {
                            markFailure();
                            // On a write failure the error goes on down the chain, and the callback
                            // gets onFailure once, in the error consumer on the main thread.
                            throw new RuntimeException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
                        } finally {
                            // The sink is closed on both paths; a close error is only printed, so
                            // the file is still passed on as a success.
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return file;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Runs on the main thread because of the observeOn above.
                        markSuccess();
                        if (callback != null) {
                            callback.onSuccess(new HttpResponse<File>(file));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        markFailure();
                        if (callback != null) {
                            callback.onFailure(RetrofitFactory.toHttpException(e), e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    }
                });
        // Returning this lets the caller keep the handler for cancel and getState.
        return this;
    }

    /**
     * 获取当前任务状态（取消优先于记录的状态）
     */
    public State getState() {
        // A disposed disposable wins over the recorded state: with state SUCCESS and a disposed
        // disposable, the result is CANCELLED.
        if (disposable != null) {
            if (disposable.isDisposed()) {
                return State.CANCELLED;
            }
            return state == null ? State.WAITING : state;
        }
        return State.WAITING;
    }

    /**
     * 创建多监听观察者
     */
    public io.reactivex.observers.DisposableObserver<T> createMultiObserver(final List<HttpCallback> callbacks) {

        // Marks the state once, then passes the same response or error to each callback in list
        // order; a null list only updates the state.
        return RetrofitFactory.toCallbackObserver(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                 // This method's own type parameter T shadows the class's T.
                 markSuccess();
                 if (callbacks != null) {
                     for (HttpCallback httpCallback : callbacks) {
                         httpCallback.onSuccess(response);
                     }
                 }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                markFailure();
                if (callbacks != null) {
                    for (HttpCallback httpCallback : callbacks) {
                        httpCallback.onFailure(error, message);
                    }
                }
            }
        });
    }

    /**
     * 创建单监听观察者
     */
    public io.reactivex.observers.DisposableObserver<T> createSingleObserver(final HttpCallback callback) {
       // Same as the multi observer but with a single callback, which may be null.
       return RetrofitFactory.toCallbackObserver(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                markSuccess();
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                 markFailure();
                 if (callback != null) {
                     callback.onFailure(error, message);
                 }
            }
        });
    }
}
