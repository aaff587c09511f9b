package com.jalrevo.moerfinance.core.feedback;

import android.content.Context;
import android.os.Build;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;

/**
 * What goes with a user's feedback: the submit is counted, and the device and user it came from
 * are reported so the answer can find them.
 */
public class FeedbackUtils {

    public static final String EVENT_FEEDBACK_SUBMIT = "feedback_submit";

    public static void onSubmit(Context context) {
        EventTracker.onEvent(context, EVENT_FEEDBACK_SUBMIT);
        upload(context);
    }

    /** Reports the user and the device (model and system version) to the server. */
    public static void upload(Context context) {
        String info = "feedback userId = [" + UserDataManager.getInstance().getUserData().getId() + "], device = ["
                + Build.MANUFACTURER + " " + Build.MODEL + "], sdk = [" + Build.VERSION.SDK_INT + "]";
        EventTracker.report(context, info);
    }
}
