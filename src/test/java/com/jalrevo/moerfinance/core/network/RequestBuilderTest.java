/*
 * Runs RequestBuilder and TaskRunner without Robolectric. It swaps the Rx IO and main-thread
 * schedulers for trampoline, so each request and its callback finish on the test thread before
 * execute or start returns. Each callback records its name and outcome in calls, and the
 * assertions compare that list's text. The TaskRunner test feeds the answer through a
 * PublishSubject, so the request stays open while a second callback joins it.
 */
package com.jalrevo.moerfinance.core.network;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A request built with RequestBuilder: the answer reaches the callback as an HttpResponse, an
 * error as an HttpException with the HTTP status (or -1 for a refused connection), and
 * TaskRunner joins a second callback for the same key to the running request.
 */
public class RequestBuilderTest {

    /**
     * Entries are "name ok data" or "name fail code", in the order the callbacks ran.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Both the init handler and the runtime handler for the main thread are replaced, covering
        // the main scheduler however it is first reached.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the plugins so the trampoline swap does not carry over to other tests in the same
        // JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private HttpCallback recorder(final String name) {
        return new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                calls.add(name + " ok " + response.data);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                calls.add(name + " fail " + error.getExceptionCode());
            }
        };
    }

    @Test
    public void answerReachesTheCallback() {
        new RequestBuilder().setObservable(Observable.just("{\"success\":true}")).setCallback(recorder("a")).build().execute();
        assertEquals("[a ok {\"success\":true}]", calls.toString());
    }

    @Test
    public void httpErrorCarriesTheStatus() {
        // Fully qualified because the api.network HttpException is imported under the same simple
        // name. The status 404 is what the callback receives as its code.
        retrofit2.HttpException notFound = new retrofit2.HttpException(
                Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), "")));
        new RequestBuilder().setObservable(Observable.<String>error(notFound)).setCallback(recorder("a")).build().execute();
        assertEquals("[a fail 404]", calls.toString());
    }

    @Test
    public void refusedConnectionIsMinusOne() {
        // Goes through start() instead of execute(). A ConnectException carries no HTTP status, so
        // the code is -1.
        new RequestBuilder().setObservable(Observable.<String>error(new ConnectException("refused")))
                .setCallback(recorder("a")).build().start();
        assertEquals("[a fail -1]", calls.toString());
    }

    @Test
    public void taskRunnerJoinsCallbacksOfTheSameKey() {
        final PublishSubject<String> answer = PublishSubject.create();
        // An array, so the lambda can change the count.
        final int[] started = {0};
        TaskRunner runner = new TaskRunner();
        // The task gets every callback joined under the key and starts one request that serves
        // them all.
        TaskRunner.Task task = callbacks -> {
            started[0]++;
            return new RequestBuilder().setObservable(answer).setCallbacks(callbacks).build().execute();
        };
        runner.run("k", task, recorder("a"));
        // The subject has not emitted yet, so the request under "k" is still running and b joins
        // it without a second start.
        runner.run("k", task, recorder("b"));
        // One emission reaches a and then b.
        answer.onNext("x");
        assertEquals(1, started[0]);
        assertEquals("[a ok x, b ok x]", calls.toString());

        // Once the answer has been delivered, the same key starts the task anew.
        runner.run("k", task, recorder("c"));
        assertEquals(2, started[0]);
    }
}
