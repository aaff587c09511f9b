/*
 * Keeps a chat session alive by polling. init obtains a session id and token, connect registers
 * them, and pull fetches messages again and again, passing each batch to the MessageListener. init
 * and cancel only queue handleInit and reset on Schedulers.single(), and the retry timers also
 * fire on that scheduler. The started flag gates every restart path, so once reset clears it,
 * failure handlers and stale pulls stop instead of reinitializing. Failures lead back to init,
 * either at once or after a growing delay, and session-rejection codes go to the
 * InvalidSessionListener with no further retry.
 */
package com.jalrevo.moerfinance.studio.chat.connect;

import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

public class ConnectHelper {
    public interface InvalidSessionListener {
        void onInvalidSession();
    }

    private static final String TAG = "ConnectHelper";
    private ChatApi chatApi;

    private Disposable initRetryTimer;
    private Disposable connectSubscription;
    private Disposable pullRetryTimer;
    private Disposable throttleSubscription;
    private Subject<String> inputSubject;
    private Disposable initSubscription;
    private Disposable pullSubscription;
    /**
     * lastError and errorCount track consecutive pull failures of the same exception class for
     * recordError.
     */
    private Throwable lastError;
    private MessageListener messageListener;
    private InvalidSessionListener invalidSessionListener;

    /**
     * Number of consecutive delayed init retries; it sets the delay in minutes and is cleared by a
     * successful init or by reset.
     */
    private int retryCount = 0;
    private final int maxRetries = 10;
    private String sessionId;
    private String token;
    /**
     * Session id that connect last succeeded with; pull compares it with sessionId to detect a
     * stale loop, and reset clears it so the next init always reconnects.
     */
    private String connectedSessionId;
    private int errorCount = 0;
    private boolean started;
    /**
     * Wall-clock millis of the last realInit request, kept across reset so handleInit can still
     * space inits one second apart.
     */
    private long lastInitTime;
    private Disposable initDelayTimer;

    public ConnectHelper(ChatApi chatApi) {
        this.chatApi = chatApi;
    }

    private void retryInitDelayed() {
        Logger.debug(TAG, "retryInitDelayed() called with: " + retryCount);
        // A request that fails after cancel() starts nothing: the helper stays stopped.
        if (!started) return;
        retryCount++;

        // The delay grows by one minute per consecutive failure: the first waits one minute, the
        // third waits three. Failures that are not an ExceptionCallback zero retryCount first, so
        // they always wait one minute.
        initRetryTimer = new ObservableTimer(retryCount, TimeUnit.MINUTES, Schedulers.single())
                .subscribe(it -> {
                    init();
                });
    }

    private void retryInitImmediately() {
        Logger.debug(TAG, "retryInitImmediately() called with: ");
        if (!started) return;
        // cancel resets asynchronously and so does init, and both go through the same scheduler.
        // Their order relative to each other depends on that scheduler.
        cancel();
        init();
    }

    public void init() {
        Logger.debug(TAG, "init() called with: " + Thread.currentThread());
        // Runs handleInit on the Schedulers.single() scheduler, so init work and the field updates it
        // makes happen off the caller's thread. cancel uses the same pattern.
        Observable.empty().subscribeOn(Schedulers.single()).subscribeOn(Schedulers.single()).doOnComplete(() -> {
            handleInit();
        }).subscribe();
    }

