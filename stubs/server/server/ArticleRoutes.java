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

/**
 * Routes of the article part (articles, their comments, commentaries, coupons, purchased authors and article orders,
 * recommended goods, hot recommended articles), under the app API path:
 * <ul>
 * <li>{@code commentary/*.json}: commentaries, their comments, praise, deletion and reports, from what the app
 * sent (see serveCommentary).</li>
 * <li>{@code articleComment/*.json}: the comments of an article, from what the app sent (see serveArticleComment).</li>
 * <li>{@code t/v480/getArticleSysDic}: the article tag dictionary the tests seeded ({@link #addArticleTag}).</li>
 * <li>{@code recommend/goods.json} (form dataCategory = the content's id): the other seeded articles as
 * recommended goods.</li>
 * <li>coupon cards ({@code v210/appCreateCardCoupons.json}, {@code v440/appCardCouponList.json}, …): made, given out and
 * taken from what the app sent (see serveCoupon).</li>
 * <li>{@code v450/showAppArticleDetail.json}, {@code doOrCancleZan.json}, {@code doOrCancelCollect.json}: the articles
 * the tests seeded ({@link #addArticle}), praised and collected per user (see serveArticle).</li>
 * <li>{@code attention/purchased.json}, {@code attention/removePurchased.json}, {@code order/articleOrders.json},
 * {@code attention/hotRecommended.json}, {@code attention/hotRecommendedFeedback.json}: the seeded authors, orders
 * and hot articles ({@link #addPurchased}, {@link #addArticleOrder}, {@link #addHotArticle}).</li>
 * <li>{@code stock/stockInfo.json}: a stock the article editor adds, from the quote seeded in StockRoutes.</li>
 * <li>{@code unt/v500/authorCard} (form authorId): the author's card from the accounts, follows, articles and studios.</li>
 * <li>{@code findAllTypeRankingArticle.json} (oneBar): a market tab's weekly yield ranking of the stored articles
 * ({@link #addRankedArticle}).</li>
 * </ul>
 */
public class ArticleRoutes extends Routes {

