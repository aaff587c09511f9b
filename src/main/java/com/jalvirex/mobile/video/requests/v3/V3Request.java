/*
 * Subclasses give the path and the step for a good result, and may replace onFailure. run blocks
 * on the network, so it belongs off the main thread. Each run ends in exactly one deliver call,
 * which moves to the main thread and picks the outcome by error_no, so the answer steps can touch
 * the screen's views directly.
 */
package com.jalvirex.mobile.video.requests.v3;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.mobile.video.activities.v3.V3ApplyVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request of the video-witness queue: posts the parameters (form-encoded, with the page's
 * session cookie) to the witness server given as the "url" parameter, under this request's path,
 * and hands the first entry of the answer's "results" to the queue screen on the main thread.
 * Answer: {"error_no": 0 ok | -999 session expired | other, "error_info": "...", "results": [...]}.
 */
abstract class V3Request implements Runnable {

    static final int ERROR_SESSION_EXPIRED = -999;

    protected final V3ApplyVideoActivity activity;
    protected final Parameter parameter;

    V3Request(V3ApplyVideoActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /** Path under the witness server's address. */
    protected abstract String getPath();

    protected abstract void onSuccess(JSONObject result);

    /**
     * Runs on the main thread, either from deliver or when a subclass calls it from onSuccess;
     * with no alert view the message is dropped.
     */
    protected void onFailure(String errorInfo) {
        if (activity.getmTvAlert() != null) {
            activity.getmTvAlert().setText(errorInfo);
            activity.getmTvAlert().setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void run() {
        JSONObject answer;
        try {
            answer = new JSONObject(post());
        } catch (Exception e) {
            // Any failure to connect, read or parse ends here with -1 and a null result, so it
            // takes the onFailure path.
            deliver(-1, "网络异常，请稍后重试", null);
            return;
        }
        JSONArray results = answer.optJSONArray("results");
        // An answer without results gives an empty object instead of null, so onSuccess can still
        // read fields with opt calls and get their defaults.
        JSONObject result = results != null && results.length() > 0 ? results.optJSONObject(0) : new JSONObject();
        // A missing error_no counts as -1, which is treated as a failure.
        deliver(answer.optInt("error_no", -1), answer.optString("error_info"), result);
    }

    private void deliver(final int errorNo, final String errorInfo, final JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An answer that arrives after the screen has started finishing is dropped, so no
                // view of a closing screen is touched.
                if (activity.isFinishing()) {
                    return;
                }
                if (errorNo == 0) {
                    onSuccess(result);
                } else if (errorNo == ERROR_SESSION_EXPIRED) {
                    activity.showNoticeDialog();
                } else {
                    onFailure(errorInfo);
                }
            }
        });
    }

    private String post() throws Exception {
        String base = parameter.getString("url");
        if (base == null || base.length() == 0) {
            throw new IllegalStateException("no witness server");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : parameter.getParams().entrySet()) {
            // The server address itself is not sent as a field, and null values are left out
            // instead of being sent as text.
            if ("url".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Example: keyword "a b" and id "1" give a form such as "keyword=a+b&id=1", because
            // URLEncoder turns spaces into plus signs.
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // Example: a base ending in "api" or in "api/" both give "api/video/v3/getStaff" for the
        // staff request, with exactly one slash between the parts.
        String address = base.endsWith("/") ? base + getPath() : base + "/" + getPath();
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String cookie = activity.getCookie();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above is read from the error stream, so a JSON error body is
            // still parsed; with no body the text is empty, the parse in run fails, and the
            // network error is shown.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
