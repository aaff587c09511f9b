package com.jalrevo.moerfinance.core.exception;

import android.content.Context;

/**
 * A MoerException carried where only unchecked exceptions may be thrown (Retrofit converters);
 * it answers as the MoerException it carries.
 */
public class MoerRuntimeException extends RuntimeException implements ExceptionCallback {

    private final MoerException exception;

    public MoerRuntimeException(MoerException exception) {
        super(exception.getMessage(), exception);
        this.exception = exception;
    }

    @Override
    public int getCode() {
        return exception.getCode();
    }

    @Override
    public void setCode(int code) {
        exception.setCode(code);
    }

    @Override
    public String getMessage() {
        return exception.getMessage();
    }

    @Override
    public String getRawInfo() {
        return exception.getRawInfo();
    }

    @Override
    public boolean isExceptionCauseByApp(Context context) {
        return exception.isExceptionCauseByApp(context);
    }
}
