/*
 * Sends a share code to the clip endpoint through the RequestBuilder pipeline and turns an answer
 * into the extras of the page that offers the content. requestClipContent only starts the call and
 * hands the result to the caller's callback; parseClipContent reads a raw answer and returns a
 * Bundle, null, or throws MoerException.
 */
package com.jalrevo.moerfinance.core.clip;

import android.os.Bundle;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.AppApiDataSource;
import com.jalrevo.moerfinance.core.network.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Resolves a share code the user copied to the content it stands for.
 *
 * Answer of {@code v300/clipContent.json}:
 * {@code {"success":true,"code":0,"msg":"","data":{"contentName":"…","content":"…","displayContent":"…"}}}:
 * the name shown, the content link opened on confirm, and the sharer's portrait url.
 */
public class ClipDataRequester extends AppApiDataSource<ClipDataRequester.ClipApi> {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ClipDataRequester instance;

    public static ClipDataRequester getInstance() {
        if (instance == null) {
            synchronized (ClipDataRequester.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new ClipDataRequester();
                }
            }
        }
        return instance;
    }

    private ClipDataRequester() {
        super(ClipApi.class, false);
    }

    public void requestClipContent(String code, HttpCallback callback) {
        new RequestBuilder().setObservable(getApi().getClipContent(code))
                .setCallback(callback)
                .build()
                .execute();
    }

    /**
     * The extras of the page that offers the content; null when the answer holds none.
     */
    public Bundle parseClipContent(String response) throws MoerException {
        try {
            JSONObject root = new JSONObject(response);
            // A missing "success" counts as true; only an explicit false throws, carrying the
            // server's code and msg.
            if (!root.optBoolean("success", true)) {
                throw new MoerException(response, root.optInt("code"), root.optString("msg"));
            }
            JSONObject data = root.optJSONObject("data");
            // An absent data object or an empty content means the code resolved to nothing, so the
            // caller gets null rather than an error.
            if (data == null || data.optString("content").length() == 0) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("contentName", data.optString("contentName"));
            bundle.putString("content", data.optString("content"));
            // Missing fields come through as empty strings, since optString falls back to one.
            bundle.putString("displayContent", data.optString("displayContent"));
            return bundle;
        } catch (JSONException e) {
            // Malformed JSON, including a body that is not an object, becomes a DATA_ERROR
            // carrying the parser's message.
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }

    public interface ClipApi {

        @GET("v300/clipContent.json")
        Observable<String> getClipContent(@Query("code") String code);
    }
}
