/*
 * Subscribes ResponseSubscriber subclasses to RxJava Observables and records which callbacks run
 * and in what order. Observable.just and Observable.error emit on the calling thread when no
 * scheduler is set, so every assertion can follow the subscribe call directly.
 */
package com.jalrevo.moerfinance.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.junit.Test;

/**
 * A typed request: the value reaches onSuccess and its other names, an error reaches onFailure
 * and its other name, onFinish runs last, and the owner gets the subscription.
 */
public class ResponseSubscriberTest {

    @Test
    public void valueReachesOnResponseThenFinish() {
        final List<String> calls = new ArrayList<>();
        // No owner is given here. onResponse, not onSuccess, is overridden, and receiving 7 shows
        // that the value is passed on under that name before onFinish.
        Observable.just(7).subscribe(new ResponseSubscriber<Integer>(null) {
            @Override
            public void onResponse(Integer value) {
                calls.add("response " + value);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        assertEquals("[response 7, finish]", calls.toString());
    }

    @Test
    public void errorReachesOnFailedThenFinish() {
        final List<String> calls = new ArrayList<>();
        final IllegalStateException error = new IllegalStateException("down");
        Observable.<Integer>error(error).subscribe(new ResponseSubscriber<Integer>(null) {
            @Override
            public void onSuccess(Integer value) {
                calls.add("success");
            }

            @Override
            public void onFailed(Throwable t) {
                // The same Throwable instance, not a wrapper, reaches onFailed.
                assertSame(error, t);
                calls.add("failed");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        assertEquals("[failed, finish]", calls.toString());
    }

    @Test
    public void ownerReceivesTheSubscription() {
        final List<Disposable> owned = new ArrayList<>();
        NetworkCallback owner = new NetworkCallback() {
            @Override
            public void addDisposables(Disposable... disposables) {
                for (Disposable d : disposables) {
                    owned.add(d);
                }
            }
        };
        // An empty subclass keeps every default callback; the owner's addDisposables must be
        // called with exactly one non-null Disposable.
        Observable.just(1).subscribe(new ResponseSubscriber<Integer>(owner) {
        });
        assertEquals(1, owned.size());
        assertTrue(owned.get(0) != null);
    }
}
