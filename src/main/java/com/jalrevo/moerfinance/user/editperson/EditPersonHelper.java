/*
 * Sends an edited AuthorInfo to the server through UserManager while a loading indicator is shown,
 * then reports the outcome with a toast. The indicator is dismissed first on both callback paths.
 * On a success response the body is parsed by parseEditResult, and only a true result refreshes
 * the ChatCacheManager cache. A MoerException from parsing goes to the shared ExceptionHandler,
 * while a network failure is only logged, with no toast.
 */
package com.jalrevo.moerfinance.user.editperson;

import android.content.Context;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.ChatCacheManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.pay.R;

public class EditPersonHelper {
    private static final String TAG = "EditPersonHelper";

    public static void editPerson(final Context context, AuthorInfo authorInfo) {

        LoadingUtils.show(context, R.string.editing);
        UserManager.getInstance().editUserInfo(authorInfo, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(context);
                Logger.debug(TAG, response.result.toString());
                try {
                    if (UserManager.getInstance().parseEditResult(response.result.toString())) {
                        Toast.makeText(context, R.string.edit_person_message_succeed, Toast.LENGTH_SHORT).show();
                        // The cache is refreshed only after a confirmed edit, so a change the
                        // server rejected never triggers a reload.
                        ChatCacheManager.getInstance().refresh();
                    } else {
                        Toast.makeText(context, R.string.edit_person_message_failure, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // No message reaches the user on this path; only the log records the failure.
                Logger.exception(TAG, "onFailure: " + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }
}
