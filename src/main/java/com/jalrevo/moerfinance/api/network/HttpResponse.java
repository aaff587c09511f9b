package com.jalrevo.moerfinance.api.network;

/**
 * The payload of one finished request, in practice the raw response body as a String (a File
 * for downloads). Callers read it as {@code result}, {@code data} or {@code body}: all three
 * hold the same payload.
 */
public class HttpResponse<T> {

    public Object result;

    public Object data;

    public Object body;

    public HttpResponse(Object result) {
        this.result = result;
        this.data = result;
        this.body = result;
    }
}
