package com.jalrevo.moerfinance.article;

import android.text.TextUtils;

import com.jalrevo.moerfinance.core.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback the server sends with the result of an article operation: when the result carries its own
 * message ("msg"), that message is shown and the result counts as handled.
 */
public final class ArticleResultHandler {

    private ArticleResultHandler() {
    }

    /**
     * @param content the data of the server's answer
     * @return true when a message of the server was shown, so the caller shows none of its own
     */
    public static boolean handle(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            String message = new JSONObject(content).optString("msg");
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
                return true;
            }
        } catch (JSONException e) {
            // Plain text or an array carries no message.
        }
        return false;
    }
}
