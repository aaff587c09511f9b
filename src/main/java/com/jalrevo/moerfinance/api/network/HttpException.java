package com.jalrevo.moerfinance.api.network;

/**
 * A failed request: the HTTP status for an error answer, -1 for a refused connection, 0 for
 * anything else (see RetrofitFactory.toHttpException).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
