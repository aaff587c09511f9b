/*
 * Reports how far each response body has been read. Every response with a body is rebuilt around a
 * ProgressBody, whose source counts bytes only as the consumer actually reads them. Each read
 * pushes a DownloadProgress to the one subject passed in, which every response through this
 * interceptor shares, and reaching the end of a body calls onComplete on it.
 */
package com.jalrevo.moerfinance.core.network;

import java.io.IOException;

import io.reactivex.subjects.Subject;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the download progress of each response body to a subject: one DownloadProgress per
 * read, and completion once the whole body has been read.
 */
public class NetworkEventInterceptor implements Interceptor {

    private final Subject<DownloadProgress> subject;

    public NetworkEventInterceptor(Subject<DownloadProgress> subject) {
        this.subject = subject;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null) {
            return response;
        }
        // Only the body is swapped; status, headers and request stay those of the original
        // response.
        return response.newBuilder().body(new ProgressBody(response.body())).build();
    }

    private class ProgressBody extends ResponseBody {

        private final ResponseBody body;

        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is made once and cached, so every read goes through one counter;
            // building a new wrapper on each call would restart the count at 0.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source from) {
            return new ForwardingSource(from) {
                // The count belongs to one body, so two responses never add to each other's total.
                private long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // -1 is Okio's end of stream: nothing was read, so only completion is
                    // reported.
                    if (count == -1) {
                        subject.onComplete();
                    } else {
                        read += count;
                        // With a length of 1000 and reads of 512 and 488 bytes, this emits (1000,
                        // 512) and then (1000, 1000); when the server gives no length, the total
                        // is -1.
                        subject.onNext(new DownloadProgress(contentLength(), read));
                    }
                    return count;
                }
            };
        }
    }
}
