/*
 * Turns the outcome of one capture request into the JSON string given to the H5 callback.
 * buildResult always writes code, msg and type. On success it reads the whole file at path and
 * lets the subclass add its media fields; if the file cannot be read, it downgrades the result to
 * failed. Subclasses supply only the type name and the media fields.
 */
package cn.com.solrinix.kaihu.h5request;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the json handed to the H5 page's callback function for one capture request:
 * {"code": 0 done | 1 cancelled | -1 failed, "msg": ..., "type": ..., and the media fields}.
 */
public abstract class H5Presenter {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_FAILED = -1;

    private final String callback;

    public H5Presenter(String callback) {
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    protected abstract String getType();

    /** Puts the captured file's fields into the result. */
    protected abstract void putMedia(JSONObject result, String path, byte[] content) throws JSONException;

    public String buildResult(int code, String msg, String path) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // JSONObject.put with a null value removes the key, so null becomes "" and msg is
            // always present.
            result.put("msg", msg == null ? "" : msg);
            result.put("type", getType());
            // Only a success reads the file; on cancel or failure, path is ignored.
            if (code == CODE_SUCCESS) {
                byte[] content = readFile(path);
                if (content == null) {
                    // These puts overwrite the earlier values, so a missing file turns code 0 into
                    // -1 with the read-failure message.
                    result.put("code", CODE_FAILED);
                    result.put("msg", "文件读取失败");
                } else {
                    putMedia(result, path, content);
                }
            }
        } catch (JSONException e) {
            // Built by hand because the JSONObject itself failed; a subclass's putMedia can be
            // what threw.
            return "{\"code\":" + CODE_FAILED + "}";
        }
        return result.toString();
    }

    protected static String toBase64(byte[] content) {
        // NO_WRAP leaves out line breaks, so the whole file becomes one unbroken string value.
        return Base64.encodeToString(content, Base64.NO_WRAP);
    }

    private static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Pre-sized to the file's length, but the loop still reads until end of stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
