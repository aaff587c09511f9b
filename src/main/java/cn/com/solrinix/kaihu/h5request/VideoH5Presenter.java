package cn.com.solrinix.kaihu.h5request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a video request: the recording's path and the file as base64.
 */
public class VideoH5Presenter extends H5Presenter {

    public VideoH5Presenter(String callback) {
        super(callback);
    }

    @Override
    protected String getType() {
        return "video";
    }

    @Override
    protected void putMedia(JSONObject result, String path, byte[] content) throws JSONException {
        result.put("path", path);
        result.put("base64", toBase64(content));
    }
}
