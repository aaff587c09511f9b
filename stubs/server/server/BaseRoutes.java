package server;

import static server.LocalServer.quote;
import static server.LocalServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes of the base part (start-up ad, statistics, app and certificate update, push settings; the agreement,
 * notifications, clipboard and other paths of the base layer belong here), under the app API path:
 * <ul>
 * <li>{@code POST v300/statistics.json} (form {@code data}): takes the app's statistics payload.</li>
 * <li>{@code GET v300/startupAdvertisement.json?position=&width=&height=}: the start-up ad of the
 * position, {@code {"success":true,"code":0,"msg":"","result":{"img_url":"…","link_url":"…"}}},
 * or {@code "result":{}} when there is none.</li>
 * <li>{@code appUpdate.json}, {@code certUpdate.json}: the app version and certificate the tests published
 * ({@link #publishApp}, {@link #publishCertificate}).</li>
 * <li>{@code setting/pushSetting.json} (form push, article, ask, newsflash "1"/"0"): the caller's push switches
 * ({@link #getPushSetting}); a caller without a login is refused.</li>
 * </ul>
 */
public class BaseRoutes extends Routes {

    BaseRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (name.equals("v300/startupAdvertisement.json")) {
            Ad ad = ads.get(query.get("position"));
            String result = ad == null ? "{}"
                    : "{\"img_url\":" + quote(ad.imageUrl) + ",\"link_url\":" + quote(ad.linkUrl) + "}";
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":" + result + "}");
        } else if (name.equals("v300/statistics.json")) {
            // the payload the app posted is kept in the requests; an upload without events is refused
            String data = form.get("data");
            boolean ok = data != null && data.contains("\"event\"");
            send(exchange, 200, ok ? "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}"
                    : "{\"success\":false,\"code\":400,\"msg\":\"no events\"}");
        } else if (name.equals("appUpdate.json")) {
            // The update check (core.update.UpdateRequester): a newer app when the published version code is
            // above the one the app sent.
            String[] app = latestApp;
            int sent;
            try {
                sent = Integer.parseInt(form.getOrDefault("versionCode", "0"));
            } catch (NumberFormatException e) {
                sent = 0;
            }
            boolean newer = app != null && Integer.parseInt(app[0]) > sent;
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"update\":" + newer
                    + (newer ? ",\"new_version\":" + quote(app[1]) + ",\"apk_url\":" + quote(app[2]) + ",\"new_md5\":" + quote(app[3])
                    + ",\"update_log\":" + quote(app[4]) + ",\"is_imposed\":" + app[5] : "") + "}}");
        } else if (name.equals("certUpdate.json")) {
            // The certificate check: code 2 with the published certificate when the app's downloaded one differs
            // from it, 0 otherwise.
            String[] cert = latestCert;
            if (cert != null && !cert[1].equalsIgnoreCase(form.getOrDefault("diskMd5", ""))) {
                send(exchange, 200, "{\"code\":2,\"url\":" + quote(cert[0]) + ",\"md5\":" + quote(cert[1]) + "}");
            } else {
                send(exchange, 200, "{\"code\":0}");
            }
        } else if (name.equals("setting/pushSetting.json")) {
            if (c.uid == null) {
                c.fail(1010015, "未登录或登录已过期");
            } else {
                Map<String, String> setting = new LinkedHashMap<>();
                for (String key : new String[]{"push", "article", "ask", "newsflash"}) {
                    setting.put(key, "1".equals(form.get(key)) ? "1" : "0");
                }
                pushSettings.put(c.uid, setting);
                c.ok("true");
            }
        } else {
            return false;
        }
        return true;
    }

    private final Map<String, Ad> ads = Collections.synchronizedMap(new LinkedHashMap<String, Ad>());

    /** The push switches each user saved (setting/pushSetting.json): push, article, ask, newsflash → "1"/"0". */
    private final Map<String, Map<String, String>> pushSettings = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /**
     * One ad of a position.
     */
    public static class Ad {
        public final String imageUrl;
        public final String linkUrl;

        public Ad(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    public void setAd(String position, String imageUrl, String linkUrl) {
        ads.put(position, new Ad(imageUrl, linkUrl));
    }

    public void removeAd(String position) {
        ads.remove(position);
    }

    /** The app version offered by appUpdate.json: code, name, apk url, md5, log, forced ("true"/"false"). */
    private volatile String[] latestApp;
    /** The certificate offered by certUpdate.json: url, md5. */
    private volatile String[] latestCert;

    public void publishApp(int versionCode, String versionName, String apkUrl, String md5, String log, boolean forced) {
        latestApp = new String[]{String.valueOf(versionCode), versionName, apkUrl, md5, log, String.valueOf(forced)};
    }

    public void publishCertificate(String url, String md5) {
        latestCert = new String[]{url, md5};
    }

    /** The push switches the user last saved, or null. */
    public Map<String, String> getPushSetting(String uid) {
        return pushSettings.get(uid);
    }
}
