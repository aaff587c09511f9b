package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server, read once for all routes: method, path, the path under the app API prefix,
 * the query, the form of the body, and the caller's uid resolved from the login token in the {@code uid} header.
 */
public class Call {

    public final HttpExchange exchange;
    public final String method;
    public final String path;
    /** The path under {@link LocalServer#APP_API} ("v300/statistics.json"), or "" for a path outside it. */
    public final String name;
    public final Map<String, String> query;
    /** The url-encoded form of the body (empty when the body is none). */
    public final Map<String, String> form;
    public final String body;
    /** The body as it came (a multipart upload's file bytes are not text). */
    public final byte[] bytes;
    /** The uid of the account whose token the {@code uid} header carries; null for a caller that is not logged in. */
    public final String uid;

    Call(HttpExchange exchange, String path, Map<String, String> query, String body, byte[] bytes, String uid) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.name = path.startsWith(LocalServer.APP_API) ? path.substring(LocalServer.APP_API.length()) : "";
        this.query = query;
        Map<String, String> parsed;
        try {
            parsed = LocalServer.parseQuery(body);
        } catch (IllegalArgumentException notAForm) {
            parsed = new LinkedHashMap<>();
        }
        this.form = parsed;
        this.body = body;
        this.bytes = bytes;
        this.uid = uid;
    }

    public void send(int status, String json) throws IOException {
        LocalServer.send(exchange, status, json);
    }

    /** Answers success with the data: {@code {"success":true,"code":0,"msg":"","data":<dataJson>}}. */
    public void ok(String dataJson) throws IOException {
        send(200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}");
    }

    /** Answers a failure the app reads from the envelope: {@code {"success":false,"code":<code>,"msg":<msg>}}. */
    public void fail(int code, String msg) throws IOException {
        send(200, "{\"success\":false,\"code\":" + code + ",\"msg\":" + LocalServer.quote(msg) + "}");
    }
}