    private void handleInit() {
        Logger.debug(TAG, "handleInit() called with: " + Thread.currentThread());
        // started is set first so that realInit, which returns while it is false, accepts the
        // emission below.
        started = true;
        if (inputSubject == null) {
            // The subject survives reset, which disposes only its throttle subscription;
            // toSerialized keeps emissions from this method and from the delay timer from
            // overlapping.
            inputSubject = PublishSubject.<String>create().toSerialized();
        }
        if (throttleSubscription == null || throttleSubscription.isDisposed()) {
            // throttleFirst collapses init requests made within one second into a single realInit
            // call. This keeps bursts of failing pulls and connects from firing repeated init
            // calls.
            throttleSubscription = inputSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe(it -> {
                realInit();
            });
        }
        // The throttle is recreated after reset(), so the spacing from the last init is kept here.
        long wait = lastInitTime + 1000 - System.currentTimeMillis();
        if (wait <= 0) {
            inputSubject.onNext("");
        } else if (initDelayTimer == null || initDelayTimer.isDisposed()) {
            initDelayTimer = new ObservableTimer(wait, TimeUnit.MILLISECONDS, Schedulers.single())
                    .subscribe(it -> inputSubject.onNext(""));
        }
    }

    private void connect() {
        Logger.debug(TAG, "connect() called with: ");
        // Disposing the previous connect means only the latest connect can reach onSuccess and
        // start a pull.
        if (connectSubscription != null) {
            connectSubscription.dispose();
        }
        chatApi.connect(sessionId, token).subscribe(new ResponseSubscriber<ConnectResponse>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                connectSubscription = d;
            }

            @Override
            public void onSuccess(ConnectResponse connectResponse) {

                // The connected id comes from the sessionId field, while the id in the response
                // becomes the pull argument; pull still sends this.sessionId in its API call as
                // well.
                connectedSessionId = sessionId;
                pull(connectResponse.getSessionId());
            }

            @Override
            public void onFailure(Throwable throwable) {

                // A failed connect starts a fresh init without waiting for any retry delay.
                retryInitImmediately();
            }
        });
    }

    private void schedulePull(String nextPull, int seconds) {

        // Fires on Schedulers.single() after the given seconds and calls pull again with the same
        // argument, so the loop keeps using one pull id.
        pullRetryTimer = new ObservableTimer(seconds, TimeUnit.SECONDS, Schedulers.single())
                .subscribe(it -> {
                    pull(nextPull);
                });
    }

    private void pull(String sessionId) {

        Logger.debug(TAG, "pull() called with: sessionId = [" + sessionId + "]，" +
                "time =[" + new Date() + "]");
        if (pullSubscription != null) {
            pullSubscription.dispose();
        }
        // The pull is dropped when the connected session no longer matches the current one, which
        // happens after reset() or after init returned a new session. A new init is started only
        // while the helper is still started, so a pull already in flight after cancel() simply
        // stops.
        if (TextUtils.isEmpty(connectedSessionId) || !connectedSessionId.equals(this.sessionId)) {
            if (started) init();
            return;
        }

        // retry resubscribes on socket timeouts with no limit, so they never reach onFailure or
        // recordError.
        chatApi.pull(this.sessionId, sessionId)
                .retry(it -> isSocketTimeout(it))
                .subscribe(new ResponseSubscriber<List<StudioMessage>>(null) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pullSubscription = d;
                    }

                    @Override
                    public void onSuccess(List<StudioMessage> studioMessages) {
                        Logger.debug(TAG, "pull(" + sessionId + ") onSuccess() called with: " + "time = [" + new Date() + "]" + "thread = [" + Thread.currentThread() + "]");
                        if (messageListener != null) {
                            messageListener.onMessages(studioMessages);
                        }
                        // A successful pull is followed by the next one after one second.
                        schedulePull(sessionId, 1);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        Logger.debug(TAG, "pull(" + sessionId + ") onFailure() called with: throwable = [" + throwable + "]");
                        recordError(throwable, sessionId);
                        // Code 1008 goes only to the listener and ends the loop. Other coded
                        // errors and connection, host or SSL errors reinitialize at once. Anything
                        // else pulls again after ten seconds.
                        if (throwable instanceof ExceptionCallback) {
                            int code = ((ExceptionCallback) throwable).getCode();
                            if (code == 1008) {
                                if (invalidSessionListener != null) {
                                    invalidSessionListener.onInvalidSession();
                                }
                            } else {
                                retryInitImmediately();
                            }

                        } else if (throwable instanceof ConnectException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SSLException) {
                            retryInitImmediately();
                        } else {
                            // A message containing 503 is handled like a connection failure and
                            // goes through init again instead of the ten-second pull retry.
                            if (throwable.getMessage() != null && throwable.getMessage().contains("503")) {
                                retryInitImmediately();
                            } else {
                                schedulePull(sessionId, 10);
                            }
                        }

                    }
                });
    }

    private static boolean isSocketTimeout(Throwable it) throws Exception {
        return it instanceof SocketTimeoutException;
    }

    /**
     * Counts failures of the same class in a row and writes one log line for every ten of them, so
     * repeated identical errors do not flood the log.
     */
    private void recordError(Throwable throwable, String sessionId) {
        if (this.lastError == null || lastError.getClass() != throwable.getClass()) {
            errorCount = 0;
        }
        errorCount++;
        // Example: ten IOExceptions in a row log once and reset the count; a different exception
        // class in between restarts the count at one.
        if (errorCount >= 10) {
            Logger.log("pull " + this.sessionId + ": (" + sessionId + ") onFailure() called with: throwable = [" + throwable + "]");
            errorCount = 0;
        }
        lastError = throwable;
    }

    /**
     * Restores the stopped state: started is false and there is no connected session, so pending
     * callbacks bail out and the next init reconnects. inputSubject, sessionId, token and
     * lastInitTime are kept.
     */
    private void reset() {
        retryCount = 0;
        started = false;
        connectedSessionId = null;
        if (throttleSubscription != null) {
            throttleSubscription.dispose();
        }
        if (initSubscription != null) initSubscription.dispose();
        if (initRetryTimer != null) initRetryTimer.dispose();
        if (initDelayTimer != null) initDelayTimer.dispose();
        if (connectSubscription != null) connectSubscription.dispose();
        if (pullRetryTimer != null) pullRetryTimer.dispose();
        if (pullSubscription != null) pullSubscription.dispose();
    }

    public void cancel() {
        Logger.debug(TAG, "cancel() called with: ");
        // Only queues reset on Schedulers.single(); state is unchanged until that queued task
        // runs.
        Observable.empty().subscribeOn(Schedulers.single()).subscribeOn(Schedulers.single()).doOnComplete(() -> {
            reset();
        }).subscribe();
    }


    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    private void realInit() {
        Logger.debug(TAG, "realInit() called with: ");
        // An emission that arrives after reset is ignored here.
        if (!started) return;
        lastInitTime = System.currentTimeMillis();
        chatApi.init().subscribe(new ResponseSubscriber<InitResponse>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                initSubscription = d;
            }

            @Override
            public void onSuccess(InitResponse initResponse) {
                // A successful init clears the backoff, so the next failure waits one minute
                // again.
                retryCount = 0;
                sessionId = initResponse.getSessionId();
                token = initResponse.getToken();
                // When init returns the session that is already connected, the running pull loop
                // is kept and connect is skipped; any new id reconnects.
                if (!sessionId.equals(connectedSessionId)) {
                    connect();
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable instanceof ExceptionCallback) {
                    int code = ((ExceptionCallback) throwable).getCode();
                    // Code 1003 reports the session as invalid to the listener and stops retrying;
                    // every other coded error retries with the growing delay.
                    if (code == 1003) {
                        if (invalidSessionListener != null) {
                            invalidSessionListener.onInvalidSession();
                        }
                    } else {
                        retryInitDelayed();
                    }
                } else {
                    retryCount = 0;
                    retryInitDelayed();
                }

            }
        });
    }

    public void setInvalidSessionListener(InvalidSessionListener listener) {
        this.invalidSessionListener = listener;
    }


    /**
     * Receives each successful pull's message list; the field is read at delivery time, so the
     * listener can be swapped while pulling.
     */
    public interface MessageListener {
        void onMessages(List<StudioMessage> messages);
    }
}
