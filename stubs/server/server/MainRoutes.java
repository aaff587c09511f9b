package server;

import static server.LocalServer.quote;
import static server.LocalServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

/**
 * Routes of the main page part (home feed and sections, search, news, newsflash, tab lists, investment banners),
 * under the app API path:
 * <ul>
 * <li>{@code home/feed.json}, {@code home/sections.json}, {@code home/<section>.json}: the rows and sections the tests
 * seeded ({@link #addHomeFeedRow}, {@link #putHomeSection}); a row whose id is a studio's is that studio's row, and
 * {@code home/handpick.json} gives the studios' handpicked messages from StudioRoutes.</li>
 * <li>{@code search/*.json}, {@code newsflash/*.json}: see serveSearch, serveNewsflash; the commentary topics are
 * seeded ({@link #addCommentaryTopic}), the used ones those the caller's commentaries link.</li>
 * <li>{@code news/detail.json}, {@code news/list7x24.json}: the seeded news ({@link #addNews}); the comments of a news
 * item through the commentary comment paths with the news id as parent.</li>
 * <li>{@code news/praise.json} (form newsId, type, isDoZan Y/N): praises a news item for the caller or takes it back.</li>
 * <li>{@code unt/v480/findAllTypeHotArticle.json}, {@code unt/v490/findHotChargeArticle}: the seeded popular articles
 * ({@link #addPopularArticle}), all or the paid ones.</li>
 * <li>{@code stock/searchStock.json}: the searchable stocks matching the keyword (a keyword none matches is left to
 * StockRoutes, which serves the same path as a stock's latest statements).</li>
 * <li>{@code topic/list.json}: the seeded topics of a category ({@link #addTopic}), with their followers;
 * {@code topic/feed.json}: the commentaries that name a topic the caller follows.</li>
 * <li>{@code stock/mainMonitor.json}, {@code stock/fundMonitor.json}: the seeded fund monitors and their stocks
 * ({@link #addMonitorStock}).</li>
 * <li>{@code stock/indexMore.json}: the seeded index quotes by list ({@link #addIndexQuote}).</li>
 * <li>{@code msg/privatelist}: the users the caller exchanged private letters with, each with the last letter.</li>
 * <li>{@code stock/hotStocks.json}: the seeded hot-stock rankings ({@link #addHotStock}) with StockRoutes' quotes.</li>
 * <li>{@code unt/v510/sceneGuideList}, {@code unt/v510/sceneGuideSettings}: the seeded guide cards ({@link #putGuide}), none
 * where the device said goodbye.</li>
 * <li>{@code v450/findIndexTabArticle.json}: the articles seeded in a home channel ({@link #addChannelArticle}).</li>
 * <li>{@code stock/stockPools.json}: the seeded stock pools ({@link #addStockPool}).</li>
 * <li>{@code master/ranking.json}: the seeded master rankings ({@link #addMasterRanking}), with the caller's follows.</li>
 * <li>{@code attention/dynamics.json}: the follow feed, from the commentaries and published articles of the users the
 * caller follows.</li>
 * <li>{@code attention/summary.json}: the follow page's summary, the published articles of the other users with whether
 * the caller follows their authors, and the count of the caller's follows.</li>
 * <li>{@code findMsgUnRead.json}: the caller's new fans and coupon cards since the last ask.</li>
 * <li>{@code v450/findTabList.json?tab_id=}, {@code v450/findInvestmentBanner.json}: the seeded tabs and banners
 * ({@link #addTab}, {@link #addInvestmentBanner}).</li>
 * </ul>
 */
public class MainRoutes extends Routes {

    MainRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (name.startsWith("search/")) {
            serveSearch(exchange, name.substring("search/".length()), query, form, c.uid);
        } else if (name.startsWith("newsflash/")) {
            serveNewsflash(exchange, name.substring("newsflash/".length()), query, form, c.uid);
        } else if (name.equals("news/detail.json") || name.equals("news/list7x24.json")) {
            serveNews(c, name);
        } else if ((name.equals("commentary/comments.json") || name.equals("commentary/publishComment.json"))
                && news.containsKey(name.endsWith("comments.json") ? query.get("commentaryId") : form.get("parentId"))) {
            serveNewsComments(c, name.endsWith("comments.json"));
        } else if (name.equals("news/praise.json")) {
            String uid = c.uid;
            String key = form.get("type") + "/" + form.get("newsId");
            if (form.get("newsId") == null || form.get("newsId").isEmpty()) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"no news\"}");
            } else {
                java.util.Set<String> praised = newsPraises.get(key);
                if (praised == null) {
                    praised = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
                    newsPraises.put(key, praised);
                }
                if ("Y".equals(form.get("isDoZan"))) praised.add(uid == null ? "" : uid); else praised.remove(uid == null ? "" : uid);
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"praiseCount\":" + praised.size() + "}}");
            }
        } else if (name.equals("v450/findTabList.json")) {
            StringBuilder list = new StringBuilder();
            synchronized (tabLists) {
                Map<Integer, List<String[]>> groups = tabLists.get(query.get("tab_id"));
                if (groups != null) {
                    for (Map.Entry<Integer, List<String[]>> group : groups.entrySet()) {
                        StringBuilder items = new StringBuilder();
                        for (String[] item : group.getValue()) {
                            items.append(items.length() == 0 ? "" : ",").append("{\"title\":").append(quote(item[0]))
                                    .append(",\"mode\":").append(quote(item[1])).append(",\"type\":").append(item[2])
                                    .append(",\"subType\":").append(item[3]).append("}");
                        }
                        list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(group.getKey())
                                .append(",\"items\":[").append(items).append("]}");
                    }
                }
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + list + "]}");
        } else if (name.equals("v450/findInvestmentBanner.json")) {
            StringBuilder list = new StringBuilder();
            synchronized (investmentBanners) {
                for (String[] b : investmentBanners) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"articleId\":").append(quote(b[0]))
                            .append(",\"imageUrl\":").append(quote(b[1])).append(",\"publishTime\":").append(quote(b[2]))
                            .append(",\"authorName\":").append(quote(b[3])).append(",\"title\":").append(quote(b[4])).append("}");
                }
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + list + "]}");
        } else if (name.equals("topic/feed.json")) {
            // the commentaries that name a topic the caller follows (their objects), newest first, older than ts (its
            // place in the order of publishing), pageSize of them
            List<ArticleRoutes.CommentaryPost> posts = server.article.getCommentaryPosts();
            long before = StudioRoutes.parseLong(query.get("ts"), Long.MAX_VALUE);
            int count = (int) StudioRoutes.parseLong(query.get("pageSize"), 20);
            StringBuilder list = new StringBuilder();
            for (int i = posts.size() - 1; i >= 0 && count > 0; i--) {
                for (String[] t : new ArrayList<>(topics)) {
                    ArticleRoutes.CommentaryPost p = posts.get(i);
                    if (i + 1 < before && c.uid != null && server.follows(c.uid).contains(t[1]) && p.objects != null && p.objects.contains(t[1])) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(p.id)).append(",\"type\":\"dp\",\"title\":")
                                .append(quote(p.content)).append(",\"time\":\"\",\"ts\":").append(quote(String.valueOf(i + 1)))
                                .append(",\"uid\":").append(quote(t[1])).append(",\"subjectName\":").append(quote(t[2])).append(",\"img\":\"\"}");
                        count--;
                        break;
                    }
                }
            }
            c.ok("[" + list + "]");
        } else if (name.equals("topic/list.json")) {
            c.ok(topicsJson(query.get("category"), c.uid));
        } else if (name.equals("stock/mainMonitor.json") || name.equals("stock/fundMonitor.json")) {
            // the monitors (stock class, monitor type) with their stock counts; one monitor's stocks (form strJson the
            // class, reqtype the type, id the page from 1, 20 a page), read from the envelope's result
            StringBuilder list = new StringBuilder();
            if (name.equals("stock/mainMonitor.json")) {
                synchronized (monitorStocks) {
                    for (Map.Entry<String, List<String[]>> m : monitorStocks.entrySet()) {
                        String[] key = m.getKey().split("/");
                        list.append(list.length() == 0 ? "" : ",").append("{\"stockClass\":").append(key[0]).append(",\"monitorType\":")
                                .append(key[1]).append(",\"stockCount\":").append(m.getValue().size()).append("}");
                    }
                }
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":[" + list + "]}");
            } else {
                List<String[]> stocks = monitorStocks.getOrDefault(form.get("strJson") + "/" + form.get("reqtype"), Collections.<String[]>emptyList());
                int from = (int) Math.max(0, StudioRoutes.parseLong(form.get("id"), 1) - 1) * 20;
                for (String[] st : stocks.subList(Math.min(from, stocks.size()), Math.min(from + 20, stocks.size()))) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"stockCode\":").append(quote(st[0])).append(",\"stockName\":")
                            .append(quote(st[1])).append(",\"currentPrice\":").append(quote(st[2])).append(",\"fund\":").append(quote(st[3]))
                            .append(",\"changeRate\":").append(quote(st[4])).append("}");
                }
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":{\"updateTime\":\"15:00\",\"stockList\":[" + list + "]}}");
            }
        } else if (c.path.equals(LocalServer.GROUP_API + "msg/privatelist") && c.uid != null) {
            // the caller's private letters (StudioRoutes keeps them), one row per user written with, newest letter last, with
            // the push setting of the chat (PeopleRoutes keeps it)
            StringBuilder list = new StringBuilder();
            synchronized (server.accounts) {
                for (LocalServer.Account a : server.accounts.values()) {
                    List<StudioRoutes.Msg> letters = a.uid.equals(c.uid) ? null : server.studio.getMessages(StudioRoutes.letterId(c.uid, a.uid));
                    if (letters != null && !letters.isEmpty()) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"chattype\":\"user\",\"uid\":").append(quote(a.uid))
                                .append(",\"name\":").append(quote(a.nickname)).append(",\"isfriend\":\"1\",\"push_flag\":")
                                .append(quote(server.people.pushFlag(c.uid, a.uid))).append(",\"msg\":")
                                .append(letters.get(letters.size() - 1).toJson()).append("}");
                    }
                }
            }
            c.ok("[" + list + "]");
        } else if (name.equals("stock/hotStocks.json")) {
            // the seeded hot list of the type (1 hot stocks, 2 hot debate), names and rates from the stock quotes, read
            // from the envelope's result
            StringBuilder list = new StringBuilder();
            for (String[] h : hotStocks) {
                String[] q = server.stock.getStockQuote(h[1]);
                if (h[0].equals(form.get("type")) && q != null) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"stockNo\":").append(quote(h[1])).append(",\"stockName\":")
                            .append(quote(q[0])).append(",\"changeRate\":").append(quote(q[3])).append(",\"popularNum\":")
                            .append(quote(h[2])).append(",\"ifIncrement\":").append(h[3]).append(",\"date\":").append(quote(h[4])).append("}");
                }
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":[" + list + "]}");
        } else if (name.equals("stock/indexMore.json")) {
            // the index quotes by list (hs Shanghai/Shenzhen, qh futures, other), read from the envelope's result
            StringBuilder lists = new StringBuilder();
            for (String market : new String[]{"hs", "qh", "other"}) {
                StringBuilder list = new StringBuilder();
                for (String[] q : indexQuotes) {
                    if (q[0].equals(market)) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"index_code\":").append(quote(q[1])).append(",\"index_name\":")
                                .append(quote(q[2])).append(",\"current_point\":").append(quote(q[3])).append(",\"change_value\":")
                                .append(quote(q[4])).append(",\"change_rate\":").append(quote(q[5])).append("}");
                    }
                }
                lists.append(lists.length() == 0 ? "" : ",").append("\"index_").append(market).append("\":[").append(list).append("]");
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":{" + lists + "}}");
        } else if (name.equals("unt/v510/sceneGuideList")) {
            // the seeded guide of the type asked for ("" the first: new users' "1"); none once the device said goodbye
            String guide = guides.get(query.getOrDefault("rankType", "").isEmpty() ? "1" : query.get("rankType"));
            c.ok(guide == null || guideGoodbyes.contains(query.get("deviceId") + "/" + query.get("scenePosition")) ? "{}" : guide);
        } else if (name.equals("unt/v510/sceneGuideSettings")) {
            guideGoodbyes.add(query.get("deviceId") + "/" + query.get("scenePosition"));
            c.ok("true");
        } else if (name.equals("v450/findIndexTabArticle.json")) {
            c.ok(channelArticles(query.getOrDefault("tab_position", ""), query.get("page")));
        } else if (name.equals("unt/v480/findAllTypeHotArticle.json") || name.equals("unt/v490/findHotChargeArticle")) {
            c.ok(popularArticles(name.endsWith("findHotChargeArticle"), form.get("page")));
        } else if (name.equals("stock/searchStock.json") && !form.getOrDefault("stockCode", "").trim().isEmpty()
                && countMatching(searchStocks, form.get("stockCode").trim()) > 0) {
            // the searchable stocks whose code or name holds the keyword (form stockCode); the path also gives a
            // stock's latest statements (StockRoutes), which answers a keyword no searchable stock matches
            String keyword = form.get("stockCode").trim();
            StringBuilder list = new StringBuilder();
            for (String[] st : matching(searchStocks, keyword, 0, 50)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"stock_no\":").append(quote(st[0]))
                        .append(",\"stock_name\":").append(quote(st[1])).append('}');
            }
            c.ok("[" + list + "]");
        } else if (name.equals("stock/stockPools.json")) {
            StringBuilder list = new StringBuilder();
            synchronized (stockPools) {
                for (String[] p : stockPools) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"stockCode\":").append(quote(p[0]))
                            .append(",\"stockNo\":").append(quote(p[0])).append(",\"stockName\":").append(quote(p[1]))
                            .append(",\"recommendReason\":").append(quote(p[2])).append(",\"recommendDesc\":").append(quote(p[2]))
                            .append(",\"openFlag\":\"0\"}");
                }
            }
            c.ok("[" + list + "]");
        } else if (name.equals("master/ranking.json")) {
            c.ok(masterRanking(c.uid, query.getOrDefault("type", ""), query.get("page")));
        } else if (name.equals("attention/dynamics.json")) {
            c.ok(dynamics(c.uid, query.getOrDefault("type", ""), query.get("page"), query.get("last_date")));
        } else if (name.equals("attention/summary.json")) {
            c.ok(summary(c.uid));
        } else if (name.equals("findMsgUnRead.json")) {
            c.ok(unread(c.uid));
        } else if (name.equals("home/feed.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + homeFeed(query.get("cursor"), c.uid) + "}");
        } else if (name.equals("home/sections.json")) {
            // the five head rows of the home list (banner, hot links, ad, today's theme, guide); the feed rows follow
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"channel_id\":\"home\",\"sections\":[0,1,2,3,4]}}");
        } else if (name.startsWith("home/") && name.endsWith(".json")) {
            String section = name.substring("home/".length(), name.length() - ".json".length());
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + homeSection(section, query) + "}");
        } else {
            return false;
        }
        return true;
    }

    /** The news (seeded by the tests) by id: type ("0" the 7×24 news, "1" news, "2" announcement, "3" report), title, content, source, publish time (millis). */
    final Map<String, String[]> news = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** The comments of each news item, as the app sends them: {comment id, user id, content}. */
    private final Map<String, List<String[]>> newsComments = new java.util.concurrent.ConcurrentHashMap<>();
    private int newsCommentSeq;

    public void addNews(String id, String type, String title, String content, String source, long publishTime) {
        news.put(id, new String[]{type, title, content, source, String.valueOf(publishTime)});
    }

    /** The address of a seeded news item's original (news id -> url), given as its detail's url. */
    public final Map<String, String> newsUrls = new java.util.concurrent.ConcurrentHashMap<>();

    /** Takes a news item down: its detail and its comments are no longer served. */
    public void removeNews(String id) {
        news.remove(id);
    }

    /**
     * {@code news/detail.json} (form newsId, type): the news item as NewsItem reads it, with its praise count for
     * the praise type of its kind; {@code news/list7x24.json} (form lastId): the 7×24 news, newest first, 20 after lastId.
     */
    private void serveNews(Call c, String name) throws IOException {
        if (name.equals("news/detail.json")) {
            String[] n = news.get(c.form.get("newsId"));
            if (n == null) {
                c.fail(404, "资讯不存在");
                return;
            }
            // the praise is kept under the praise type of the item's kind, as its page praises it (news 18, announcement 20, report 19)
            String praiseType = java.util.Map.of("1", "18", "2", "20", "3", "19").getOrDefault(c.form.get("type"), "");
            java.util.Set<String> praised = getNewsPraises(praiseType, c.form.get("newsId"));
            c.ok("{\"id\":" + quote(c.form.get("newsId")) + ",\"title\":" + quote(n[1]) + ",\"content\":" + quote(n[2])
                    + ",\"source\":" + quote(n[3]) + ",\"publishTime\":" + n[4] + ",\"praiseCount\":" + praised.size()
                    + ",\"praised\":" + praised.contains(c.uid == null ? "" : c.uid)
                    + (newsUrls.containsKey(c.form.get("newsId")) ? ",\"url\":" + quote(newsUrls.get(c.form.get("newsId"))) : "") + "}");
            return;
        }
        List<Map.Entry<String, String[]>> all = new ArrayList<>();
        synchronized (news) {
            for (Map.Entry<String, String[]> e : news.entrySet()) {
                if ("0".equals(e.getValue()[0])) {
                    all.add(e);
                }
            }
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(b.getValue()[4]), Long.parseLong(a.getValue()[4])));
        String lastId = c.form.getOrDefault("lastId", "");
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            from = all.get(i).getKey().equals(lastId) ? i + 1 : from;
        }
        StringBuilder list = new StringBuilder();
        for (int i = from; i < Math.min(from + 20, all.size()); i++) {
            String[] n = all.get(i).getValue();
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(all.get(i).getKey()))
                    .append(",\"title\":").append(quote(n[1])).append(",\"description\":").append(quote(n[2]))
                    .append(",\"pubTime\":").append(n[4]).append('}');
        }
        c.ok("[" + list + "]");
    }

    /**
     * The comments of a news item, which the app keeps through the commentary comment paths with the news id as the
     * parent ({@code commentary/comments.json?commentaryId=}, {@code commentary/publishComment.json} form parentId,
     * content): the list oldest first, or the comment added for the caller.
     */
    private synchronized void serveNewsComments(Call c, boolean list) throws IOException {
        if (list) {
            StringBuilder json = new StringBuilder();
            for (String[] comment : newsComments.getOrDefault(c.query.get("commentaryId"), Collections.<String[]>emptyList())) {
                json.append(json.length() == 0 ? "" : ",").append("{\"commentId\":").append(quote(comment[0]))
                        .append(",\"cursor\":").append(quote(comment[0])).append(",\"parentId\":").append(quote(c.query.get("commentaryId")))
                        .append(",\"userId\":").append(quote(comment[1])).append(",\"userName\":").append(quote(server.userName(comment[1])))
                        .append(",\"content\":").append(quote(comment[2])).append(",\"praiseCount\":\"0\",\"praised\":false}");
            }
            c.ok("[" + json + "]");
            return;
        }
        String content = c.form.get("content");
        if (c.uid == null || content == null || content.trim().isEmpty()) {
            c.fail(400, "评论失败");
            return;
        }
        String id = "n" + (++newsCommentSeq);
        newsComments.computeIfAbsent(c.form.get("parentId"), k -> new ArrayList<>()).add(new String[]{id, c.uid, content});
        c.ok("{\"commentId\":" + quote(id) + "}");
    }

    /** Who praised which news: "type/newsId" -> user ids (news/praise.json). */
    private final Map<String, java.util.Set<String>> newsPraises = Collections.synchronizedMap(new LinkedHashMap<String, java.util.Set<String>>());

    public java.util.Set<String> getNewsPraises(String type, String newsId) {
        java.util.Set<String> praised = newsPraises.get(type + "/" + newsId);
        return praised == null ? Collections.<String>emptySet() : praised;
    }

    /** Tabs of the tab lists (v450/findTabList.json?tab_id=): tab id -> group id -> items {title, mode, type, subType}. */
    private final Map<String, Map<Integer, List<String[]>>> tabLists = Collections.synchronizedMap(new LinkedHashMap<String, Map<Integer, List<String[]>>>());
    /** Banner articles of the investment lists (v450/findInvestmentBanner.json): articleId, imageUrl, publishTime, authorName, title. */
    private final List<String[]> investmentBanners = Collections.synchronizedList(new ArrayList<String[]>());

    /** Seeds one tab of a tab list: mode "0" article list, "1" free list, "2" ranking; type is the list's module id, subType its secondBar. */
    public void addTab(String tabId, int groupId, String title, String mode, int type, int subType) {
        synchronized (tabLists) {
            Map<Integer, List<String[]>> groups = tabLists.get(tabId);
            if (groups == null) {
                groups = new LinkedHashMap<>();
                tabLists.put(tabId, groups);
            }
            List<String[]> items = groups.get(groupId);
            if (items == null) {
                items = new ArrayList<>();
                groups.put(groupId, items);
            }
            items.add(new String[]{title, mode, String.valueOf(type), String.valueOf(subType)});
        }
    }

    public void addInvestmentBanner(String articleId, String imageUrl, String publishTime, String authorName, String title) {
        investmentBanners.add(new String[]{articleId, imageUrl, publishTime, authorName, title});
    }

    /** The commentary topics (seeded by the tests), in order: id, name. */
    private final List<String[]> commentaryTopics = Collections.synchronizedList(new ArrayList<String[]>());

    public void addCommentaryTopic(String id, String name) {
        commentaryTopics.add(new String[]{id, name});
    }

    /** Searchable stocks and users (seeded by the tests; the accounts are searchable by nickname too) as {code or id, name}; searches the app records, per user. */
    private final List<String[]> searchStocks = Collections.synchronizedList(new ArrayList<String[]>());
    private final List<String[]> searchUsers = Collections.synchronizedList(new ArrayList<String[]>());
    private final Map<String, List<String[]>> searchHistory = new java.util.concurrent.ConcurrentHashMap<>();

    public void addSearchStock(String stockNo, String stockName) {
        searchStocks.add(new String[]{stockNo, stockName});
    }

    public void addSearchUser(String userId, String userName) {
        searchUsers.add(new String[]{userId, userName});
    }

    /** The searches a user recorded, as {keyword, tab type}. */
    public List<String[]> getSearchHistory(String uid) {
        return searchHistory.getOrDefault(uid == null ? "" : uid, Collections.<String[]>emptyList());
    }

    private static List<String[]> matching(List<String[]> items, String keyword, int page, int pageSize) {
        List<String[]> found = new ArrayList<>();
        synchronized (items) {
            for (String[] item : items) {
                if (keyword.isEmpty() || item[0].contains(keyword) || item[1].contains(keyword)) {
                    found.add(item);
                }
            }
        }
        return found.subList(Math.min(found.size(), page * pageSize), Math.min(found.size(), (page + 1) * pageSize));
    }

    private static int countMatching(List<String[]> items, String keyword) {
        return matching(items, keyword, 0, Integer.MAX_VALUE).size();
    }

    /** The rows (each item's third element) as a JSON array. */
    private static String rows(List<String[]> items) {
        StringBuilder json = new StringBuilder("[");
        for (String[] item : items) {
            json.append(json.length() == 1 ? "" : ",").append(item[2]);
        }
        return json.append(']').toString();
    }

    /** A "yyyy-MM-dd HH:mm" time as milliseconds, as the search rows carry it. */
    private static String millis(String time) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).parse(time).getTime());
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    /**
     * Search ({@code search/*.json}): the seeded stocks and users matching the keyword (by code, id or name; a user
     * with the description the profile editor sent), the
     * studios, questions, articles and view points that hold it, a page at a time, in the synthesis shape the app
     * reads. Recorded searches are kept per user.
     */
    private void serveSearch(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "search.json": {
                String keyword = query.getOrDefault("keyword", "");
                // an empty keyword matches nothing (the matching below takes "" for all)
                String type = keyword.isEmpty() ? "-" : query.getOrDefault("type", "0");
                int page = Integer.parseInt(query.getOrDefault("page", "0"));
                int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "10")));
                StringBuilder stocks = new StringBuilder("[");
                if ("0".equals(type) || "1".equals(type)) {
                    for (String[] st : matching(searchStocks, keyword, page, pageSize)) {
                        stocks.append(stocks.length() == 1 ? "" : ",").append("{\"stockNo\":").append(quote(st[0]))
                                .append(",\"sourceCode\":").append(quote(st[0])).append(",\"stockName\":").append(quote(st[1])).append('}');
                    }
                }
                List<String[]> searchable = new ArrayList<>(searchUsers);
                synchronized (server.accounts) {
                    for (LocalServer.Account account : server.accounts.values()) {
                        searchable.add(new String[]{account.uid, account.nickname});
                    }
                }
                StringBuilder users = new StringBuilder("[");
                if ("0".equals(type) || "3".equals(type)) {
                    for (String[] u : matching(searchable, keyword, page, pageSize)) {
                        users.append(users.length() == 1 ? "" : ",").append("{\"userId\":").append(quote(u[0]))
                                .append(",\"userName\":").append(quote(u[1])).append(",\"userDes\":").append(quote(server.people.getDescription(u[0]))).append('}');
                    }
                }
                // studios by name or topic, answered as liveType 1 (liveType 2, a studio's messages, finds none), questions by their text,
                // published articles by title and view points by text: {match, match, row}
                List<String[]> rooms = new ArrayList<>();
                for (StudioRoutes.Studio st : server.studio.getStudios()) {
                    rooms.add(new String[]{st.name, st.topic == null ? "" : st.topic, "{\"id\":" + quote(st.gid) + ",\"liveRoomId\":" + quote(st.gid)
                            + ",\"liveRoomName\":" + quote(st.name) + ",\"topic\":" + quote(st.topic == null ? "" : st.topic)
                            + ",\"chatType\":1,\"liveType\":1,\"userLevel\":\"1\",\"authorImg\":\"\"}"});
                }
                List<String[]> questions = new ArrayList<>();
                for (ResearchRoutes.AskQuestion q : server.research.getAskQuestions()) {
                    questions.add(new String[]{q.content, "", "{\"id\":" + quote(q.id) + ",\"title\":" + quote(q.content) + ",\"authorName\":"
                            + quote(server.userName(q.askerId)) + ",\"createTime\":" + quote(millis(q.time)) + ",\"price\":" + quote(q.price)
                            + ",\"wordCount\":" + q.content.length() + ",\"picCount\":0,\"relateStocks\":[]}"});
                }
                List<String[]> writings = new ArrayList<>();
                for (ArticleRoutes.ArticleRecord a : server.article.getArticles()) {
                    if ("1".equals(a.status)) {
                        writings.add(new String[]{a.title, "", "{\"type\":\"article\",\"articleId\":" + quote(a.id) + ",\"authorId\":" + quote(a.authorId)
                                + ",\"authorName\":" + quote(a.authorName) + ",\"authorImg\":\"\",\"title\":" + quote(a.title) + ",\"summary\":"
                                + quote(a.summary) + ",\"content\":" + quote(a.content) + ",\"price\":" + quote(a.price) + ",\"createTime\":"
                                + quote(millis(a.pubTime)) + ",\"relateStocks\":[]}"});
                    }
                }
                for (ArticleRoutes.CommentaryPost p : server.article.getCommentaryPosts()) {
                    writings.add(new String[]{p.content, "", "{\"type\":\"dp\",\"dpId\":" + quote(p.id) + ",\"authorId\":" + quote(p.userId)
                            + ",\"authorName\":" + quote(server.userName(p.userId)) + ",\"authorImg\":\"\",\"content\":" + quote(p.content)
                            + ",\"price\":\"0\",\"createTime\":" + quote(String.valueOf(System.currentTimeMillis())) + ",\"relateStocks\":[]}"});
                }
                boolean liveRooms = ("0".equals(type) || "2".equals(type)) && !"2".equals(query.get("liveType"));
                String lives = rows(liveRooms ? matching(rooms, keyword, page, pageSize) : new ArrayList<String[]>());
                String asked = rows("0".equals(type) || "4".equals(type) ? matching(questions, keyword, page, pageSize) : new ArrayList<String[]>());
                String written = rows("0".equals(type) || "5".equals(type) ? matching(writings, keyword, page, pageSize) : new ArrayList<String[]>());
                send(exchange, 200, ok + "{\"stockList\":" + stocks + "],\"stockRecord\":" + (stocks.length() == 1 ? 0 : countMatching(searchStocks, keyword))
                        + ",\"userList\":" + users + "],\"userRecord\":" + (users.length() == 1 ? 0 : countMatching(searchable, keyword))
                        + ",\"liveList\":" + lives + ",\"liveRecord\":" + (liveRooms ? countMatching(rooms, keyword) : 0)
                        + ",\"liveType\":" + (liveRooms ? "1" : query.getOrDefault("liveType", "0"))
                        + ",\"questionList\":" + asked + ",\"questionRecord\":" + (asked.length() == 2 ? 0 : countMatching(questions, keyword))
                        + ",\"articleAndDpList\":" + written + ",\"articleAndDpRecord\":" + (written.length() == 2 ? 0 : countMatching(writings, keyword)) + "}}");
                return;
            }
            case "commentaryTopics.json":
            case "recommendedTopics.json": {
                String keyword = query.getOrDefault("keyword", "").trim();
                StringBuilder found = new StringBuilder();
                StringBuilder used = new StringBuilder();
                synchronized (commentaryTopics) {
                    for (String[] t : commentaryTopics) {
                        String json = "{\"id\":" + quote(t[0]) + ",\"topicName\":" + quote(t[1]) + ",\"text\":" + quote("#" + t[1] + "#")
                                + ",\"iconUrl\":\"\"}";
                        if (name.equals("recommendedTopics.json") || !keyword.isEmpty() && t[1].contains(keyword)) {
                            found.append(found.length() == 0 ? "" : ",").append(json);
                        }
                        for (ArticleRoutes.CommentaryPost p : server.article.getCommentaryPosts()) {
                            if (p.userId.equals(uid) && p.objects != null && p.objects.contains(t[0])) {
                                used.append(used.length() == 0 ? "" : ",").append(json);
                                break;
                            }
                        }
                    }
                }
                send(exchange, 200, ok + (name.equals("commentaryTopics.json") ? "[" + found + "]"
                        : "{\"recommendedTopicList\":[" + found + "],\"usedTopicList\":[" + used + "]}") + "}");
                return;
            }
            case "preferenceStocks.json": {
                StringBuilder stocks = new StringBuilder("[");
                for (String[] st : matching(searchStocks, "", 0, Integer.MAX_VALUE)) {
                    stocks.append(stocks.length() == 1 ? "" : ",").append("{\"stockNo\":").append(quote(st[0]))
                            .append(",\"stockName\":").append(quote(st[1])).append('}');
                }
                send(exchange, 200, ok + stocks + "]}");
                return;
            }
            case "addPreferenceStock.json":
                searchHistory.computeIfAbsent(uid == null ? "" : uid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                        .add(new String[]{form.get("stockNo"), form.get("stockName")});
                send(exchange, 200, ok + "null}");
                return;
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint search/" + name) + "}");
        }
    }

    /** Newsflashes (seeded by the tests) as {id, title, description, time}, newest first by time; comments as the app posts them. */
    private final List<String[]> newsflashes = new ArrayList<>();
    /** Comments by newsflash id: {commentId, newsflashId, userId, content, replyCommentId, replyUserId}. */
    private final Map<String, List<String[]>> newsflashComments = new LinkedHashMap<>();
    private final Set<String> newsflashCollects = new HashSet<>();
    private final Set<String> commentPraises = new HashSet<>();
    private int newsflashCommentSeq;

    public synchronized void addNewsflash(String id, String title, String description, String time) {
        newsflashes.add(new String[]{id, title, description, time});
        newsflashes.sort((a, b) -> b[3].compareTo(a[3]));
    }

    private String newsflashCommentJson(String[] c, String user) {
        int praises = 0;
        for (String p : commentPraises) {
            if (p.endsWith("|" + c[0])) {
                praises++;
            }
        }
        return "{\"commentId\":" + quote(c[0]) + ",\"objId\":" + quote(c[1]) + ",\"userId\":" + quote(c[2])
                + ",\"userName\":" + quote(server.userName(c[2])) + ",\"commentContent\":" + quote(c[3])
                + ",\"commentReplyUserId\":" + quote(c[5]) + ",\"commentReplyUser\":" + quote(server.userName(c[5]))
                + ",\"commentPraiseCount\":" + quote(String.valueOf(praises))
                + ",\"isPraise\":" + commentPraises.contains(user + "|" + c[0]) + "}";
    }

    private String newsflashJson(String[] n, String user, int maxComments) {
        List<String[]> comments = newsflashComments.getOrDefault(n[0], Collections.<String[]>emptyList());
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < Math.min(maxComments, comments.size()); i++) {
            list.append(i == 0 ? "" : ",").append(newsflashCommentJson(comments.get(i), user));
        }
        return "{\"messageId\":" + quote(n[0]) + ",\"messageTitle\":" + quote(n[1]) + ",\"messageDescription\":" + quote(n[2])
                + ",\"time\":" + quote(n[3]) + ",\"date\":" + quote(n[3].length() >= 10 ? n[3].substring(0, 10) : n[3])
                + ",\"dateWeekTime\":" + quote(n[3])
                + ",\"messageCollect\":" + newsflashCollects.contains(user + "|" + n[0])
                + ",\"commentCount\":" + comments.size() + ",\"commentList\":" + list + "]}";
    }

    /**
     * The newsflash list and detail ({@code newsflash/*.json}): the seeded newsflashes, filtered by type ("4" the
     * user's collected, "0" the commented ones), paged by time; collects, comments and comment praises as the app
     * sends them.
     */
    private synchronized void serveNewsflash(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                                             String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        String[] found = null;
        String id = query.containsKey("newsflashId") ? query.get("newsflashId") : form.get(form.containsKey("newsflashId") ? "newsflashId" : "messageId");
        for (String[] n : newsflashes) {
            if (n[0].equals(id)) {
                found = n;
            }
        }
        switch (name) {
            case "list.json":
            case "newCount.json": {
                String type = query.getOrDefault("type", "1");
                String first = query.get("firstTime");
                String last = query.get("lastTime");
                String from = query.get("filterId");
                List<String[]> page = new ArrayList<>();
                boolean started = from == null;
                for (String[] n : newsflashes) {
                    started = started || n[0].equals(from);
                    boolean typeOk = "4".equals(type) ? newsflashCollects.contains(user + "|" + n[0])
                            : !"0".equals(type) || newsflashComments.containsKey(n[0]);
                    if (started && typeOk && (first == null || n[3].compareTo(first) > 0) && (last == null || n[3].compareTo(last) < 0)) {
                        page.add(n);
                    }
                }
                if (name.equals("newCount.json")) {
                    send(exchange, 200, ok + "{\"count\":" + page.size() + "}}");
                    return;
                }
                page = page.subList(0, Math.min(20, page.size()));
                StringBuilder list = new StringBuilder("[");
                for (int i = 0; i < page.size(); i++) {
                    list.append(i == 0 ? "" : ",").append(newsflashJson(page.get(i), user, 3));
                }
                send(exchange, 200, ok + "{\"firstTime\":" + (page.isEmpty() ? "null" : quote(page.get(0)[3]))
                        + ",\"lastTime\":" + (page.isEmpty() ? "null" : quote(page.get(page.size() - 1)[3]))
                        + ",\"newsflashList\":" + list + "]}}");
                return;
            }
            case "detail.json":
            case "comment.json":
                if (found == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no newsflash\",\"data\":null}");
                    return;
                }
                if (name.equals("comment.json")) {
                    String reply = form.get("replyCommentId");
                    String replyUser = null;
                    for (String[] c : newsflashComments.getOrDefault(found[0], Collections.<String[]>emptyList())) {
                        if (c[0].equals(reply)) {
                            replyUser = c[2];
                        }
                    }
                    newsflashComments.computeIfAbsent(found[0], k -> new ArrayList<>())
                            .add(new String[]{"c" + (++newsflashCommentSeq), found[0], user, form.get("content"), reply, replyUser});
                }
                send(exchange, 200, ok + newsflashJson(found, user, Integer.MAX_VALUE) + "}");
                return;
            case "collect.json": {
                String key = user + "|" + form.get("messageId");
                if ("true".equals(form.get("collect"))) {
                    newsflashCollects.add(key);
                } else {
                    newsflashCollects.remove(key);
                }
                send(exchange, 200, ok + "{\"messageCollect\":" + newsflashCollects.contains(key) + "}}");
                return;
            }
            case "praiseComment.json": {
                String key = user + "|" + form.get("commentId");
                if ("true".equals(form.get("praise"))) {
                    commentPraises.add(key);
                } else {
                    commentPraises.remove(key);
                }
                for (List<String[]> comments : newsflashComments.values()) {
                    for (String[] c : comments) {
                        if (c[0].equals(form.get("commentId"))) {
                            send(exchange, 200, ok + newsflashCommentJson(c, user) + "}");
                            return;
                        }
                    }
                }
                send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no comment\",\"data\":null}");
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint newsflash/" + name) + "}");
        }
    }

    /** The stock pools of the master stock page (seeded by the tests), in order: stock code, name, recommend reason. */
    private final List<String[]> stockPools = Collections.synchronizedList(new ArrayList<String[]>());

    public void addStockPool(String stockCode, String stockName, String reason) {
        stockPools.add(new String[]{stockCode, stockName, reason});
    }

    /** The master rankings (seeded by the tests) by type ("1" popularity, "2" fans, "3" weekly and "4" monthly income): user id, name, the ranked value. */
    private final Map<String, List<String[]>> masterRankings = new java.util.concurrent.ConcurrentHashMap<>();

    public void addMasterRanking(String type, String userId, String userName, String value) {
        masterRankings.computeIfAbsent(type, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{userId, userName, value});
    }

    /**
     * A page (from 1, 20 a page) of a master ranking ({@code master/ranking.json?type=&page=}) in the RankingItem
     * shape; followed tells whether the caller follows the user, fansCount is the user's followers on the server.
     */
    private String masterRanking(String uid, String type, String page) {
        List<String[]> ranking = masterRankings.getOrDefault(type, Collections.<String[]>emptyList());
        Set<String> followed = uid == null ? null : server.follows.get(uid);
        List<String> items = new ArrayList<>();
        synchronized (ranking) {
            for (String[] r : ranking) {
                int fans = 0;
                synchronized (server.follows) {
                    for (Set<String> f : server.follows.values()) {
                        fans += f.contains(r[0]) ? 1 : 0;
                    }
                }
                items.add("{\"userId\":" + quote(r[0]) + ",\"userName\":" + quote(r[1]) + ",\"userType\":\"0\""
                        + ",\"followed\":" + (followed != null && followed.contains(r[0])) + ",\"fansCount\":\"" + fans + "\""
                        + ",\"income\":" + quote(r[2]) + ",\"popularity\":" + quote(r[2]) + "}");
            }
        }
        int from;
        try {
            from = (Math.max(1, Integer.parseInt(page)) - 1) * 20;
        } catch (NumberFormatException e) {
            from = 0;
        }
        return "[" + String.join(",", items.subList(Math.min(from, items.size()), Math.min(from + 20, items.size()))) + "]";
    }

    /** The topics of the topic list (seeded by the tests; a topic is followed as a user, by its uid): category, uid, name, article count. */
    private final List<String[]> topics = Collections.synchronizedList(new ArrayList<String[]>());

    public void addTopic(String category, String uid, String name, String articleCount) {
        topics.add(new String[]{category, uid, name, articleCount});
    }

    /** The seeded topics of the category (all of them for null), with their followers and whether the user follows them. */
    private String topicsJson(String category, String uid) {
        StringBuilder list = new StringBuilder();
        for (String[] t : new ArrayList<>(topics)) {
            if (category == null || t[0].equals(category)) {
                int followers = 0;
                synchronized (server.follows) {
                    for (java.util.Set<String> followed : server.follows.values()) {
                        followers += followed.contains(t[1]) ? 1 : 0;
                    }
                }
                list.append(list.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(t[1])).append(",\"subjectName\":")
                        .append(quote(t[2])).append(",\"img\":\"\",\"articleCount\":").append(quote(t[3])).append(",\"attentionCount\":")
                        .append(quote(String.valueOf(followers))).append(",\"attentionStatus\":")
                        .append(uid != null && server.follows(uid).contains(t[1])).append("}");
            }
        }
        return "[" + list + "]";
    }

    /** The stocks of the fund monitors (seeded by the tests): "stockClass/monitorType" to code, name, price, fund, change rate. */
    final Map<String, List<String[]>> monitorStocks = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());

    public void addMonitorStock(int stockClass, int monitorType, String code, String name, String price, String fund, String changeRate) {
        monitorStocks.computeIfAbsent(stockClass + "/" + monitorType, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{code, name, price, fund, changeRate});
    }

    /** The index quotes of the index list (seeded by the tests): list (hs, qh, other), code, name, point, change, change rate. */
    private final List<String[]> indexQuotes = Collections.synchronizedList(new ArrayList<String[]>());

    public void addIndexQuote(String list, String code, String name, String point, String change, String changeRate) {
        indexQuotes.add(new String[]{list, code, name, point, change, changeRate});
    }

    /** The hot-stock rankings (seeded by the tests): type (1 hot stocks, 2 hot debate), code, popularity, 1 rising, date. */
    private final List<String[]> hotStocks = Collections.synchronizedList(new ArrayList<String[]>());

    public void addHotStock(int type, String code, String popularNum, int ifIncrement, String date) {
        hotStocks.add(new String[]{String.valueOf(type), code, popularNum, String.valueOf(ifIncrement), date});
    }

    /** The home guide cards (seeded by the tests): type ("1" new users, "0" old) to its GuideInfo JSON. */
    private final Map<String, String> guides = new java.util.concurrent.ConcurrentHashMap<>();
    /** The guide places ("deviceId/scenePosition") where a device said goodbye to the guide. */
    public final Set<String> guideGoodbyes = Collections.synchronizedSet(new java.util.HashSet<String>());

    public void putGuide(String type, String guideJson) {
        guides.put(type, guideJson);
    }

    /** The articles the editors put in a home channel (seeded by the tests): category code to id, author id and name, title, summary. */
    private final Map<String, List<String[]>> channelArticles = new java.util.concurrent.ConcurrentHashMap<>();

    public void addChannelArticle(String categoryCode, String id, String authorId, String authorName, String title, String summary) {
        channelArticles.computeIfAbsent(categoryCode, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{id, authorId, authorName, title, summary});
    }

    /** A home channel's articles ({@code v450/findIndexTabArticle.json}, tab_position its category code, page from 1, 20 a page). */
    private String channelArticles(String categoryCode, String page) {
        List<String> items = new ArrayList<>();
        for (String[] a : channelArticles.getOrDefault(categoryCode, Collections.<String[]>emptyList())) {
            items.add("{\"article_id\":" + quote(a[0]) + ",\"user_id\":" + quote(a[1]) + ",\"user_name\":" + quote(a[2])
                    + ",\"article_title\":" + quote(a[3]) + ",\"article_summary\":" + quote(a[4]) + ",\"article_price\":\"0\"}");
        }
        int from = (int) Math.max(0, StudioRoutes.parseLong(page, 1) - 1) * 20;
        return "[" + String.join(",", items.subList(Math.min(from, items.size()), Math.min(from + 20, items.size()))) + "]";
    }

    /** The popularity ranking of articles (seeded by the tests, most popular first): id, author id and name, title, summary, price. */
    private final List<String[]> popularArticles = Collections.synchronizedList(new ArrayList<String[]>());

    public void addPopularArticle(String id, String authorId, String authorName, String title, String summary, String price) {
        popularArticles.add(new String[]{id, authorId, authorName, title, summary, price});
    }

    /**
     * The popular articles ({@code unt/v480/findAllTypeHotArticle.json}, form page from 1, 20 a page) or the paid
     * ones among them ({@code unt/v490/findHotChargeArticle}), as ArticleParser.parseArticleList reads them.
     */
    private String popularArticles(boolean paidOnly, String page) {
        List<String> items = new ArrayList<>();
        synchronized (popularArticles) {
            for (String[] a : popularArticles) {
                if (!paidOnly || new java.math.BigDecimal(a[5]).signum() > 0) {
                    items.add("{\"article_id\":" + quote(a[0]) + ",\"user_id\":" + quote(a[1]) + ",\"user_name\":" + quote(a[2])
                            + ",\"article_title\":" + quote(a[3]) + ",\"article_summary\":" + quote(a[4])
                            + ",\"article_price\":" + quote(a[5]) + ",\"comment_count\":\"0\",\"authorArticle_zan\":\"0\"}");
                }
            }
        }
        int from;
        try {
            from = (Math.max(1, Integer.parseInt(page)) - 1) * 20;
        } catch (NumberFormatException e) {
            from = 0;
        }
        return "{\"articleList\":[" + String.join(",", items.subList(Math.min(from, items.size()), Math.min(from + 20, items.size()))) + "]}";
    }

    /**
     * The follow feed ({@code attention/dynamics.json}): the commentaries and published articles of the users the
     * caller follows, newest first, 20 a page: the 20 older than last_date, or without it page by page (from 1); an
     * item's timestamp is its place in the order of writing (ArticleRoutes.FEED_CLOCK). The filter type "" (all) gives
     * both, "subject" (posts) the commentaries, "article" the articles, "answer" none.
     */
    private String dynamics(String uid, String type, String page, String lastDate) {
        Set<String> followed = server.follows.get(uid);
        java.util.TreeMap<Long, String> items = new java.util.TreeMap<>(Collections.reverseOrder());
        long before;
        try {
            before = Long.parseLong(lastDate);
        } catch (NumberFormatException e) {
            before = Long.MAX_VALUE;
        }
        for (ArticleRoutes.CommentaryPost p : server.article.getCommentaryPosts()) {
            if (followed != null && (type.isEmpty() || type.equals("subject")) && followed.contains(p.userId) && p.stamp < before) {
                items.put(p.stamp, "{\"objid\":" + quote(p.id) + ",\"objtype\":\"10\",\"feed_id\":" + quote("dp" + p.id)
                        + ",\"user_id\":" + quote(p.userId) + ",\"user_name\":" + quote(server.userName(p.userId))
                        + ",\"user_img\":\"\",\"user_level\":\"0\",\"humen_time\":\"\",\"timestamp\":\"" + p.stamp + "\""
                        + ",\"comment_num\":\"" + p.comments.size() + "\",\"zan_num\":\"" + p.praisedBy.size() + "\""
                        + ",\"is_zan\":" + p.praisedBy.contains(uid) + ",\"baseinfo\":{\"msg\":" + quote(p.content)
                        + ",\"subject_name\":\"\",\"subject_uid\":\"\",\"images\":["
                        + p.images.stream().map(LocalServer::quote).collect(java.util.stream.Collectors.joining(",")) + "]}}");
            }
        }
        for (String author : followed != null && (type.isEmpty() || type.equals("article")) ? new ArrayList<>(followed) : new ArrayList<String>()) {
            for (ArticleRoutes.ArticleRecord a : server.article.getArticles(author, "1")) {
                if (a.stamp >= before) {
                    continue;
                }
                long comments = server.article.countArticleComments(a.id);
                items.put(a.stamp, "{\"objid\":" + quote(a.id) + ",\"objtype\":\"2\",\"feed_id\":" + quote("article" + a.id)
                        + ",\"user_id\":" + quote(a.authorId) + ",\"user_name\":" + quote(a.authorName)
                        + ",\"user_img\":\"\",\"user_level\":\"0\",\"humen_time\":\"\",\"timestamp\":\"" + a.stamp + "\""
                        + ",\"comment_num\":\"" + comments + "\",\"zan_num\":\"" + a.praisedBy.size() + "\""
                        + ",\"is_zan\":" + a.praisedBy.contains(uid) + ",\"baseinfo\":{\"title\":" + quote(a.title)
                        + ",\"summary\":" + quote(a.summary) + ",\"price\":" + quote(a.price) + ",\"subject_name\":\"\",\"subject_uid\":\"\"}}");
            }
        }
        List<String> list = new ArrayList<>(items.values());
        int from;
        try {
            from = before == Long.MAX_VALUE ? (Math.max(1, Integer.parseInt(page)) - 1) * 20 : 0;
        } catch (NumberFormatException e) {
            from = 0;
        }
        return "[" + String.join(",", list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size()))) + "]";
    }

    /**
     * The follow page's summary ({@code attention/summary.json}): the published articles of the other users, newest
     * first, each with whether the caller follows its author and praised it; the guide counts the caller's follows.
     */
    private String summary(String uid) {
        Set<String> followed = server.follows(uid);
        List<String> list = new ArrayList<>();
        for (ArticleRoutes.ArticleRecord a : server.article.getArticles()) {
            if ("1".equals(a.status) && !a.authorId.equals(uid)) {
                long comments = server.article.countArticleComments(a.id);
                list.add(0, "{\"authorId\":" + quote(a.authorId) + ",\"authorName\":" + quote(a.authorName) + ",\"artilceId\":"
                        + quote(a.id) + ",\"artilceTitle\":" + quote(a.title) + ",\"artilceSummary\":" + quote(a.summary)
                        + ",\"commentCount\":\"" + comments + "\",\"praiseCount\":\"" + a.praisedBy.size() + "\",\"praiseStatus\":"
                        + quote(a.praisedBy.contains(uid) ? "Y" : "N") + ",\"attentionStatus\":" + quote(followed.contains(a.authorId) ? "Y" : "N") + "}");
            }
        }
        return "{\"title\":" + quote("推荐文章 " + list.size() + " 篇") + ",\"subTitle\":" + quote("已关注 " + followed.size() + " 人")
                + ",\"lst\":[" + String.join(",", list) + "]}";
    }

    /** What findMsgUnRead.json already told each user of: their fans, and the coupon cards they hold ("c" + id). */
    private final Map<String, Set<String>> toldUnread = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The caller's news since the last ask ({@code findMsgUnRead.json}): how many new fans follow them, and whether
     * they hold a coupon card (newCoupons) or a given one (newPresents) they were not told of yet.
     */
    private String unread(String uid) {
        Set<String> told = toldUnread.computeIfAbsent(uid == null ? "" : uid, k -> Collections.synchronizedSet(new HashSet<String>()));
        int fans = 0;
        synchronized (server.follows) {
            for (Map.Entry<String, Set<String>> f : server.follows.entrySet()) {
                fans += f.getValue().contains(uid) && told.add(f.getKey()) ? 1 : 0;
            }
        }
        boolean coupons = false;
        boolean presents = false;
        for (ArticleRoutes.CouponCardRecord card : server.article.getCouponCards()) {
            if (card.holders.contains(uid) && told.add("c" + card.id)) {
                coupons |= !card.given;
                presents |= card.given;
            }
        }
        return "{\"newFansCount\":" + fans + ",\"newCoupons\":" + coupons + ",\"newPresents\":" + presents + "}";
    }

    /**
     * Home feed rows (seeded by the tests) as {id, type, title, style, author name}, served 10 a page after the
     * cursor (the last id sent), each with the user id of the account of that name (none for a name no account has);
     * style is the row's view in the list (5 big image, 6 small image, 7 text only, 8 the studios, 9 one studio, whose
     * gid is the row id, 14 the topic list, which carries the seeded topics, …).
     */
    private final List<String[]> homeFeedRows = Collections.synchronizedList(new ArrayList<String[]>());

    public void addHomeFeedRow(String id, String type, String title) {
        addHomeFeedRow(id, type, title, 7, "");
    }

    public void addHomeFeedRow(String id, String type, String title, int style, String name) {
        homeFeedRows.add(new String[]{id, type, title, String.valueOf(style), name});
    }

    private String homeFeed(String cursor, String uid) {
        StringBuilder list = new StringBuilder("[");
        String last = null;
        synchronized (homeFeedRows) {
            int start = 0;
            if (cursor != null && !cursor.isEmpty()) {
                for (int i = 0; i < homeFeedRows.size(); i++) {
                    if (homeFeedRows.get(i)[0].equals(cursor)) {
                        start = i + 1;
                    }
                }
            }
            for (int i = start; i < Math.min(start + 10, homeFeedRows.size()); i++) {
                String[] row = homeFeedRows.get(i);
                list.append(i == start ? "" : ",").append("{\"id\":").append(quote(row[0])).append(",\"type\":")
                        .append(quote(row[1])).append(",\"title\":").append(quote(row[2])).append(",\"content\":").append(quote(row[2]))
                        .append(",\"style\":").append(row[3]).append(",\"name\":").append(quote(row[4]))
                        .append(",\"author_id\":").append(quote(uidOf(row[4])))
                        .append(",\"studio_id\":").append(quote(server.studio.getStudio(row[0]) != null ? row[0] : ""))
                        .append(row[3].equals("14") ? ",\"topics\":" + topicsJson(null, uid) : "").append("}");
                last = row[0];
            }
        }
        return "{\"cursor\":" + (last == null ? quote(cursor == null ? "" : cursor) : quote(last)) + ",\"list\":" + list + "]}";
    }

    /** The user id of the account of the nickname (nicknames are unique), or "". */
    private String uidOf(String nickname) {
        synchronized (server.accounts) {
            for (LocalServer.Account account : server.accounts.values()) {
                if (account.nickname.equals(nickname)) {
                    return account.uid;
                }
            }
        }
        return "";
    }

    /**
     * The other home sections, as the tests post them: section name (banners, tuyere, popup, ad, courses,
     * channels, labels) to its data JSON; unset ones answer the empty form their parser reads (the home page's ad, of no
     * position, is read as a banner list). The handpick section is the studios' own (see handpicks).
     */
    private final Map<String, String> homeSections = new java.util.concurrent.ConcurrentHashMap<>();

    public void putHomeSection(String name, String dataJson) {
        homeSections.put(name, dataJson);
    }

    private String homeSection(String name, Map<String, String> query) {
        if (name.equals("handpick")) {
            return handpicks(query.getOrDefault("studio_id", ""));
        }
        String data = homeSections.get(name);
        if (data != null) {
            return data;
        }
        return name.equals("banners") || name.equals("channels") || name.equals("ad") && query.getOrDefault("position", "").isEmpty() ? "[]"
                : name.equals("courses") ? "{\"courses\":[]}" : "{}";
    }

    /**
     * The studios' handpicked messages ({@code home/handpick.json}): those each host sent in the room, newest first.
     * With studio_id, that studio under its id ({sub_num, topic, owner_name, gid, img, msg_list:[{msg, send_time}]});
     * without, the studios' together ({list:[{url, name, msg, gid, send_time, img}]}), each leading to its room.
     */
    private String handpicks(String studioId) {
        StringBuilder list = new StringBuilder();
        for (StudioRoutes.Studio studio : server.studio.getStudios()) {
            if (studioId.isEmpty() || studio.gid.equals(studioId)) {
                List<StudioRoutes.Msg> messages = new ArrayList<>(server.studio.getMessages(studio.gid));
                for (int i = messages.size() - 1; i >= 0; i--) {
                    StudioRoutes.Msg m = messages.get(i);
                    if (m.send.equals(studio.hostUid)) {
                        String time = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(m.sendTime));
                        list.append(list.length() == 0 ? "" : ",").append("{\"msg\":").append(quote(m.msg)).append(",\"send_time\":")
                                .append(quote(time)).append(studioId.isEmpty() ? ",\"url\":" + quote("https://www.portal.example/v1/group/page/subscribe?gid="
                                + studio.gid) + ",\"name\":" + quote(studio.hostName) + ",\"gid\":" + quote(studio.gid) + ",\"img\":\"\"" : "").append("}");
                    }
                }
                if (!studioId.isEmpty()) {
                    return "{" + quote(studio.gid) + ":{\"sub_num\":" + quote(String.valueOf(studio.subscribers.size())) + ",\"topic\":"
                            + quote(studio.topic) + ",\"owner_name\":" + quote(studio.hostName) + ",\"gid\":" + quote(studio.gid)
                            + ",\"img\":\"\",\"msg_list\":[" + list + "]}}";
                }
            }
        }
        return studioId.isEmpty() ? "{\"list\":[" + list + "]}" : "{}";
    }
}
