package com.jalrevo.moerfinance.core.exception;

import android.content.Context;

/**
 * An error that can be shown to the user: a code (see ErrorCodes), its text and the raw
 * answer it came from.
 */
public interface ExceptionCallback {

    int getCode();

    void setCode(int code);

    String getMessage();

    String getRawInfo();

    /**
     * Shows the error and returns true when it arose in the app itself (network or data
     * errors); server errors return false and are left to the caller.
     */
    boolean isExceptionCauseByApp(Context context);
}
