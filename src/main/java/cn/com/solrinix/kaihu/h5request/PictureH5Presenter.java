/*
 * Fills a photo request's result: type "picture" and the file's bytes as a single base64 string
 * under "base64". The path itself is not sent.
 */
package cn.com.solrinix.kaihu.h5request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a photo request: the jpeg as base64.
 */
public class PictureH5Presenter extends H5Presenter {

    public PictureH5Presenter(String callback) {
        super(callback);
    }

    @Override
    protected String getType() {
        return "picture";
    }

    @Override
    protected void putMedia(JSONObject result, String path, byte[] content) throws JSONException {
        result.put("base64", toBase64(content));
    }
}
