package com.jalrevo.moerfinance.core.exception;

import android.content.Context;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.io.IOException;

/**
 * Shows errors to the user. Errors of the app itself (network, data) show their own text;
 * server errors show the server's message, or the text ErrorCodes has for the code; any other
 * throwable shows the network error text when it came from the network and is only logged
 * otherwise. Without a context nothing is shown, the error is logged.
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private static final ExceptionHandler INSTANCE = new ExceptionHandler();

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Context context, ExceptionCallback e) {
        handle(context, e, true);
    }

    public void handle(Context context, MoerException e) {
        handle(context, (ExceptionCallback) e);
    }

    public void handle(Context context, Throwable e) {
        if (e instanceof ExceptionCallback) {
            handle(context, (ExceptionCallback) e);
            return;
        }
        Logger.error(TAG, "handle: " + e);
        if (e instanceof HttpException || e instanceof IOException) {
            show(context, ErrorCodes.getErrorMessage(ErrorCodes.NETWORK_ERROR, null));
        }
    }

    /**
     * @param notify whether a server error is shown; errors of the app itself always are
     */
    public void handle(Context context, ExceptionCallback e, boolean notify) {
        if (e == null) {
            return;
        }
        Logger.moerException(TAG, "handle", e);
        if (context == null) {
            return;
        }
        if (e.isExceptionCauseByApp(context)) {
            return;
        }
        if (notify) {
            show(context, e.getMessage() != null ? e.getMessage() : ErrorCodes.getErrorMessage(e.getCode(), null));
        }
    }

    public void handle(Context context, MoerException e, boolean notify) {
        handle(context, (ExceptionCallback) e, notify);
    }

    public void handle(ExceptionCallback e) {
        report(e);
    }

    public void handle(MoerException e) {
        report(e);
    }

    public void handle(Throwable e) {
        report(e);
    }

    public void handleException(Context context, ExceptionCallback e) {
        handle(context, e);
    }

    public void handleException(Context context, MoerException e) {
        handle(context, e);
    }

    /**
     * Also names the user the error happened to; errors are handled the same for every user.
     */
    public void handleException(Context context, MoerException e, com.jalrevo.moerfinance.i.user.UserProfile user) {
        handle(context, e);
    }

    public void handleException(Context context, Throwable e) {
        handle(context, e);
    }

    public void handleException(Throwable e) {
        handle(e);
    }

    /**
     * Logs an error without showing it.
     */
    public void report(ExceptionCallback e) {
        Logger.moerException(TAG, "report", e);
    }

    public void report(MoerException e) {
        report((ExceptionCallback) e);
    }

    public void report(Throwable e) {
        if (e instanceof ExceptionCallback) {
            report((ExceptionCallback) e);
        } else {
            Logger.error(TAG, "report: " + e);
        }
    }

    private static void show(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
