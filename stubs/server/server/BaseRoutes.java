package server;

import static server.LocalServer.quote;
import static server.LocalServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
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
 * ({@link #publishApp}, {@link #publishCertificate}); {@code GET /apk/app-<code>.apk}: the published package's bytes.</li>
 * <li>{@code setting/pushSetting.json} (form push, article, ask, newsflash "1"/"0"): the caller's push switches
 * ({@link #getPushSetting}); a caller without a login is refused.</li>
 * <li>{@code GET agreement/content.json?type=&name=}: the agreement a test seeded ({@link #setAgreement}) as the
 * items StudioParser.parseSubscriptionAgreement reads ({@code [{"type":"title","content":…},{"type":"text",…}]}).</li>
 * <li>{@code GET v300/clipContent.json?code=}: the content a share code stands for ({@link #addShareCode}).</li>
 * <li>{@code GET notification/list.json?type=&request_type=&page=}, {@code GET v450/getAppMsgCatalogList.json}: the
 * caller's notifications of one list (1 comments, 2 praises, 3 article updates, 4 questions and answers, …) and the
 * catalog of its lists, see {@link #notifications}.</li>
 * <li>{@code GET research/serviceMessages.json?page_size=&service_id=&page=}: the research service's messages to
 * the caller ({@link #addResearchMessage}).</li>
 * <li>{@code POST v240/sendMobileTokenNew.json} (device_token, device_type): the device's push token, kept for the
 * caller; an empty token is refused.</li>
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
        } else if (apks.containsKey(c.path)) {
            byte[] apk = apks.get(c.path);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.getResponseBody().close();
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
        } else if (name.equals("agreement/content.json")) {
            List<String> items = agreements.get(query.get("type") + "|" + (query.get("name") == null ? "" : query.get("name")));
            if (items == null) {
                c.fail(404, "协议不存在");
            } else {
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    list.append(i == 0 ? "{\"type\":\"title\"" : ",{\"type\":\"text\"").append(",\"content\":")
                            .append(quote(items.get(i))).append("}");
                }
                c.ok("[" + list + "]");
            }
        } else if (name.equals("v300/clipContent.json")) {
            String[] content = shareCodes.get(query.get("code"));
            if (content == null) {
                c.fail(404, "口令已失效");
            } else {
                c.ok("{\"contentName\":" + quote(content[0]) + ",\"content\":" + quote(content[1])
                        + ",\"displayContent\":" + quote(content[2]) + "}");
            }
        } else if (name.equals("v240/sendMobileTokenNew.json")) {
            // the push token of the device (AnalyticsReporter at launch, login and logout), kept for the caller
            String deviceToken = form.getOrDefault("device_token", "");
            if (deviceToken.isEmpty()) {
                c.fail(400, "device_token为空");
            } else {
                deviceTokens.put(deviceToken, c.uid == null ? "" : c.uid);
                c.ok("true");
            }
        } else if (name.equals("notification/list.json") || name.equals("v450/getAppMsgCatalogList.json")
                || name.equals("research/serviceMessages.json")) {
            serveNotifications(c);
        } else {
            return false;
        }
        return true;
    }

    /** Push tokens of the devices the app reported: device token → uid ("" for a device without a login). */
    private final Map<String, String> deviceTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Agreements by type and name ("monthly|", "research|突破精选服务协议"): the title, then the paragraphs. */
    private final Map<String, List<String>> agreements = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());

    /** Seeds the agreement of a type (monthly, privateStudio, research) and name (null for none). */
    public void setAgreement(String type, String name, String title, String... paragraphs) {
        List<String> items = new ArrayList<>();
        items.add(title);
        items.addAll(Arrays.asList(paragraphs));
        agreements.put(type + "|" + (name == null ? "" : name), items);
    }

    /** Share codes: code → content name, content link, portrait url of the sharer. */
    private final Map<String, String[]> shareCodes = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());

    public void addShareCode(String code, String contentName, String content, String displayContent) {
        shareCodes.put(code, new String[]{contentName, content, displayContent});
    }

    /** Names of the notification lists by their type, as the catalog gives them. */
    private static final String[] LIST_NAMES = {"", "评论", "赞", "文章更新", "问答", "包月服务", "订阅更新", "私享工作室", "研究服务"};

    /**
     * One notification of a list, as NotificationItem reads it: its type (4 comment on an article, 7 on a commentary,
     * 8 praise of a commentary, 1 a question to the user, 2 an answer to the user's question, 3/6 article update, …),
     * who sent it, the text, the title of what it is about, the target it opens and the time.
     */
    public static class Notice {
        final String type;
        final String userId;
        final String content;
        final String title;
        final String targetId;
        final String time;

        Notice(String type, String userId, String content, String title, String targetId, String time) {
            this.type = type;
            this.userId = userId;
            this.content = content;
            this.title = title;
            this.targetId = targetId;
            this.time = time;
        }
    }

    /** Notifications no job of the app makes (article updates, monthly service, system notices): uid|list → notices. */
    private final Map<String, List<Notice>> sentNotices = Collections.synchronizedMap(new LinkedHashMap<String, List<Notice>>());

    /** Messages of the research services to each user: {service name, message type, source type, article id, text, time}. */
    private final Map<String, List<String[]>> researchMessages = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());

    /** How many notices of each list (uid|list) the user has seen: a first page read sees them all. */
    private final Map<String, Integer> seen = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());

    public void addNotification(String uid, int list, String type, String fromUid, String content, String title,
                                String targetId, String time) {
        sentNotices.computeIfAbsent(uid + "|" + list, k -> Collections.synchronizedList(new ArrayList<Notice>()))
                .add(new Notice(type, fromUid, content, title, targetId, time));
    }

    public void addResearchMessage(String uid, String serviceName, String messageType, String sourceType,
                                   String articleId, String content, String time) {
        researchMessages.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{serviceName, messageType, sourceType, articleId, content, time});
    }

    /**
     * The user's notices of one list, newest first: comments others wrote on the user's articles (type 4) and
     * commentaries (7), praises of the user's commentaries (8), questions asked to the user (1) and answers to the
     * user's questions (2), as the app sent them; then those seeded for lists no job of the app fills.
     */
    List<Notice> notifications(String uid, int list) {
        List<Notice> notices = new ArrayList<>();
        if (list == 1) {
            for (ArticleRoutes.ArticleCommentRecord comment : server.article.getArticleComments()) {
                ArticleRoutes.ArticleRecord article = server.article.getArticle(comment.articleId);
                if (article != null && uid.equals(article.authorId) && !uid.equals(comment.userId)) {
                    notices.add(new Notice("4", comment.userId, comment.content, article.title, article.id, ""));
                }
            }
        }
        for (ArticleRoutes.CommentaryPost post : server.article.getCommentaryPosts()) {
            if (!uid.equals(post.userId)) {
                continue;
            }
            if (list == 1) {
                for (ArticleRoutes.CommentaryComment comment : new ArrayList<>(post.comments)) {
                    if (!uid.equals(comment.userId)) {
                        notices.add(new Notice("7", comment.userId, comment.content, post.content, post.id, ""));
                    }
                }
            } else if (list == 2) {
                for (String fan : new ArrayList<>(post.praisedBy)) {
                    notices.add(new Notice("8", fan, "", post.content, post.id, ""));
                }
            }
        }
        if (list == 4) {
            for (ResearchRoutes.AskQuestion q : server.research.getAskQuestions()) {
                if (uid.equals(q.answererId)) {
                    notices.add(new Notice("1", q.askerId, q.content, q.content, q.id, ""));
                }
                if (uid.equals(q.askerId) && q.answer != null) {
                    notices.add(new Notice("2", q.answererId, q.answer, q.content, q.id, ""));
                }
            }
        }
        notices.addAll(sentNotices.getOrDefault(uid + "|" + list, Collections.<Notice>emptyList()));
        Collections.reverse(notices);
        return notices;
    }

    /**
     * notification/list.json (a page of 20 of one list), research/serviceMessages.json (a page of page_size of the
     * research messages, of one service when service_id is given) and v450/getAppMsgCatalogList.json: a row for each
     * list that holds a notice (type, title, latestMessage, messageCount = the notices not yet seen, timestamp = the
     * latest research message's time), as StudioParser.parseNotifications reads it. A caller without a login is refused.
     */
    private void serveNotifications(Call c) throws IOException {
        if (c.uid == null) {
            c.fail(1010015, "未登录或登录已过期");
            return;
        }
        int page = Math.max(1, parseInt(c.query.get("page"), 1));
        if (c.name.equals("notification/list.json")) {
            int list = parseInt(c.query.get("type"), 0);
            List<Notice> notices = notifications(c.uid, list);
            if (page == 1) {
                seen.put(c.uid + "|" + list, notices.size());
            }
            StringBuilder json = new StringBuilder();
            for (int i = (page - 1) * 20; i < Math.min(notices.size(), page * 20); i++) {
                Notice n = notices.get(i);
                json.append(json.length() == 0 ? "" : ",").append("{\"type\":").append(quote(n.type))
                        .append(",\"userId\":").append(quote(n.userId)).append(",\"username\":").append(quote(server.userName(n.userId)))
                        .append(",\"content\":").append(quote(n.content)).append(",\"articleTitle\":").append(quote(n.title))
                        .append(",\"targetId\":").append(quote(n.targetId)).append(",\"time\":").append(quote(n.time)).append("}");
            }
            c.ok("[" + json + "]");
        } else if (c.name.equals("research/serviceMessages.json")) {
            List<String[]> messages = new ArrayList<>();
            for (String[] m : researchMessages.getOrDefault(c.uid, Collections.<String[]>emptyList())) {
                if (c.query.get("service_id") == null || c.query.get("service_id").equals(m[0])) {
                    messages.add(0, m);
                }
            }
            if (page == 1) {
                seen.put(c.uid + "|8", messages.size());
            }
            int size = Math.max(1, parseInt(c.query.get("page_size"), 8));
            StringBuilder json = new StringBuilder();
            for (int i = (page - 1) * size; i < Math.min(messages.size(), page * size); i++) {
                String[] m = messages.get(i);
                json.append(json.length() == 0 ? "" : ",").append("{\"serviceName\":").append(quote(m[0]))
                        .append(",\"messageType\":").append(quote(m[1])).append(",\"sourceType\":").append(quote(m[2]))
                        .append(",\"articleId\":").append(quote(m[3])).append(",\"content\":").append(quote(m[4]))
                        .append(",\"time\":").append(quote(m[5])).append("}");
            }
            c.ok("[" + json + "]");
        } else {
            StringBuilder json = new StringBuilder();
            for (int list = 1; list < LIST_NAMES.length; list++) {
                List<String> texts = new ArrayList<>();
                long timestamp = 0; // of the latest message, where its time is kept
                if (list == 8) {
                    for (String[] m : researchMessages.getOrDefault(c.uid, Collections.<String[]>emptyList())) {
                        texts.add(0, m[4]);
                        timestamp = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).parse(m[5], new java.text.ParsePosition(0)).getTime();
                    }
                } else {
                    for (Notice n : list == 7 ? Collections.<Notice>emptyList() : notifications(c.uid, list)) {
                        texts.add(n.content);
                    }
                    if (list == 7) {
                        texts.addAll(server.studio.getStudioNoticeTexts(c.uid));
                    }
                }
                if (!texts.isEmpty()) {
                    int unread = Math.max(0, texts.size() - seen.getOrDefault(c.uid + "|" + list, 0));
                    json.append(json.length() == 0 ? "" : ",").append("{\"type\":").append(quote(String.valueOf(list)))
                            .append(",\"title\":").append(quote(LIST_NAMES[list])).append(",\"latestMessage\":")
                            .append(quote(texts.get(0))).append(",\"messageCount\":").append(unread).append(",\"timestamp\":").append(timestamp).append("}");
                }
            }
            c.ok("[" + json + "]");
        }
    }

    /** Marks the private studio notices of the user seen (the group API's notice/list read its first page). */
    void markStudioNoticesSeen(String uid, int count) {
        seen.put(uid + "|7", count);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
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
    /** The published packages by path ("/apk/app-2.apk"). */
    private final Map<String, byte[]> apks = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** The certificate offered by certUpdate.json: url, md5. */
    private volatile String[] latestCert;

    /** Publishes a version whose package (these bytes) the server keeps at /apk/app-<code>.apk; its md5 is the bytes'. */
    public void publishApp(int versionCode, String versionName, byte[] apk, String log, boolean forced) {
        String path = "/apk/app-" + versionCode + ".apk";
        apks.put(path, apk);
        String md5;
        try {
            md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        latestApp = new String[]{String.valueOf(versionCode), versionName, server.getBaseUrl() + path, md5, log, String.valueOf(forced)};
    }

    public void publishCertificate(String url, String md5) {
        latestCert = new String[]{url, md5};
    }

    /** The push switches the user last saved, or null. */
    public Map<String, String> getPushSetting(String uid) {
        return pushSettings.get(uid);
    }
}
