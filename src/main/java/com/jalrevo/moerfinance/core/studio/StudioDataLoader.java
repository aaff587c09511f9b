package com.jalrevo.moerfinance.core.studio;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * Loads the studio info record of the chat service (GroupChatRequester.getServerInfo) and hands
 * the answer text to the caller. Nothing is reported on failure.
 */
public class StudioDataLoader {

    private static final String TAG = "StudioDataLoader";

    public interface Callback {
        void onLoaded(String info);
    }

    public static void loadStudioInfo(final Callback callback) {
        new GroupChatRequester().getServerInfo(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                if (callback != null && response.result != null) {
                    callback.onLoaded(response.result.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }
}