    private static final java.util.Set<String> ARTICLE_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "v450/showAppArticleDetail.json", "v320/showAppDraftDetail.json", "doOrCancleZan.json", "doOrCancelCollect.json",
            "reportAppArticle.json", "reportAppComment.json", "v450/appGetPacketPay.json", "v330/updArticleCommentStatus.json", "v320/saveDraft.json", "v320/saveArticle.json",
            "v320/editArticle.json", "updateAppArticle.json", "v320/deleteDraft.json", "articleRelatedStock.json",
            "v260/appArticleRelateStocks.json"));

    ArticleRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (name.equals("doOrCancelCollect.json") && "60".equals(form.get("collectType"))) {
            return false; // a course's collect: PeopleRoutes keeps those
        }
        if (name.equals("v450/appGetPacketPay.json") && server.research.sells(form.get("articleId"))) {
            return false; // the ways to buy a research product: ResearchRoutes keeps those
        }
        if (name.equals("attention/purchased.json") || name.equals("attention/removePurchased.json")) {
            servePurchased(exchange, name, query, form, c.uid);
        } else if (name.equals("order/articleOrders.json")) {
            serveArticleOrders(exchange, query);
        } else if (name.startsWith("commentary/")) {
            serveCommentary(exchange, name.substring("commentary/".length()), query, form, c.uid);
        } else if (ARTICLE_PATHS.contains(name)) {
            serveArticle(exchange, name, query, form, c.uid);
        } else if (name.equals("t/v480/getArticleSysDic")) {
            // the article tag dictionary the tests seeded: labels (firstLevelLabel) and related statements (statementInfo)
            StringBuilder json = new StringBuilder();
            for (String kind : new String[]{"firstLevelLabel", "statementInfo"}) {
                StringBuilder list = new StringBuilder();
                synchronized (articleDictionary) {
                    for (String[] entry : articleDictionary) {
                        if (entry[0].equals(kind)) {
                            list.append(list.length() == 0 ? "" : ",").append("{\"sysDictionary_dictionaryNo\":").append(quote(entry[1]))
                                    .append(",\"sysDictionary_dictionaryName\":").append(quote(entry[2])).append("}");
                        }
                    }
                }
                json.append(json.length() == 0 ? "" : ",").append(quote(kind)).append(":[").append(list).append("]");
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{" + json + "}}");
        } else if (name.equals("recommend/goods.json")) {
            // goods recommended under content: the other published articles (the content's own id comes as dataCategory)
            String own = form.get("dataCategory");
            StringBuilder list = new StringBuilder();
            List<ArticleRecord> all;
            synchronized (articles) {
                all = new ArrayList<>(articles.values());
            }
            for (ArticleRecord a : all) {
                if (!a.id.equals(own) && "1".equals(a.status)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(a.id)).append(",\"type\":\"1\"")
                            .append(",\"title\":").append(quote(a.title)).append(",\"description\":").append(quote(a.summary))
                            .append(",\"userName\":").append(quote(a.authorName)).append(",\"trackId\":").append(quote(a.id))
                            .append(",\"tag\":\"\",\"time\":\"\"}");
                }
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + list + "]}");
        } else if (COUPON_PATHS.contains(name)) {
            serveCoupon(exchange, name, form, c.uid);
        } else if (name.startsWith("articleComment/")) {
            serveArticleComment(exchange, name.substring("articleComment/".length()), query, form, c.uid);
        } else if (name.equals("t/v580/userArticleList.json") || name.equals("userArticleList.json")
                || name.equals("findMyPayRecord.json") || name.equals("t/new/purchaseBoxList")) {
            serveArticleList(c);
        } else if (name.equals("article/giftArticles.json")) {
            // the gift catalogue the tests seeded, 20 a page after the row whose sortId is lastId
            StringBuilder list = new StringBuilder();
            boolean after = value(form.get("lastId")).isEmpty();
            int count = 0;
            synchronized (giftArticles) {
                for (String[] g : giftArticles) {
                    if (after && count++ < 20) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(g[0])).append(",\"type\":").append(g[1])
                                .append(",\"title\":").append(quote(g[2])).append(",\"authorName\":").append(quote(g[3]))
                                .append(",\"source\":").append(quote(g[4])).append(",\"time\":\"\",\"sortId\":").append(quote(g[0])).append("}");
                    }
                    after = after || g[0].equals(form.get("lastId"));
                }
            }
            c.ok("[" + list + "]");
        } else if (name.equals("unt/v500/authorCard")) {
            // an article's author card (UserViewHolder): his name, whether the caller follows him, his fans, the praise
            // of his articles and the studio he hosts, if any
            String author = value(form.get("authorId"));
            int praise = 0;
            for (ArticleRecord a : getArticles()) {
                praise += a.authorId.equals(author) ? a.praisedBy.size() : 0;
            }
            StudioRoutes.Studio studio = server.studio.ownStudio(author);
            c.ok("{\"userId\":" + quote(author) + ",\"userName\":" + quote(server.userName(author)) + ",\"portraitUrl\":\"\""
                    + ",\"attentionFlag\":" + quote(server.follows(value(c.uid)).contains(author) ? "1" : "0")
                    + ",\"fansCount\":" + quote(String.valueOf(fans(author))) + ",\"praiseCount\":" + quote(String.valueOf(praise))
                    + ",\"studioId\":" + quote(studio == null ? "" : studio.gid) + ",\"studioMessage\":" + quote(studio == null ? "" : studio.name) + "}");
        } else if (name.equals("t/v580/articleTopSetting")) {
            // the author pins an article on top of the list or takes it down (topFlag "Y"/"N"); answers a boolean
            ArticleRecord a = articles.get(value(query.get("articleId")));
            boolean mine = a != null && a.authorId.equals(c.uid);
            if (mine) {
                a.top = "Y".equals(query.get("topFlag"));
            }
            c.ok(String.valueOf(mine));
        } else if (name.equals("t/v500/goodsCardCouponInfo")) {
            // the author's coupon cards with coupons left, offered on the author's goods (CouponsViewHolder)
            StringBuilder texts = new StringBuilder();
            StringBuilder coupons = new StringBuilder();
            for (CouponCardRecord card : getCouponCards()) {
                if (card.createUserId.equals(form.get("authorId")) && !card.given && card.holders.size() < card.total) {
                    String text = "2".equals(card.cardType) ? card.money + "折" : "满" + card.lowerPrice + "减" + card.money;
                    texts.append(texts.length() == 0 ? "" : ",").append(quote(text));
                    coupons.append(coupons.length() == 0 ? "" : ",").append(couponBeanJson(card));
                }
            }
            c.ok("{\"couponTexts\":[" + texts + "],\"coupons\":[" + coupons + "]}");
        } else if (name.equals("v450/getWriterMonthlySubscriptionServiceInfo.json") || name.equals("v450/appGetPacketPay")) {
            serveMonthlyService(c);
        } else if (name.equals("stock/stockInfo.json")) {
            // a stock the article editor adds to its stock list, from the seeded quote (stock_type 3: a new pick,
            // bull or bear; its price at the pick is the current price)
            String[] q = server.stock.getStockQuote(form.get("stockCode"));
            if (q == null) {
                c.fail(404, "no such stock");
            } else {
                c.ok("{\"stock_no\":" + quote(form.get("stockCode")) + ",\"stock_name\":" + quote(q[0]) + ",\"current_price\":"
                        + quote(q[1]) + ",\"change_rate\":" + quote(q[3]) + ",\"stock_type\":\"3\",\"stock_pubTimePrice\":"
                        + quote(q[1]) + ",\"stock_bull\":\"1\"}");
            }
        } else if (name.equals("findAllTypeRankingArticle.json")) {
            // the weekly yield ranking of a market tab (oneBar): its ranked articles that are published, highest yield first
            List<String[]> ranked = new ArrayList<>();
            synchronized (rankedArticles) {
                for (String[] r : rankedArticles) {
                    ArticleRecord a = articles.get(r[1]);
                    if (r[0].equals(form.get("oneBar")) && a != null && "1".equals(a.status)) {
                        ranked.add(r);
                    }
                }
            }
            ranked.sort((x, y) -> new java.math.BigDecimal(y[2]).compareTo(new java.math.BigDecimal(x[2])));
            StringBuilder list = new StringBuilder();
            for (String[] r : ranked) {
                list.append(list.length() == 0 ? "" : ",").append(articleRow(articles.get(r[1]), ",\"article_total_yield\":" + quote(r[2])));
            }
            c.ok("{\"weekYield_article\":[" + list + "]}");
        } else if (name.equals("attention/hotRecommended.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":"
                    + hotArticlePage(query.get("type"), query.get("page")) + "}");
        } else if (name.equals("attention/hotRecommendedFeedback.json")) {
            hotFeedback.add(new String[]{form.get("reason"), form.get("type")});
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}");
        } else {
            return false;
        }
        return true;
    }

    /** The order in which commentaries and articles were written: their timestamps in the follow feed. */
    static final java.util.concurrent.atomic.AtomicLong FEED_CLOCK = new java.util.concurrent.atomic.AtomicLong();

    /**
     * A commentary (short post) the app published, with its comments and the users who praised it.
     */
    public static class CommentaryPost {
        public final String id;
        public final String userId;
        public final String content;
        public final String objects;
        public final String bullish;
        public final java.util.Set<String> praisedBy = new java.util.HashSet<>();
        public final List<CommentaryComment> comments = new ArrayList<>();
        public final List<String> reports = new ArrayList<>();
        /** The addresses of its pictures, as the app sent them (pictures, [{"file_url":…}]). */
        public final List<String> images = new ArrayList<>();
        /** Its place in the follow feed's order (see {@link #FEED_CLOCK}). */
        public final long stamp = FEED_CLOCK.incrementAndGet();

        CommentaryPost(String id, String userId, String content, String objects, String bullish) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.objects = objects;
            this.bullish = bullish;
        }
    }

    /** A comment on a commentary, as the app sent it. */
    public static class CommentaryComment {
        public final String id;
        public final String userId;
        public final String content;
        public final String replyUserId;
        public final String replyUserName;
        public final java.util.Set<String> praisedBy = new java.util.HashSet<>();

        CommentaryComment(String id, String userId, String content, String replyUserId, String replyUserName) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.replyUserId = replyUserId;
            this.replyUserName = replyUserName;
        }
    }

    private final Map<String, CommentaryPost> commentaryPosts = Collections.synchronizedMap(new LinkedHashMap<String, CommentaryPost>());
    private int commentarySeq;

    public List<CommentaryPost> getCommentaryPosts() {
        synchronized (commentaryPosts) {
            return new ArrayList<>(commentaryPosts.values());
        }
    }

    private String commentaryJson(CommentaryPost p, String user) {
        return "{\"id\":" + quote(p.id) + ",\"commentaryId\":" + quote(p.id) + ",\"pagingId\":" + quote(p.id)
                + ",\"userId\":" + quote(p.userId) + ",\"authorId\":" + quote(p.userId)
                + ",\"userName\":" + quote(server.userName(p.userId)) + ",\"content\":" + quote(p.content)
                + ",\"bullishType\":" + quote(p.bullish) + ",\"praiseCount\":" + quote(String.valueOf(p.praisedBy.size()))
                + ",\"praised\":" + p.praisedBy.contains(user) + ",\"commentCount\":" + quote(String.valueOf(p.comments.size()))
                + ",\"images\":[" + p.images.stream().map(LocalServer::quote).collect(java.util.stream.Collectors.joining(","))
                + "],\"linkItems\":[" + linkItems(p.content) + "]}";
    }

    /**
     * The link cards of a commentary: each article address in its text (one that names an articleId the server
     * knows) becomes an article card that routes to the article page.
     */
    private String linkItems(String content) {
        StringBuilder links = new StringBuilder();
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("https?://\\S*[?&]articleId=([\\w-]+)").matcher(content);
        while (url.find()) {
            ArticleRecord a = articles.get(url.group(1));
            if (a != null && "1".equals(a.status)) {
                links.append(links.length() == 0 ? "" : ",").append("{\"type\":\"article\",\"text\":").append(quote(url.group()))
                        .append(",\"title\":").append(quote(a.title)).append(",\"summary\":").append(quote(a.summary))
                        .append(",\"iconUrl\":\"\",\"url\":").append(quote("moer://app/article/ArticleDetail?article_id=" + a.id)).append("}");
            }
        }
        return links.toString();
    }

    /**
     * Commentaries ({@code commentary/*.json}, as core.commentary.CommentaryDataManager calls them): published
     * posts, their comments, praise (key "101_"/"100_" + id, action "1" praise, "2" take back), deletion by the
     * author ({@code operate.json}) and reports, all from what the app sent. Lists page by {@code lastId}, 10 a page.
     */
    private void serveCommentary(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                                 String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "publish.json": {
                String content = form.get("content");
                if (content == null || content.trim().isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"内容不能为空\"}");
                    return;
                }
                String id = String.valueOf(++commentarySeq);
                CommentaryPost post = new CommentaryPost(id, user, content, form.get("objects"), form.get("bullish"));
                try {
                    org.json.JSONArray pictures = new org.json.JSONArray(value(form.get("pictures")).isEmpty() ? "[]" : form.get("pictures"));
                    for (int i = 0; i < pictures.length(); i++) {
                        post.images.add(pictures.getJSONObject(i).optString("file_url"));
                    }
                } catch (org.json.JSONException e) {
                    // no pictures
                }
                commentaryPosts.put(id, post);
                send(exchange, 200, ok + "{\"commentaryId\":" + quote(id) + "}}");
                return;
            }
            case "detail.json": {
                CommentaryPost p = commentaryPosts.get(query.get("commentaryId"));
                if (p == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"短评不存在\"}");
                    return;
                }
                send(exchange, 200, ok + commentaryJson(p, user) + "}");
                return;
            }
            case "topicCommentaries.json": {
                String topicId = query.get("topicId");
                List<CommentaryPost> all = new ArrayList<>();
                for (CommentaryPost p : getCommentaryPosts()) {
                    if (topicId != null && p.objects != null && p.objects.contains(topicId)) {
                        all.add(0, p);
                    }
                }
                StringBuilder list = new StringBuilder();
                boolean after = query.get("lastId") == null || query.get("lastId").isEmpty();
                int count = 0;
                for (CommentaryPost p : all) {
                    if (after && count < 10) {
                        list.append(count++ == 0 ? "" : ",").append(commentaryJson(p, user));
                    }
                    after = after || p.id.equals(query.get("lastId"));
                }
                send(exchange, 200, ok + "[" + list + "]}");
                return;
            }
            case "publishComment.json": {
                CommentaryPost p = commentaryPosts.get(form.get("parentId"));
                String content = form.get("content");
                if (p == null || content == null || content.trim().isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"评论失败\"}");
                    return;
                }
                String id = String.valueOf(++commentarySeq);
                p.comments.add(new CommentaryComment(id, user, content, form.get("replyUserId"), form.get("replyUserName")));
                send(exchange, 200, ok + "{\"commentId\":" + quote(id) + "}}");
                return;
            }
            case "comments.json": {
                CommentaryPost p = commentaryPosts.get(query.get("commentaryId"));
                StringBuilder list = new StringBuilder();
                if (p != null) {
                    boolean after = query.get("lastId") == null || query.get("lastId").isEmpty();
                    int count = 0;
                    for (CommentaryComment c : new ArrayList<>(p.comments)) {
                        if (after && count < 10) {
                            list.append(count++ == 0 ? "" : ",").append("{\"commentId\":").append(quote(c.id))
                                    .append(",\"cursor\":").append(quote(c.id)).append(",\"parentId\":").append(quote(p.id))
                                    .append(",\"userId\":").append(quote(c.userId)).append(",\"userName\":").append(quote(server.userName(c.userId)))
                                    .append(",\"content\":").append(quote(c.content))
                                    .append(",\"replyUserId\":").append(quote(c.replyUserId == null ? "" : c.replyUserId))
                                    .append(",\"replyUserName\":").append(quote(c.replyUserName == null ? "" : c.replyUserName))
                                    .append(",\"praiseCount\":").append(quote(String.valueOf(c.praisedBy.size())))
                                    .append(",\"praised\":").append(c.praisedBy.contains(user)).append("}");
                        }
                        after = after || c.id.equals(query.get("lastId"));
                    }
                }
                send(exchange, 200, ok + "[" + list + "]}");
                return;
            }
            case "praise.json": {
                String key = form.get("key") == null ? "" : form.get("key");
                String id = key.indexOf('_') >= 0 ? key.substring(key.indexOf('_') + 1) : key;
                java.util.Set<String> praisedBy = null;
                for (CommentaryPost p : getCommentaryPosts()) {
                    if (p.id.equals(id)) {
                        praisedBy = p.praisedBy;
                    }
                    for (CommentaryComment c : p.comments) {
                        if (c.id.equals(id)) {
                            praisedBy = c.praisedBy;
                        }
                    }
                }
                if (praisedBy == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"内容不存在\"}");
                    return;
                }
                if ("1".equals(form.get("action"))) {
                    praisedBy.add(user);
                } else {
                    praisedBy.remove(user);
                }
                send(exchange, 200, ok + "{\"praiseCount\":" + praisedBy.size() + "}}");
                return;
            }
            case "operate.json": {
                String id = form.get("id");
                boolean done = false;
                CommentaryPost post = commentaryPosts.get(id);
                if (post != null && post.userId.equals(user)) {
                    commentaryPosts.remove(id);
                    done = true;
                }
                for (CommentaryPost p : getCommentaryPosts()) {
                    synchronized (p.comments) {
                        for (java.util.Iterator<CommentaryComment> it = p.comments.iterator(); it.hasNext(); ) {
                            CommentaryComment c = it.next();
                            if (c.id.equals(id) && c.userId.equals(user)) {
                                it.remove();
                                done = true;
                            }
                        }
                    }
                }
                send(exchange, 200, done ? ok + "true}" : "{\"success\":false,\"code\":403,\"msg\":\"不能删除\"}");
                return;
            }
            case "report.json": {
                CommentaryPost p = commentaryPosts.get(form.get("commentaryId"));
                if (p == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"短评不存在\"}");
                    return;
                }
                p.reports.add(user + ":" + form.get("content"));
                send(exchange, 200, ok + "true}");
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint commentary/" + name) + "}");
        }
    }

    /** A coupon card an author made (v210/appCreateCardCoupons.json) or gave out (appGiveOutCardCoupon.json), and who took one. */
    public static class CouponCardRecord {
        public final String id;
        public final String createUserId;
        public final String cardType;
        public final String goodsType;
        public final int total;
        public final String money;
        public final String lowerPrice;
        public final int validityDays;
        public final boolean given;
        /** The day it was made: its coupons are valid from then for validityDays. */
        public final java.time.LocalDate made = java.time.LocalDate.now();
        public final List<String> holders = Collections.synchronizedList(new ArrayList<String>());

        CouponCardRecord(String id, String createUserId, String cardType, String goodsType, int total, String money,
                         String lowerPrice, int validityDays, boolean given) {
            this.id = id;
            this.createUserId = createUserId;
            this.cardType = cardType;
            this.goodsType = goodsType;
            this.total = total;
            this.money = money;
            this.lowerPrice = lowerPrice;
            this.validityDays = validityDays;
            this.given = given;
        }
    }

    /** The article tag dictionary (seeded by the tests): {kind (firstLevelLabel|statementInfo), number, name}. */
    private final List<String[]> articleDictionary = Collections.synchronizedList(new ArrayList<String[]>());

    public void addArticleTag(String kind, String number, String name) {
        articleDictionary.add(new String[]{kind, number, name});
    }

    private static final java.util.Set<String> COUPON_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "v440/appCardCouponList.json", "v330/getCardCouponStatus.json", "v440/getActivityAuthorInfo.json",
            "v210/appCreateCardCoupons.json", "v210/appGrabCardCoupons.json", "appGiveOutCardCoupon.json",
            "v320/appCardDetailsBoss.json", "v320/appCardCouponDetails.json", "v210/appReadyGrabCard.json",
            "v320/appUserCardCount.json"));

    private final Map<String, CouponCardRecord> couponCards = Collections.synchronizedMap(new LinkedHashMap<String, CouponCardRecord>());
    private final Map<String, String> couponCardTypes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private int couponCardSeq;

    /** Seeds a coupon card type the author can pick when making cards (v330/getCardCouponStatus.json). */
    public void addCouponCardType(String code, String name) {
        couponCardTypes.put(code, name);
    }

    public List<CouponCardRecord> getCouponCards() {
        synchronized (couponCards) {
            return new ArrayList<>(couponCards.values());
        }
    }

    /** The card with the caller's status, as ShareCouponCardView reads it: 1 open, 3 none left, 4 taken by him, 5 just taken. */
    private String couponCardJson(CouponCardRecord c, String status) {
        return "{\"id\":" + quote(c.id) + ",\"name\":" + quote(c.money + ("2".equals(c.cardType) ? "折" : "财币") + "券")
                + ",\"cardType\":" + quote(c.cardType) + ",\"couponCardType\":" + quote(c.cardType) + ",\"type\":" + quote(c.cardType)
                + ",\"goodsType\":" + quote(c.goodsType) + ",\"offerValue\":" + quote(c.money)
                + ",\"totalCount\":" + quote(String.valueOf(c.total)) + ",\"timeOfDuration\":" + quote(String.valueOf(c.validityDays))
                + ",\"status\":" + quote(status) + ",\"childCardId\":" + quote(c.id) + ",\"createUserId\":" + quote(c.createUserId)
                + ",\"masterName\":" + quote(server.userName(c.createUserId)) + ",\"masterUrl\":\"\"}";
    }

    private String couponBeanJson(CouponCardRecord c) {
        boolean discount = "2".equals(c.cardType);
        return "{\"id\":" + quote(c.id) + ",\"authorId\":" + quote(c.createUserId) + ",\"authorName\":" + quote(server.userName(c.createUserId))
                + ",\"denominationType\":" + quote(c.cardType) + ",\"denominationTypeName\":" + quote(discount ? "折扣券" : "代金券")
                + ",\"denomination\":" + quote(discount ? "" : c.money) + ",\"discount\":" + quote(discount ? c.money : "")
                + ",\"lowerPrice\":" + quote(c.lowerPrice == null ? "" : c.lowerPrice)
                + ",\"serviceTypeName\":" + quote(couponCardTypes.containsKey(c.goodsType) ? couponCardTypes.get(c.goodsType) : "")
                + ",\"startTime\":" + quote(c.made.toString()) + ",\"endTime\":" + quote(c.made.plusDays(c.validityDays).toString())
                + ",\"img\":\"\",\"studioId\":\"\"}";
    }

    /**
     * Coupon cards (core.couponcard.data.CouponCardRemoteImpl): authors make cards with a number of coupons
     * (or give one out into a chat), users take one each; the caller's coupons, their authors, the card types the
     * tests seeded and the caller's counts ({@code couponCount} held, {@code giftCount} of them from given-out cards).
     * A take answers code 0 (no such card), 2 (none left) or 4 (already taken), as CouponCardMessages reads them.
     */
    private void serveCoupon(HttpExchange exchange, String name, Map<String, String> form, String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "v210/appCreateCardCoupons.json":
            case "appGiveOutCardCoupon.json": {
                boolean given = name.equals("appGiveOutCardCoupon.json");
                String cardType = given ? form.get("denominationType") : form.get("cardType");
                String money = form.get("money");
                int total;
                int days;
                try {
                    total = given ? 1 : Integer.parseInt(form.get("total"));
                    days = given ? 30 : Integer.parseInt(form.get("validityPeriod"));
                } catch (NumberFormatException e) {
                    total = 0;
                    days = 0;
                }
                if (cardType == null || money == null || money.isEmpty() || total <= 0 || days <= 0) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"卡券信息不完整\"}");
                    return;
                }
                CouponCardRecord c = new CouponCardRecord(String.valueOf(++couponCardSeq), user, cardType, form.get("goodsType"),
                        total, money, form.get("lowerPrice"), days, given);
                couponCards.put(c.id, c);
                send(exchange, 200, ok + couponCardJson(c, "1") + "}");
                return;
            }
            case "v210/appGrabCardCoupons.json": {
                CouponCardRecord c = couponCards.get(form.get("cardId"));
                synchronized (couponCards) {
                    if (c == null) {
                        send(exchange, 200, "{\"success\":false,\"code\":0,\"msg\":\"卡券不存在\"}");
                    } else if (c.holders.contains(user)) {
                        send(exchange, 200, "{\"success\":false,\"code\":4,\"msg\":\"已经领过了\"}");
                    } else if (c.holders.size() >= c.total) {
                        send(exchange, 200, "{\"success\":false,\"code\":2,\"msg\":\"卡券已领完\"}");
                    } else {
                        c.holders.add(user);
                        send(exchange, 200, ok + couponCardJson(c, "5") + "}");
                    }
                }
                return;
            }
            case "v320/appCardCouponDetails.json": {
                // a user's card by its id, as the card list shows it (CouponCardDetailUserActivity)
                CouponCardRecord c = couponCards.get(form.get("id"));
                send(exchange, 200, c == null ? "{\"success\":false,\"code\":0,\"msg\":\"卡券不存在\"}" : ok + couponBeanJson(c) + "}");
                return;
            }
            case "v320/appCardDetailsBoss.json":
            case "v210/appReadyGrabCard.json": {
                CouponCardRecord c = couponCards.get(form.containsKey("cardId") ? form.get("cardId") : form.get("id"));
                send(exchange, 200, c == null ? "{\"success\":false,\"code\":0,\"msg\":\"卡券不存在\"}" : ok + couponCardJson(c,
                        c.holders.contains(user) ? "4" : c.holders.size() < c.total ? "1" : "3") + "}");
                return;
            }
            case "v330/getCardCouponStatus.json": {
                StringBuilder list = new StringBuilder();
                synchronized (couponCardTypes) {
                    for (Map.Entry<String, String> t : couponCardTypes.entrySet()) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"code\":").append(quote(t.getKey()))
                                .append(",\"name\":").append(quote(t.getValue())).append("}");
                    }
                }
                send(exchange, 200, ok + "[" + list + "]}");
                return;
            }
            case "v320/appUserCardCount.json": {
                int held = 0;
                int gifts = 0;
                for (CouponCardRecord c : getCouponCards()) {
                    if (c.holders.contains(user)) {
                        held++;
                        gifts += c.given ? 1 : 0;
                    }
                }
                send(exchange, 200, ok + "{\"couponCount\":" + held + ",\"giftCount\":" + gifts + "}}");
                return;
            }
            case "v440/getActivityAuthorInfo.json": {
                String ids = form.get("userIds");
                List<String> wanted = ids == null || ids.isEmpty() ? null : java.util.Arrays.asList(ids.split(","));
                java.util.Set<String> authors = new java.util.LinkedHashSet<>();
                for (CouponCardRecord c : getCouponCards()) {
                    if (c.holders.contains(user) && (wanted == null || wanted.contains(c.createUserId))) {
                        authors.add(c.createUserId);
                    }
                }
                StringBuilder list = new StringBuilder();
                for (String a : authors) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"authorID\":").append(quote(a))
                            .append(",\"authorName\":").append(quote(server.userName(a))).append(",\"authorDesc\":\"\",\"authorLevel\":\"\",\"img\":\"\"}");
                }
                send(exchange, 200, ok + "[" + list + "]}");
                return;
            }
            default: {
                StringBuilder list = new StringBuilder();
                for (CouponCardRecord c : getCouponCards()) {
                    if (c.holders.contains(user)) {
                        list.append(list.length() == 0 ? "" : ",").append(couponBeanJson(c));
                    }
                }
                send(exchange, 200, ok + "[" + list + "]}");
            }
        }
    }

    /** A comment on an article, as the app sent it (articleComment/publish.json). */
    public static class ArticleCommentRecord {
        public final String id;
        public final String articleId;
        public final String userId;
        public final String content;
        public final String parentId;
        public final String replyUserId;
        public final java.util.Set<String> praisedBy = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

        ArticleCommentRecord(String id, String articleId, String userId, String content, String parentId, String replyUserId) {
            this.id = id;
            this.articleId = articleId;
            this.userId = userId;
            this.content = content;
            this.parentId = parentId;
            this.replyUserId = replyUserId;
        }
    }

    private final List<ArticleCommentRecord> articleComments = Collections.synchronizedList(new ArrayList<ArticleCommentRecord>());
    private int articleCommentSeq;

    public List<ArticleCommentRecord> getArticleComments() {
        synchronized (articleComments) {
            return new ArrayList<>(articleComments);
        }
    }

    /** How many comments are kept under the article (or course) id. */
    public long countArticleComments(String articleId) {
        return getArticleComments().stream().filter(comment -> comment.articleId.equals(articleId)).count();
    }

    /**
     * An article: seeded by a test ({@link #addArticle}) or written in the app's editor (a draft until it is
     * published); its text, price, comment switch and updates, and who praised, collected, read and reported it.
     */
    public static class ArticleRecord {
        public final String id;
        public final String authorId;
        public final String authorName;
        public volatile String title;
        public volatile String summary;
        public volatile String content;
        /** "1" published, "3" a draft (as the editor sends authorArticle_articleStatus). */
        public volatile String status = "1";
        public volatile String price = "0";
        public volatile String label = "";
        public volatile String statement = "";
        /** The stock operations sent with the article (on saving) and then with each edit, in order (JSON arrays). */
        public volatile String stockOperates = "";
        /** The author's service yields shown with it (yieldInfo), as the tests seed them. */
        public final List<String> yieldInfo = Collections.synchronizedList(new ArrayList<String>());
        /** "1" when the author closed the comments. */
        public volatile String commentClosed = "0";
        /** Pinned on top of its author's list. */
        public volatile boolean top;
        public final List<String> updates = Collections.synchronizedList(new ArrayList<String>());
        /** The stocks the article names (seeded by a test): {code, name}. */
        public final List<String[]> stocks = Collections.synchronizedList(new ArrayList<String[]>());
        /** Its stocks' buys and sells as the author sent them, in order: {code, operate (1 buy, 2 sell), price, time}. */
        public final List<String[]> operations = Collections.synchronizedList(new ArrayList<String[]>());
        public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        public final java.util.Set<String> praisedBy = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final java.util.Set<String> collectedBy = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final java.util.Set<String> boughtBy = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        /** Its place in the follow feed's order (see {@link #FEED_CLOCK}). */
        public final long stamp = FEED_CLOCK.incrementAndGet();
        /** When it was written, as the lists answer it (authorArticle_pubTime). */
        public final String pubTime = now();

        ArticleRecord(String id, String authorId, String authorName, String title, String summary, String content) {
            this.id = id;
            this.authorId = authorId;
            this.authorName = authorName;
            this.title = title;
            this.summary = summary;
            this.content = content;
        }
    }

    private final Map<String, ArticleRecord> articles = Collections.synchronizedMap(new LinkedHashMap<String, ArticleRecord>());
    private int articleSeq;

    /** Seeds a published article (content is its HTML). */
    public ArticleRecord addArticle(String id, String authorId, String authorName, String title, String summary, String content) {
        ArticleRecord article = new ArticleRecord(id, authorId, authorName, title, summary, content);
        articles.put(id, article);
        return article;
    }

    public ArticleRecord getArticle(String id) {
        return articles.get(id);
    }

    /** Puts the article on sale at the price: readers buy it as goods of product type 1 at the pay routes. */
    public ArticleRecord sell(String id, String price) {
        ArticleRecord a = articles.get(id);
        a.price = price;
        server.login.addGoods("1", a.id, a.title, a.summary, price);
        return a;
    }

    /** The articles of the author (all, or those of one status), newest first. */
    public List<ArticleRecord> getArticles(String authorId, String status) {
        List<ArticleRecord> list = new ArrayList<>();
        synchronized (articles) {
            for (ArticleRecord a : articles.values()) {
                if (a.authorId.equals(authorId) && (status == null || status.equals(a.status))) {
                    list.add(0, a);
                }
            }
        }
        return list;
    }

    /** The article as ArticleParser reads it, for the caller (who praised or collected it). */
    private String articleJson(ArticleRecord a, String user) {
        // a paid article the caller has not bought: to be bought ("4"), its comments closed to the caller
        boolean locked = new java.math.BigDecimal(a.price).signum() > 0 && !a.authorId.equals(user) && !bought(a, user);
        int fans = fans(a.authorId);
        java.util.Set<String> followed = server.follows.get(user);
        String stocks = stocksJson(a, false);
        StringBuilder updates = new StringBuilder();
        StringBuilder yields = new StringBuilder();
        synchronized (a.yieldInfo) {
            for (String yield : a.yieldInfo) {
                yields.append(yields.length() == 0 ? "" : ",").append(quote(yield));
            }
        }
        synchronized (a.updates) {
            for (int i = 0; i < a.updates.size(); i++) {
                updates.append(i == 0 ? "" : ",").append("{\"id\":").append(quote(a.id + "-" + (i + 1)))
                        .append(",\"time\":\"\",\"is_timeout\":\"0\",\"original_update_conent\":").append(quote(a.updates.get(i))).append("}");
            }
        }
        return "{\"article_id\":" + quote(a.id) + ",\"authorArticle_id\":" + quote(a.id) + ",\"article_title\":" + quote(a.title)
                + ",\"authorArticle_title\":" + quote(a.title) + ",\"article_summary\":" + quote(a.summary)
                + ",\"authorArticle_summary\":" + quote(a.summary) + ",\"original_content\":" + quote(locked ? "" : a.content)
                + ",\"authorArticle_content\":" + quote(locked ? "" : a.content)
                + ",\"authorArticle_pubUserId\":" + quote(a.authorId) + ",\"authorArticle_createUserId\":" + quote(a.authorId)
                + ",\"user_name\":" + quote(a.authorName) + ",\"user_portraitUrl\":\"\",\"stockList\":[" + stocks + "]"
                + ",\"attentionstatus\":" + quote(followed != null && followed.contains(a.authorId) ? "Y" : "N")
                + ",\"authorArticle_articleStatus\":" + quote(locked ? "4" : a.status) + ",\"article_price\":" + quote(a.price)
                + ",\"authorArticle_price\":" + quote(a.price) + ",\"authorArticle_firstLevelLabel\":" + quote(a.label)
                + ",\"article_relatedstatement\":" + quote(a.statement) + ",\"authorArticle_relatedstatement\":" + quote(a.statement)
                + ",\"zan_status\":" + quote(a.praisedBy.contains(user) ? "Y" : "N")
                + ",\"collect_status\":" + quote(a.collectedBy.contains(user) ? "Y" : "N")
                + ",\"authorArticle_zan\":" + quote(String.valueOf(a.praisedBy.size()))
                + ",\"read_count\":" + quote(String.valueOf(a.reads.get())) + ",\"fansCount\":" + quote(String.valueOf(fans))
                + ",\"authorArticle_closeComment\":" + quote(locked ? "1" : a.commentClosed) + ",\"article_update_log\":[" + updates + "]"
                + ",\"yieldInfo\":[" + yields + "]}";
    }

    /** How many users follow the user. */
    private int fans(String uid) {
        int fans = 0;
        synchronized (server.follows) {
            for (java.util.Set<String> followed : server.follows.values()) {
                fans += followed.contains(uid) ? 1 : 0;
            }
        }
        return fans;
    }

    public List<ArticleRecord> getArticles() {
        return new ArrayList<>(articles.values());
    }

    /** Whether the user bought the article: a seeded purchase, or an order of it (goods of product type 1) the user paid. */
    private boolean bought(ArticleRecord a, String user) {
        return a.boughtBy.contains(user) || server.login.getPayOrders().stream().anyMatch(o -> o.paid && o.uid.equals(user)
                && o.goods != null && "1".equals(o.goods.productType) && o.goods.goodsId.equals(a.id));
    }

    /**
     * The stocks the article names, each with its state after the article's stock operations and, with quotes, its
     * seeded price and change rate.
     */
    private String stocksJson(ArticleRecord a, boolean quotes) {
        StringBuilder stocks = new StringBuilder();
        synchronized (a.stocks) {
            for (String[] stock : a.stocks) {
                String[] q = quotes ? server.stock.getStockQuote(stock[0]) : null;
                stocks.append(stocks.length() == 0 ? "" : ",").append("{\"stock_code\":").append(quote(stock[0]))
                        .append(",\"stock_name\":").append(quote(stock[1]))
                        .append(quotes ? ",\"current_price\":" + quote(q == null ? "" : q[1]) + ",\"change_rate\":" + quote(q == null ? "" : q[3]) : "")
                        .append(",\"stock_status\":").append(stockStatus(a, stock[0])).append(",\"stock_type\":\"1\"}");
            }
        }
        return stocks.toString();
    }

    /**
     * Keeps the stock operations the author sent (a JSON array of {"stock_code", "stock_name", "stock_operate", …}):
     * after the article's earlier ones, each stock it names once, and each buy (1) or sell (2) at the stock's seeded
     * price and the time it came.
     */
    private void keepStockOperates(ArticleRecord a, String json) {
        a.stockOperates += value(json);
        String time = now();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^}]*\\}").matcher(value(json));
        try {
            while (m.find()) {
                org.json.JSONObject op = new org.json.JSONObject(m.group());
                String code = op.optString("stock_code");
                if (!code.isEmpty() && a.stocks.stream().noneMatch(st -> st[0].equals(code))) {
                    a.stocks.add(new String[]{code, op.optString("stock_name")});
                }
                int operate = op.optInt("stock_operate", -2);
                String[] q = server.stock.getStockQuote(code);
                if (!code.isEmpty() && (operate == 1 || operate == 2)) {
                    a.operations.add(new String[]{code, String.valueOf(operate), q == null ? "" : q[1], time});
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The change from one price to another in percent ("" without both). */
    private static String yieldOf(String from, String to) {
        if (from.isEmpty() || to.isEmpty()) {
            return "";
        }
        java.math.BigDecimal start = new java.math.BigDecimal(from);
        return new java.math.BigDecimal(to).subtract(start).multiply(java.math.BigDecimal.valueOf(100))
                .divide(start, 2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The article's stocks as ArticleParser.parseArticleDetailStocks reads them (the article page's stock section):
     * each stock with its seeded price and its holdings, newest first, from the author's buys and sells (a buy opens
     * one, a sell closes it; each with its yield to the sell or to the price now, its points newest first); a stock
     * never bought or sold is looked on. totalYield adds up the holdings' yields; displayType "2" (every holding) for
     * a reader who bought the article, "1" (each stock's latest) for the others.
     */
    private String relateStocksJson(ArticleRecord a, String user) {
        StringBuilder list = new StringBuilder();
        java.math.BigDecimal total = null;
        synchronized (a.stocks) {
            for (String[] stock : a.stocks) {
                String[] q = server.stock.getStockQuote(stock[0]);
                String now = q == null ? "" : q[1];
                List<String[]> holdings = new ArrayList<>(); // {buy price, sell price, points JSON}
                synchronized (a.operations) {
                    for (String[] op : a.operations) {
                        if (!op[0].equals(stock[0])) {
                            continue;
                        }
                        String point = "{\"operate_price\":" + quote(op[2]) + ",\"operate_time\":" + quote(op[3])
                                + ",\"operate_type\":" + op[1] + "}";
                        String[] open = holdings.isEmpty() ? null : holdings.get(0);
                        if ("2".equals(op[1]) && open != null && open[1] == null) {
                            open[1] = op[2];
                            open[2] = point + "," + open[2];
                        } else {
                            holdings.add(0, new String[]{"1".equals(op[1]) ? op[2] : "", "2".equals(op[1]) ? op[2] : null, point});
                        }
                    }
                }
                StringBuilder info = new StringBuilder();
                for (String[] h : holdings) {
                    String yield = yieldOf(h[0], h[1] == null ? now : h[1]);
                    total = yield.isEmpty() ? total : (total == null ? new java.math.BigDecimal(yield) : total.add(new java.math.BigDecimal(yield)));
                    info.append(info.length() == 0 ? "" : ",").append("{\"operate_yield\":").append(quote(yield))
                            .append(",\"operates\":[").append(h[2]).append("]}");
                }
                list.append(list.length() == 0 ? "" : ",").append("{\"stock_code\":").append(quote(stock[0]))
                        .append(",\"stock_name\":").append(quote(stock[1])).append(",\"stock_no\":").append(quote(stock[0]))
                        .append(",\"stock_currentPrice\":").append(quote(now)).append(",\"stock_type\":\"1\"")
                        .append(",\"is_lookOn\":").append(holdings.isEmpty()).append(",\"stock_status\":").append(stockStatus(a, stock[0]))
                        .append(",\"info\":[").append(info).append("]}");
            }
        }
        return "{\"authorId\":" + quote(a.authorId) + ",\"isBuy\":" + bought(a, user) + ",\"isActivityArticle\":\"0\""
                + ",\"totalYield\":" + quote(total == null ? "" : total.toPlainString())
                + ",\"displayType\":" + quote(bought(a, user) ? "2" : "1") + ",\"stockList\":[" + list + "]}";
    }

    /**
     * A stock's state in the article (1 held, 2 sold, 3 watched) after the stock operations kept for it, in the order
     * sent: stock_operate 1 (buy) or 2 (sell) moves it, any other keeps the stock_status sent; 3 before any.
     */
    private static int stockStatus(ArticleRecord a, String code) {
        int status = 3;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^}]*\\}").matcher(a.stockOperates);
        try {
            while (m.find()) {
                org.json.JSONObject op = new org.json.JSONObject(m.group());
                if (code.equals(op.optString("stock_code"))) {
                    int operate = op.optInt("stock_operate", -2);
                    status = operate == 1 || operate == 2 ? operate : op.optInt("stock_status", status);
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return status;
    }

    /**
     * Articles (core.article.cache.ArticleDetailLoader, ArticleRepository):
     * <ul>
     * <li>{@code v450/showAppArticleDetail.json?articleId=}, {@code v320/showAppDraftDetail.json}: the article as
     * ArticleParser reads it (zan_status and collect_status "Y"/"N" for the caller, its updates as
     * article_update_log), counting a read; a draft only for its author.</li>
     * <li>{@code doOrCancleZan.json}, {@code doOrCancelCollect.json} (form targetId, isDoZan|isDoCollect Y/N): praise or
     * collect it for the caller and back.</li>
     * <li>{@code reportAppArticle.json} (sourceId, reason): keeps the caller's report.</li>
     * <li>{@code v330/updArticleCommentStatus.json} (articleId, closeComment "0"/"1"): the author opens or closes the
     * comments.</li>
     * <li>{@code v320/saveDraft.json}, {@code v320/saveArticle.json} (authorArticle_id empty for a new one,
     * authorArticle_articleStatus "3"/"1", title, summary, content, price, label, statement, stock_operates): the
     * caller's draft or published article, answering its {@code articleId}; a title is needed.</li>
     * <li>{@code v320/editArticle.json} (articleId, authorArticle_title, summary, masterContent, stock_operates,
     * updateIds and each update's text under its id), {@code updateAppArticle.json} (articleId, content, stock_operates): the author edits the article or
     * adds an update to it, its stock operations kept after the earlier ones (keepStockOperates).</li>
     * <li>{@code v320/deleteDraft.json} (authorArticle_id): the author deletes the draft.</li>
     * <li>{@code articleRelatedStock.json} (articleId): the stocks the article names, as ArticleParser.parseRelatedStocks
     * reads them (the stock update page).</li>
     * <li>{@code v260/appArticleRelateStocks.json} (articleId): the article's stocks and their holdings for the article
     * page's stock section (relateStocksJson).</li>
     * </ul>
     */
    private void serveArticle(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                              String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        if (name.equals("v320/saveDraft.json") || name.equals("v320/saveArticle.json")) {
            String title = form.get("authorArticle_title");
            ArticleRecord a = articles.get(form.get("authorArticle_id") == null ? "" : form.get("authorArticle_id"));
            if (uid == null) {
                send(exchange, 200, "{\"success\":false,\"code\":1010015,\"msg\":\"未登录或登录已过期\"}");
                return;
            } else if (title == null || title.trim().isEmpty() || (a != null && !a.authorId.equals(uid))
                    || !value(form.get("authorArticle_price")).matches("\\d*(\\.\\d{1,2})?")) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"保存失败\"}");
                return;
            }
            if (a == null) {
                a = addArticle(String.valueOf(900000 + ++articleSeq), uid, server.userName(uid), title, "", "");
            }
            a.title = title;
            a.summary = value(form.get("authorArticle_summary"));
            a.content = value(form.get("authorArticle_content"));
            a.price = value(form.get("authorArticle_price")).isEmpty() ? "0" : form.get("authorArticle_price");
            a.label = value(form.get("authorArticle_firstLevelLabel"));
            a.statement = value(form.get("authorArticle_relatedstatement"));
            a.stockOperates = "";
            a.stocks.clear();
            a.operations.clear();
            keepStockOperates(a, form.get("stock_operates"));
            a.status = "1".equals(form.get("authorArticle_articleStatus")) ? "1" : "3";
            if ("1".equals(a.status) && new java.math.BigDecimal(a.price).signum() > 0) {
                sell(a.id, a.price);
            }
            send(exchange, 200, ok + "{\"articleId\":" + quote(a.id) + "}}");
            return;
        }
        if ("2".equals(form.get("zanType")) || name.equals("reportAppComment.json")) {
            ArticleCommentRecord comment = null;
            for (ArticleCommentRecord each : getArticleComments()) {
                comment = each.id.equals(form.get(name.equals("reportAppComment.json") ? "resourceId" : "targetId")) ? each : comment;
            }
            if (comment == null) {
                send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"评论不存在\"}");
                return;
            } else if (name.equals("reportAppComment.json")) {
                comment.reports.add(user + ":" + form.get("reason"));
            } else if ("Y".equals(form.get("isDoZan"))) {
                comment.praisedBy.add(user);
            } else {
                comment.praisedBy.remove(user);
            }
            send(exchange, 200, ok + "true}");
            return;
        }
        String id = form.get("targetId");
        for (String key : new String[]{"articleId", "sourceId", "authorArticle_id"}) {
            id = id == null ? (query.get(key) != null ? query.get(key) : form.get(key)) : id;
        }
        ArticleRecord a = id == null ? null : articles.get(id);
        boolean mine = a != null && a.authorId.equals(user);
        if (a == null || ("3".equals(a.status) && !mine)) {
            send(exchange, 200, "{\"success\":false,\"code\":1010111,\"msg\":\"文章不存在\"}");
            return;
        }
        switch (name) {
            case "v450/showAppArticleDetail.json":
            case "v320/showAppDraftDetail.json":
                a.reads.incrementAndGet();
                send(exchange, 200, ok + articleJson(a, user) + "}");
                return;
            case "doOrCancleZan.json":
                if ("Y".equals(form.get("isDoZan"))) a.praisedBy.add(user); else a.praisedBy.remove(user);
                break;
            case "doOrCancelCollect.json":
                if ("Y".equals(form.get("isDoCollect"))) a.collectedBy.add(user); else a.collectedBy.remove(user);
                break;
            case "reportAppArticle.json":
                a.reports.add(user + ":" + form.get("reason"));
                break;
            case "v260/appArticleRelateStocks.json":
                send(exchange, 200, ok + relateStocksJson(a, user) + "}");
                return;
            case "articleRelatedStock.json":
                // the stocks the article names, with their seeded quotes and their state after its stock operations
                send(exchange, 200, ok + "[" + stocksJson(a, true) + "]}");
                return;
            case "v450/appGetPacketPay.json":
                // the ways to buy the article: the article alone (no monthly packages here)
                send(exchange, 200, ok + "{\"packetPayFlag\":false,\"renew\":\"false\",\"packetPayList\":[],\"welfare\":[],"
                        + "\"welfareCoupon\":[],\"productName\":" + quote(a.title) + "}}");
                return;
            default:
                if (!mine) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"不是你的文章\"}");
                    return;
                } else if (name.equals("v330/updArticleCommentStatus.json")) {
                    a.commentClosed = "1".equals(form.get("closeComment")) ? "1" : "0";
                } else if (name.equals("v320/deleteDraft.json")) {
                    articles.remove(a.id);
                } else if (name.equals("updateAppArticle.json")) {
                    // an update of text, of its stocks' operations (ArticleOperationActivity), or both
                    if (value(form.get("content")).trim().isEmpty() && value(form.get("stock_operates")).isEmpty()) {
                        send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"更新内容不能为空\"}");
                        return;
                    } else if (!value(form.get("content")).trim().isEmpty()) {
                        a.updates.add(form.get("content"));
                    }
                    keepStockOperates(a, form.get("stock_operates"));
                } else {
                    a.title = value(form.get("authorArticle_title"));
                    a.summary = value(form.get("summary"));
                    a.content = form.get("masterContent") == null ? a.content : form.get("masterContent");
                    keepStockOperates(a, form.get("stock_operates"));
                    for (String update : value(form.get("updateIds")).split(",")) {
                        int index = update.startsWith(a.id + "-") ? Integer.parseInt(update.substring(a.id.length() + 1)) - 1 : -1;
                        if (index >= 0 && index < a.updates.size() && form.get(update) != null) {
                            a.updates.set(index, form.get(update));
                        }
                    }
                }
        }
        send(exchange, 200, ok + "true}");
    }

    /**
     * Lists of articles as ArticleParser.parseArticleListBasic reads them ({@code articleList}), 20 a page (page from
     * 1), as the app's lists use them (ArticleBuyOrIssueFragment): {@code t/v580/userArticleList.json} (theId) the
     * user's published articles (My articles, an author's list); {@code findMyPayRecord.json} the caller's drafts (the
     * drafts tab, whose rows open the draft and delete it); {@code userArticleList.json} (theId = the caller,
     * articleStatus "3") and {@code t/new/purchaseBoxList} (pageNo) the articles the caller bought (Purchased articles,
     * the discovery page's purchase box).
     */
    private void serveArticleList(Call c) throws IOException {
        List<ArticleRecord> list = new ArrayList<>();
        if (c.name.equals("findMyPayRecord.json")) {
            list = c.uid == null ? list : getArticles(c.uid, "3");
        } else if (c.name.equals("t/v580/userArticleList.json")) {
            list = getArticles(value(c.form.get("theId")), "1");
            list.sort((a, b) -> Boolean.compare(b.top, a.top));
        } else if (c.uid != null && (c.uid.equals(c.form.get("theId")) || c.name.equals("t/new/purchaseBoxList"))) {
            synchronized (articles) {
                for (ArticleRecord a : articles.values()) {
                    if (bought(a, c.uid)) {
                        list.add(0, a);
                    }
                }
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(value(c.form.get(c.form.containsKey("pageNo") ? "pageNo" : "page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        StringBuilder json = new StringBuilder();
        for (int i = (page - 1) * 20; i < list.size() && i < page * 20; i++) {
            json.append(json.length() == 0 ? "" : ",").append(articleRow(list.get(i), ""));
        }
        c.ok("{\"articleList\":[" + json + "]}");
    }

    /** An article of a list as ArticleUtil.parseArticle reads it, with the extra fields given (",\"key\":value…"). */
    private static String articleRow(ArticleRecord a, String extra) {
        return "{\"article_id\":" + quote(a.id) + ",\"article_title\":" + quote(a.title) + ",\"article_summary\":" + quote(a.summary)
                + ",\"user_id\":" + quote(a.authorId) + ",\"user_name\":" + quote(a.authorName) + ",\"article_price\":" + quote(a.price)
                + ",\"authorArticle_articleStatus\":" + quote(a.status) + ",\"authorArticle_topFlag\":" + a.top
                + ",\"authorArticle_zan\":" + quote(String.valueOf(a.praisedBy.size()))
                + ",\"authorArticle_browseCount\":" + quote(String.valueOf(a.reads.get())) + extra + "}";
    }

    /** The weekly yield rankings of the market tabs (seeded by the tests): {market tab index (oneBar), article id, yield %}. */
    private final List<String[]> rankedArticles = Collections.synchronizedList(new ArrayList<String[]>());

    public void addRankedArticle(int market, String articleId, String weekYield) {
        rankedArticles.add(new String[]{String.valueOf(market), articleId, weekYield});
    }

    /** The gift catalogue (seeded by the tests): {id, type (1 article, 9 question, 13 course), title, author, source}. */
    private final List<String[]> giftArticles = Collections.synchronizedList(new ArrayList<String[]>());

    public void addGiftArticle(String id, String type, String title, String authorName, String source) {
        giftArticles.add(new String[]{id, type, title, authorName, source});
    }

    /** The monthly article services of writers (seeded by the tests): writer uid -> packages {type, price}. */
    private final Map<String, List<String[]>> monthlyServices = new java.util.concurrent.ConcurrentHashMap<>();

    /** Seeds a writer's monthly article service with its packages, each {period type, price}. */
    public void addMonthlyService(String writerUid, String[]... packages) {
        monthlyServices.put(writerUid, java.util.Arrays.asList(packages));
    }

    /**
     * A writer's monthly article service (core.ai.user.UserManager): {@code v450/getWriterMonthlySubscriptionServiceInfo.json}
     * (form userId) answers its packages as UserParser.parseStockInfo reads them (packetPayFlag false for a writer who
     * sells none); {@code GET v450/appGetPacketPay?writerId=} answers the writer as a user (uid, nickname, portrait).
     */
    private void serveMonthlyService(Call c) throws IOException {
        if (c.name.equals("v450/appGetPacketPay")) {
            String writer = c.query.get("writerId");
            if (server.accountByUid(writer) == null) {
                c.fail(404, "用户不存在");
            } else {
                c.ok("{\"uid\":" + quote(writer) + ",\"nickname\":" + quote(server.userName(writer)) + ",\"portrait_url\":\"\"}");
            }
            return;
        }
        String writer = value(c.form.get("userId"));
        List<String[]> packages = monthlyServices.get(writer);
        StringBuilder list = new StringBuilder();
        for (int i = 0; packages != null && i < packages.size(); i++) {
            list.append(i == 0 ? "" : ",").append("{\"packetPay_id\":").append(quote(writer + "-" + packages.get(i)[0]))
                    .append(",\"packetPay_createUserId\":").append(quote(writer)).append(",\"author_name\":").append(quote(server.userName(writer)))
                    .append(",\"packetPay_type\":").append(quote(packages.get(i)[0])).append(",\"packetPay_price\":").append(quote(packages.get(i)[1]))
                    .append(",\"costPrice\":").append(quote(packages.get(i)[1])).append("}");
        }
        c.ok("{\"packetPayFlag\":" + (packages != null) + ",\"renew\":\"false\",\"serviceBelong\":" + quote(writer)
                + ",\"serviceTitleNew\":" + quote(server.userName(writer) + "的文章VIP服务")
                + ",\"packetPayList\":[" + list + "],\"welfare\":[{\"content\":\"每月精选文章\",\"type\":\"1\"}],\"welfareCoupon\":[]}");
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    /**
     * Article comments ({@code articleComment/*.json}, core.article.cache.ArticleInteractionRequester): a page of the
     * article's comments (newest first) as ArticleParser.parseArticleComments reads it ({@code comment_count}, {@code evaluateList}),
     * writing one, and deleting one's own.
     */
    private void serveArticleComment(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                                     String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "publish.json": {
                String content = form.get("content");
                if (form.get("articleId") == null || content == null || content.trim().isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"评论失败\"}");
                    return;
                }
                String id = String.valueOf(++articleCommentSeq);
                articleComments.add(new ArticleCommentRecord(id, form.get("articleId"), user, content,
                        form.get("parentId"), form.get("replyUserId")));
                send(exchange, 200, ok + "{\"commentId\":" + quote(id) + "}}");
                return;
            }
            case "list.json": {
                StringBuilder list = new StringBuilder();
                int count = 0;
                List<ArticleCommentRecord> newestFirst = getArticleComments();
                Collections.reverse(newestFirst);
                for (ArticleCommentRecord c : newestFirst) {
                    if (!c.articleId.equals(query.get("articleId"))) {
                        continue;
                    }
                    String parent = c.parentId == null || c.parentId.isEmpty() ? "0" : c.parentId;
                    list.append(count++ == 0 ? "" : ",").append("{\"mComment_id\":").append(quote(c.id))
                            .append(",\"article_id\":").append(quote(c.articleId)).append(",\"user_id\":").append(quote(c.userId))
                            .append(",\"user_name\":").append(quote(server.userName(c.userId))).append(",\"mComment_content\":").append(quote(c.content))
                            .append(",\"mComment_targetId\":").append(quote(parent))
                            .append(",\"mComment_recipientId\":").append(quote(c.replyUserId == null ? "" : c.replyUserId))
                            .append(",\"mComment_replyUser\":").append(quote(c.replyUserId == null || c.replyUserId.isEmpty() ? "" : server.userName(c.replyUserId)))
                            .append(",\"mComment_zanCount\":").append(quote(String.valueOf(c.praisedBy.size())))
                            .append(",\"isZan\":").append(quote(c.praisedBy.contains(user) ? "1" : "0")).append("}");
                }
                send(exchange, 200, ok + "{\"comment_count\":" + quote(String.valueOf(count)) + ",\"evaluateList\":[" + list + "]}}");
                return;
            }
            case "delete.json": {
                boolean done = false;
                synchronized (articleComments) {
                    for (java.util.Iterator<ArticleCommentRecord> it = articleComments.iterator(); it.hasNext(); ) {
                        ArticleCommentRecord c = it.next();
                        ArticleRecord a = articles.get(c.articleId);
                        if (c.id.equals(form.get("commentId")) && (c.userId.equals(user) || (a != null && a.authorId.equals(user)))) {
                            it.remove();
                            done = true;
                        }
                    }
                }
                send(exchange, 200, done ? ok + "true}" : "{\"success\":false,\"code\":403,\"msg\":\"不能删除\"}");
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint articleComment/" + name) + "}");
        }
    }

    /** The authors each user bought from (seeded by a test): author id, name, and one article id and title. */
    private final Map<String, List<String[]>> purchasedAuthors = new java.util.concurrent.ConcurrentHashMap<>();

    public void addPurchased(String uid, String authorId, String authorName, String articleId, String articleTitle) {
        purchasedAuthors.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{authorId, authorName, articleId, articleTitle});
    }

    /** attention/purchased.json: page (from 0) of 20 of the user's authors; removePurchased.json drops one. */
    private void servePurchased(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                                String uid) throws IOException {
        List<String[]> authors = purchasedAuthors.getOrDefault(uid == null ? "" : uid, Collections.<String[]>emptyList());
        if (name.equals("attention/removePurchased.json")) {
            String authorId = form.get("author_id");
            boolean removed;
            synchronized (authors) {
                removed = authors.removeIf(a -> a[0].equals(authorId));
            }
            send(exchange, 200, removed ? "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}"
                    : "{\"success\":false,\"code\":404,\"msg\":\"no such author\"}");
            return;
        }
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        StringBuilder data = new StringBuilder();
        synchronized (authors) {
            for (int i = page * 20; i >= 0 && i < authors.size() && i < (page + 1) * 20; i++) {
                String[] a = authors.get(i);
                // in a packet ("1") when its writer sells a monthly service (addMonthlyService)
                String article = "{\"articleId\":" + quote(a[2]) + ",\"title\":" + quote(a[3]) + ",\"readFlag\":\"0\""
                        + ",\"packetFlag\":" + quote(monthlyServices.containsKey(a[0]) ? "1" : "0") + "}";
                data.append(data.length() == 0 ? "" : ",").append("{\"objType\":\"1\",\"type\":\"1\",\"authorId\":")
                        .append(quote(a[0])).append(",\"authorName\":").append(quote(a[1]))
                        .append(",\"articleList\":[").append(article).append("],\"latestArticle\":").append(article).append('}');
            }
        }
        send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + data + "]}");
    }

    /** The orders of the author's articles (seeded by a test): order id, customer, price, pay time, pay channel. */
    private final List<String[]> articleOrders = Collections.synchronizedList(new ArrayList<String[]>());

    public void addArticleOrder(String orderId, String customer, String price, String payTime, String payChannel) {
        articleOrders.add(new String[]{orderId, customer, price, payTime, payChannel});
    }

    /** order/articleOrders.json: the orders after lastOrderId (from the first when absent), pageSize of them. */
    private void serveArticleOrders(HttpExchange exchange, Map<String, String> query) throws IOException {
        int pageSize;
        try {
            pageSize = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        } catch (NumberFormatException e) {
            pageSize = 20;
        }
        String lastOrderId = query.get("lastOrderId");
        StringBuilder data = new StringBuilder();
        synchronized (articleOrders) {
            int start = 0;
            if (lastOrderId != null && !lastOrderId.isEmpty()) {
                for (int i = 0; i < articleOrders.size(); i++) {
                    if (articleOrders.get(i)[0].equals(lastOrderId)) {
                        start = i + 1;
                    }
                }
            }
            for (int i = start; i < articleOrders.size() && i < start + pageSize; i++) {
                String[] o = articleOrders.get(i);
                data.append(data.length() == 0 ? "" : ",").append("{\"orderId\":").append(quote(o[0]))
                        .append(",\"customer\":").append(quote(o[1])).append(",\"price\":").append(quote(o[2]))
                        .append(",\"payTime\":").append(quote(o[3])).append(",\"payChannel\":").append(quote(o[4])).append('}');
            }
        }
        send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + data + "]}");
    }

    /** Hot articles of the follow feed by type ("1" hot recommended, "2" most purchased), as the tests post them; 10 a page. */
    private final Map<String, List<String>> hotArticles = new java.util.concurrent.ConcurrentHashMap<>();
    /** The close feedback sent for the hot cards: {reason, type}. */
    public final List<String[]> hotFeedback = Collections.synchronizedList(new ArrayList<String[]>());

    public void addHotArticle(String type, String articleId, String title) {
        hotArticles.computeIfAbsent(type, k -> Collections.synchronizedList(new ArrayList<String>()))
                .add("{\"articleId\":" + quote(articleId) + ",\"title\":" + quote(title) + "}");
    }

    /** A hot article about a stock: its code, name and change rate (empty when it has none). */
    public void addHotArticle(String type, String articleId, String title, String stockCode, String stockName, String changeRate) {
        hotArticles.computeIfAbsent(type, k -> Collections.synchronizedList(new ArrayList<String>()))
                .add("{\"articleId\":" + quote(articleId) + ",\"title\":" + quote(title) + ",\"hasStock\":\"1\",\"stockInfo\":[{\"stockCode\":"
                        + quote(stockCode) + ",\"stockName\":" + quote(stockName) + ",\"changeRate\":" + quote(changeRate) + "}]}");
    }

    /** Takes the hot articles of a type off the feed (none of them is hot any more). */
    public void clearHotArticles(String type) {
        hotArticles.remove(type);
    }

    private String hotArticlePage(String type, String page) {
        List<String> all = hotArticles.getOrDefault(type == null ? "" : type, new ArrayList<String>());
        int from = Math.max(0, (page == null || page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * 10;
        StringBuilder list = new StringBuilder("[");
        synchronized (all) {
            for (int i = from; i < Math.min(from + 10, all.size()); i++) {
                list.append(i == from ? "" : ",").append(all.get(i));
            }
        }
        return list.append(']').toString();
    }
}
