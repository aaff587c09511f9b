/*
 * Wraps android.util.Log in static helpers that write only while debugEnabled is set, building the
 * tag, message and stack-frame lines themselves. A reporting path prefixes the current user's id
 * and hands the text to EventTracker along with the application context. errorAndReport,
 * reportStackTrace and reportError each log and also report, and the report goes out whatever
 * debugEnabled says. Several methods are alternate names that forward to the core ones.
 */
package com.jalrevo.moerfinance.core.utils;

import android.util.Log;

import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.MoerRuntimeException;
import com.jalrevo.moerfinance.util.AppConfig2;

import java.io.IOException;

public class Logger {

    /**
     * Public and mutable, and read on every call, so a change takes effect at once.
     */
    public static boolean debugEnabled = AppConfig2.DEBUG;

    private Logger(){}

    public static void debug(String tag, String msg) {
        if(debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugWithInfo(String tag, String msg, String rawInfo) {
        if (debugEnabled) {
            debug(tag, msg + " ### " + rawInfo);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void infoWithInfo(String tag, String msg, String rawInfo) {
        if (debugEnabled) {
            info(tag, msg + " ### " + rawInfo);
        }
    }


    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logcat output follows debugEnabled, but the server report is always sent.
     */
    public static void errorAndReport(String tag, String err){
        error(tag, err);
        reportToServer("TAG = [" + tag + "], " + err);
    }

    public static void errorWithRawInfo(String tag, String msg, String rawInfo) {
        error(tag, msg + ", \nrawInfo = [" + rawInfo + "]......\n");
    }

    /**
     * The exception line is written at warn level while its frames are written at error level, one
     * log line per frame.
     */
    public static void warning(String tag, String msg, Exception e) {
        if (debugEnabled) {
            Log.w(tag, e.toString() + ": [" + msg + "]");
            for (StackTraceElement ste : e.getStackTrace()) {
                Log.e(tag, "        at\t " + ste.toString());
            }
        }
    }

    public static void wtf(String tag, String msg, Exception e) {
        if (debugEnabled) {
            Log.wtf(tag, e.toString() + " =  [" + msg + "]");
            for (StackTraceElement ste : e.getStackTrace()) {
                Log.e(tag, "        at\t " + ste.toString());
            }
        }
    }

    public static void exceptionWithRawInfo(String tag, String msg, Exception exception, String rawInfo) {
        exception(tag, msg + ", \nrawInfo = [" + rawInfo + "]......\n", exception);
    }

    public static void httpError(String tag, String msg, HttpException exception) {
        // Exceptions whose code is -1 are logged at warning level; any other code gets the full
        // error-level dump.
        if (exception.getExceptionCode() == -1) {
            warning(tag, msg, exception);
        } else {
            exception(tag, msg, exception);
        }
    }

    public static void exception(String tag, String msg, Exception e) {
        // A null exception is tolerated: the message says so and no frames are printed.
        String err = "TAG = [" + tag + "], msg = [" + msg + "]: " + ((e == null) ? "exception = [null]" : e.toString());
        if (debugEnabled) {
            error(tag, err);
        }
        if (e != null) {
            for (StackTraceElement ste : e.getStackTrace()) {
                String stack = "        at\t " + ste.toString();
                if (debugEnabled) {
                    error(tag, stack);
                }
            }
        }
    }

    public static void exceptionWithInfo(String tag, String msg, String rawInfo, Exception e) {
        if (debugEnabled) {
            exception(tag, msg + " ### " + rawInfo, e);
        }
    }

    public static void moerException(String tag, String msg, ExceptionCallback e) {
        // Only these two types are logged; any other ExceptionCallback produces no output.
        if (e instanceof MoerException) {
            exception(tag, msg, (MoerException) e);
        } else if (e instanceof MoerRuntimeException) {
            exception(tag, msg, (MoerRuntimeException) e);
        }
    }

    public static void reportToServer(String msg) {
        // The report labels the user's id as userId.
        String userId = UserDataManager.getInstance().getUserData().getId();
        String info = "userId = [" + userId + "], " + msg;
        EventTracker.report(AppContextHolder.getInstance().getContext(), info);
    }

    /**
     * @param e exception
     */
    public static void reportStackTrace(Exception e) {
        StackTraceElement[] allStack = e.getStackTrace();
        // String.valueOf turns a null message into the text null instead of failing.
        StringBuilder stackChain = new StringBuilder(String.valueOf(e.getMessage()));
        String processName;
        try {
            // If the process name cannot be read, a fixed placeholder is used and the report still
            // goes out.
            processName = ProcessUtils.getCurrentProcessName();
        } catch (IOException ignored) {
            processName = "null process";
        }
        stackChain.append("\n        at\t ").append(processName)
                .append("\n        at\t ").append(Thread.currentThread());
        for (StackTraceElement element : allStack) {
            stackChain.append("\n        at\t ").append(element.toString());
        }

        // Goes through errorAndReport, so the chain is reported even when debug logging is off.
        errorAndReport("reportStackTraces", stackChain.toString());
    }

    // Other names the callers use for the same logs.

    public static void log(String msg) {
        debug("Logger", msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logError(Exception e) {
        exception("Logger", e == null ? null : e.getMessage(), e);
    }

    public static void debug(String tag, String msg, Exception e) {
        if (debugEnabled) {
            // Unlike debug(tag, msg), this writes at error level through exception().
            exception(tag, msg, e);
        }
    }

    /**
     * Logs the parse failure and reports it to the server with the raw data.
     */
    public static void reportError(String tag, String msg, Exception e, String rawInfo) {
        exceptionWithRawInfo(tag, msg, e, rawInfo);
        // The report carries the tag, message and raw data, but not the exception text or its
        // frames.
        reportToServer("TAG = [" + tag + "], " + msg + ", rawInfo = [" + rawInfo + "]");
    }
}
