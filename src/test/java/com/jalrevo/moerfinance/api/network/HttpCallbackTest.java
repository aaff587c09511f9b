/*
 * Checks HttpCallback, HttpResponse and DownloadCallback by overriding one name of each pair and
 * calling the other. Every call is recorded in a list whose toString is compared.
 */
package com.jalrevo.moerfinance.api.network;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Callbacks under their other names: onSuccess reaches an onResponse override, onProgress and
 * onCancel reach onLoading and onCancelled, and a response holds one payload under all three
 * names.
 */
public class HttpCallbackTest {

    @Test
    public void onSuccessReachesOnResponse() {
        final List<Object> got = new ArrayList<>();
        // Only onResponse and onFailure are overridden, so onSuccess runs HttpCallback's own code,
        // which the assert shows hands the response on.
        new HttpCallback() {
            @Override
            public <T> void onResponse(HttpResponse<T> response) {
                // Only this override records anything, so "[{}]" proves that onSuccess passed the
                // same payload through.
                got.add(response.result);
            }

            @Override
            public void onFailure(HttpException error, String message) {
            }
        }.onSuccess(new HttpResponse<String>("{}"));
        assertEquals("[{}]", got.toString());
    }

    @Test
    public void responseHoldsOnePayloadUnderThreeNames() {
        HttpResponse<String> response = new HttpResponse<>("body");
        assertEquals("body", response.result);
        assertEquals("body", response.data);
        assertEquals("body", response.body);
    }

    @Test
    public void downloadProgressAndCancelReachTheirOtherNames() {
        final List<String> calls = new ArrayList<>();
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                calls.add("loading " + current + "/" + total);
            }

            @Override
            public void onCancelled() {
                calls.add("cancelled");
            }

            @Override
            public void onFailure(HttpException error, String message) {
            }
        };
        // onProgress takes total first: with (10, 4), onLoading receives total 10 and current 4,
        // giving "loading 4/10".
        callback.onProgress(10, 4, false);
        callback.onCancel();
        assertEquals("[loading 4/10, cancelled]", calls.toString());
    }
}
