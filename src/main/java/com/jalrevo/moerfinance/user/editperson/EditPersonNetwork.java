/*
 * Holds two static entry points to UserManager: one submits an edited AuthorInfo and one fetches a
 * user's info by ID. The edit path shows a loading indicator, dismisses it in either callback, and
 * turns a parsed success or failure into a toast. Unlike EditPersonHelper.editPerson, it does not
 * refresh the chat cache afterwards. A MoerException from parsing goes to the shared
 * ExceptionHandler, and a network failure is only logged.
 */
package com.jalrevo.moerfinance.user.editperson;

import android.content.Context;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.pay.R;

public class EditPersonNetwork {
    private static final String TAG = "EditPersonNetwork";

    public static void editPerson(final Context context, AuthorInfo authorInfo) {
        LoadingUtils.show(context, R.string.editing);
        UserManager.getInstance().editUserInfo(authorInfo, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // The indicator is dismissed before parsing, so it goes away even if
                // parseEditResult throws.
                LoadingUtils.dismiss(context);
                Logger.debug(TAG, response.result.toString());
                try {
                    if (UserManager.getInstance().parseEditResult(response.result.toString())) {
                        Toast.makeText(context, R.string.edit_person_message_succeed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.edit_person_message_failure, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    /**
     * The callback is passed straight through, so the caller handles loading UI, parsing and
     * errors itself; nothing is shown here.
     */
    public static void loadPersonInfo(String userId, HttpCallback callback) {
        UserManager.getInstance().fetchUserInfo(userId, callback);
    }
}
