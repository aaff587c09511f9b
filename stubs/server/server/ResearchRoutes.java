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
 * Routes of the research and Q&amp;A part, under the app API path:
 * <ul>
 * <li>{@code research/*.json}: see serveResearch; {@code ask/*.json}: see serveAsk.</li>
 * <li>{@code researchService/recommendedProducts.json}: the research promotions the tests seeded
 * ({@link #addResearchPromotion}).</li>
 * </ul>
 */
public class ResearchRoutes extends Routes {

    ResearchRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (name.startsWith("research/")) {
            serveResearch(exchange, name.substring("research/".length()), query, form, c.uid);
        } else if (name.startsWith("ask/")) {
            serveAsk(exchange, name.substring("ask/".length()), query, form, c.uid);
        } else if (name.equals("researchService/recommendedProducts.json")) {
            StringBuilder list = new StringBuilder();
            synchronized (researchPromotions) {
                for (Map.Entry<String, List<String[]>> product : researchPromotions.entrySet()) {
                    StringBuilder infos = new StringBuilder();
                    for (String[] info : product.getValue()) {
                        infos.append(infos.length() == 0 ? "" : ",").append("{\"moPromotionImg\":").append(quote(info[0]))
                                .append(",\"moPromotionUrl\":").append(quote(info[1])).append("}");
                    }
                    list.append(list.length() == 0 ? "" : ",").append("{\"moPromotionName\":").append(quote(product.getKey()))
                            .append(",\"moPromotionInfo\":[").append(infos).append("]}");
                }
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[" + list + "]}");
        } else {
            return false;
        }
        return true;
    }

    /**
     * One answerer of the Q&amp;A (seeded by a test); price "0" answers for free.
     */
    public static class AskAnswerer {
        public final String id;
        public final String nickname;
        public final String price;
        public final String groupId;

        public AskAnswerer(String id, String nickname, String price, String groupId) {
            this.id = id;
            this.nickname = nickname;
            this.price = price;
            this.groupId = groupId;
        }
    }

    /**
     * A question the app sent, with the answer once written and the users who praised it.
     */
    public static class AskQuestion {
        public final String id;
        public final String answererId;
        public final String askerId;
        public final String content;
        public final String scale;
        public final String stocks;
        public final String price;
        public String answer;
        public boolean denied;
        public final java.util.Set<String> praisedBy = new java.util.HashSet<>();

        AskQuestion(String id, String answererId, String askerId, String content, String scale, String stocks, String price) {
            this.id = id;
            this.answererId = answererId;
            this.askerId = askerId;
            this.content = content;
            this.scale = scale;
            this.stocks = stocks;
            this.price = price;
        }
    }

    private final Map<String, AskAnswerer> askAnswerers = Collections.synchronizedMap(new LinkedHashMap<String, AskAnswerer>());
    private final Map<String, AskQuestion> askQuestions = Collections.synchronizedMap(new LinkedHashMap<String, AskQuestion>());

    public void addAskAnswerer(String id, String nickname, String price, String groupId) {
        askAnswerers.put(id, new AskAnswerer(id, nickname, price, groupId));
    }

    public AskQuestion getAskQuestion(String id) {
        return askQuestions.get(id);
    }

    public List<AskQuestion> getAskQuestions() {
        synchronized (askQuestions) {
            return new ArrayList<>(askQuestions.values());
        }
    }

    private static String askAnswererJson(AskAnswerer a) {
        return "{\"answererId\":" + quote(a.id) + ",\"nickname\":" + quote(a.nickname) + ",\"price\":" + quote(a.price) + "}";
    }

    /**
     * Questions and answers ({@code ask/*.json}): answerers from the seed, questions and answers from what
     * the app sent. A paid question answers the order to pay; the answer state of a detail is "0" answered,
     * "1" answered but paid and not seen by this user, "2" not answered, "3" waiting for this user's answer,
     * "4" denied.
     */
    private void serveAsk(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "serverStatus.json":
                send(exchange, 200, ok + "{\"open\":" + askAnswerers.containsKey(query.get("answererId")) + "}}");
                return;
            case "answerer.json": {
                AskAnswerer a = askAnswerers.get(query.get("answererId"));
                if (a == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"答主不存在\"}");
                } else {
                    send(exchange, 200, ok + askAnswererJson(a) + "}");
                }
                return;
            }
            case "answerers.json": {
                int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
                int size = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "20")));
                String group = query.get("groupId");
                boolean freeOnly = "true".equals(query.get("freeOnly"));
                List<AskAnswerer> all = new ArrayList<>();
                synchronized (askAnswerers) {
                    for (AskAnswerer a : askAnswerers.values()) {
                        if ((group == null || group.isEmpty() || group.equals(a.groupId)) && (!freeOnly || "0".equals(a.price))) {
                            all.add(a);
                        }
                    }
                }
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.append(list.length() == 0 ? "" : ",").append(askAnswererJson(all.get(i)));
                }
                send(exchange, 200, ok + "{\"total\":" + all.size() + ",\"list\":[" + list + "]}}");
                return;
            }
            case "submitQuestion.json": {
                AskAnswerer a = askAnswerers.get(form.get("answererId"));
                String content = form.get("content");
                if (a == null || content == null || content.trim().isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"问题不完整\"}");
                    return;
                }
                String id = String.valueOf(askQuestions.size() + 1);
                String price = form.get("price");
                askQuestions.put(id, new AskQuestion(id, a.id, user, content, form.get("scale"), form.get("stocks"),
                        price == null || price.isEmpty() ? "0" : price));
                String order = price == null || price.isEmpty() ? "" : "ask-" + id;
                send(exchange, 200, ok + "{\"questionId\":" + quote(id) + ",\"orderInfo\":" + quote(order) + "}}");
                return;
            }
            case "questionDetail.json": {
                AskQuestion q = askQuestions.get(query.get("questionId"));
                if (q == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"问题不存在\"}");
                    return;
                }
                AskAnswerer a = askAnswerers.get(q.answererId);
                boolean paidForOthers = !"0".equals(q.price) && !user.equals(q.askerId) && !user.equals(q.answererId);
                String state = q.denied ? "4" : q.answer != null ? (paidForOthers ? "1" : "0") : user.equals(q.answererId) ? "3" : "2";
                StringBuilder json = new StringBuilder("{\"answerState\":" + quote(state)
                        + ",\"question\":{\"questionId\":" + quote(q.id) + ",\"answererId\":" + quote(q.answererId)
                        + ",\"answererName\":" + quote(a == null ? "" : a.nickname) + ",\"questionerId\":" + quote(q.askerId)
                        + ",\"price\":" + quote(q.price) + ",\"originalPrice\":" + quote(q.price)
                        + ",\"content\":" + quote(q.content) + ",\"investmentScale\":" + quote(q.scale)
                        + ",\"stocks\":" + (q.stocks == null || q.stocks.isEmpty() ? "[]" : q.stocks) + "}");
                if (q.answer != null) {
                    json.append(",\"answer\":{\"answerId\":").append(quote(q.id)).append(",\"content\":")
                            .append(quote("1".equals(state) ? "" : q.answer)).append(",\"textLength\":").append(q.answer.length())
                            .append(",\"praised\":").append(q.praisedBy.contains(user))
                            .append(",\"praiseCount\":").append(q.praisedBy.size()).append("}");
                }
                send(exchange, 200, ok + json + "}}");
                return;
            }
            case "replyQuestion.json": {
                AskQuestion q = askQuestions.get(form.get("questionId"));
                if (q == null || !user.equals(q.answererId)) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"不能回答\"}");
                    return;
                }
                q.answer = form.get("content");
                send(exchange, 200, ok + "{}}");
                return;
            }
            case "denyAnswer.json": {
                AskQuestion q = askQuestions.get(form.get("questionId"));
                if (q == null || !user.equals(q.answererId)) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"不能拒绝\"}");
                    return;
                }
                q.denied = true;
                send(exchange, 200, ok + "{}}");
                return;
            }
            case "praise.json":
            case "cancelPraise.json": {
                AskQuestion q = askQuestions.get(form.get("answerId"));
                if (q == null || q.answer == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"回答不存在\"}");
                    return;
                }
                if (name.equals("praise.json")) {
                    q.praisedBy.add(user);
                } else {
                    q.praisedBy.remove(user);
                }
                send(exchange, 200, ok + "{\"praiseCount\":" + q.praisedBy.size() + "}}");
                return;
            }
            case "myQuestions.json":
            case "myAnswers.json": {
                boolean mine = name.equals("myQuestions.json");
                StringBuilder list = new StringBuilder();
                int total = 0;
                for (AskQuestion q : getAskQuestions()) {
                    if (user.equals(mine ? q.askerId : q.answererId)) {
                        total++;
                        String state = q.denied ? "4" : q.answer != null ? "5" : "2";
                        list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(q.id))
                                .append(",\"content\":").append(quote(q.content)).append(",\"state\":").append(quote(state)).append("}");
                    }
                }
                send(exchange, 200, ok + "{\"total\":" + total + ",\"list\":[" + list + "]}}");
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint ask/" + name) + "}");
        }
    }

    /** Research products recommended under articles (seeded by the tests): product name -> {image, link} promotions. */
    private final Map<String, List<String[]>> researchPromotions = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());

    public void addResearchPromotion(String productName, String imageUrl, String linkUrl) {
        synchronized (researchPromotions) {
            List<String[]> infos = researchPromotions.get(productName);
            if (infos == null) {
                infos = new ArrayList<>();
                researchPromotions.put(productName, infos);
            }
            infos.add(new String[]{imageUrl, linkUrl});
        }
    }

    /**
     * A commodity of the price monitor (seeded by a test): its price and its gains over 1, 5 and 20 days.
     */
    public static class MonitorCommodity {
        public final String id;
        public final String name;
        public final String code;
        public final String price;
        public final double[] gains;

        public MonitorCommodity(String id, String name, String code, String price, double oneDay, double fiveDays, double twentyDays) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.price = price;
            this.gains = new double[]{oneDay, fiveDays, twentyDays};
        }
    }

    private final List<MonitorCommodity> monitorCommodities = Collections.synchronizedList(new ArrayList<MonitorCommodity>());
    private final List<String[]> priceRiseNews = Collections.synchronizedList(new ArrayList<String[]>());
    private final java.util.Set<String> newsSubscribers = Collections.synchronizedSet(new java.util.HashSet<String>());

    public void addMonitorCommodity(String id, String name, String code, String price, double oneDay, double fiveDays, double twentyDays) {
        monitorCommodities.add(new MonitorCommodity(id, name, code, price, oneDay, fiveDays, twentyDays));
    }

    public void addPriceRiseNews(String content, String time) {
        priceRiseNews.add(new String[]{content, time});
    }

    public boolean isNewsSubscriber(String uid) {
        return newsSubscribers.contains(uid == null ? "" : uid);
    }

    /** The commodities by falling gain over the days of the index (0: 1 day, 1: 5 days, 2: 20 days). */
    private List<MonitorCommodity> commoditiesByGain(final int index) {
        List<MonitorCommodity> sorted;
        synchronized (monitorCommodities) {
            sorted = new ArrayList<>(monitorCommodities);
        }
        sorted.sort((a, b) -> Double.compare(b.gains[index], a.gains[index]));
        return sorted;
    }

    private static String commodityJson(MonitorCommodity c, int index) {
        return "{\"productId\":" + quote(c.id) + ",\"productName\":" + quote(c.name) + ",\"productCode\":" + quote(c.code)
                + ",\"currentPrice\":" + quote(c.price) + ",\"priceRatio\":" + quote(String.format(java.util.Locale.US, "%.4f", c.gains[index])) + "}";
    }

    private String commodityList(List<MonitorCommodity> list, int index, int from, int to) {
        StringBuilder b = new StringBuilder("[");
        for (int i = from; i < Math.min(to, list.size()); i++) {
            b.append(i == from ? "" : ",").append(commodityJson(list.get(i), index));
        }
        return b.append(']').toString();
    }

    /**
     * The research tools ({@code research/*.json}): the commodity price monitor from the seeded commodities and
     * news, the news subscription of each user as the app sets it.
     */
    private void serveResearch(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "monitorInfo.json": {
                StringBuilder news = new StringBuilder("[");
                synchronized (priceRiseNews) {
                    for (int i = 0; i < priceRiseNews.size(); i++) {
                        news.append(i == 0 ? "" : ",").append("{\"newsContent\":").append(quote(priceRiseNews.get(i)[0]))
                                .append(",\"newsTime\":").append(quote(priceRiseNews.get(i)[1])).append("}");
                    }
                }
                news.append(']');
                send(exchange, 200, ok + "{\"priceRiseNews\":{\"collectFlag\":" + newsSubscribers.contains(user)
                        + ",\"newsList\":" + news + "},\"optimalStrategy\":[]"
                        + ",\"oneDayInfo\":" + commodityList(commoditiesByGain(0), 0, 0, 3)
                        + ",\"fiveDayInfo\":" + commodityList(commoditiesByGain(1), 1, 0, 3)
                        + ",\"twentyDayInfo\":" + commodityList(commoditiesByGain(2), 2, 0, 3) + "}}");
                return;
            }
            case "monitorPriceList.json": {
                String type = query.getOrDefault("gainsType", "1");
                int index = "5".equals(type) ? 1 : "20".equals(type) ? 2 : 0;
                int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
                send(exchange, 200, ok + "{\"updateTime\":\"\",\"monitorPriceInfoList\":"
                        + commodityList(commoditiesByGain(index), index, (page - 1) * 20, page * 20) + "}}");
                return;
            }
            case "trialArticles.json":
            case "latestArticles.json": {
                List<String[]> store = name.equals("trialArticles.json") ? trialArticles : latestArticles;
                StringBuilder list = new StringBuilder("[");
                synchronized (store) {
                    for (String[] a : store) {
                        if (a[0].equals(query.getOrDefault("articleType", ""))) {
                            list.append(list.length() == 1 ? "" : ",").append("{\"articleId\":").append(quote(a[1]))
                                    .append(",\"title\":").append(quote(a[2])).append(",\"time\":").append(quote(a[3])).append('}');
                        }
                    }
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "reportDetail.json": {
                String[] report = reports.get(query.getOrDefault("reportId", ""));
                if (report == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no report\",\"data\":null}");
                } else {
                    send(exchange, 200, ok + "{\"reportId\":" + quote(report[0]) + ",\"stockCode\":" + quote(report[1])
                            + ",\"stockNo\":" + quote(report[1]) + ",\"stockName\":" + quote(report[2])
                            + ",\"buyDate\":" + quote(report[3]) + ",\"recommendReason\":" + quote(report[4]) + "}}");
                }
                return;
            }
            case "subscribeNews.json":
                if ("true".equals(form.get("subscribe"))) {
                    newsSubscribers.add(user);
                } else {
                    newsSubscribers.remove(user);
                }
                send(exchange, 200, ok + "{\"collectFlag\":" + newsSubscribers.contains(user) + "}}");
                return;
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint research/" + name) + "}");
        }
    }

    /** Articles of research packets that can be read before buying (seeded by the tests): {article type, id, title, time}. */
    private final List<String[]> trialArticles = Collections.synchronizedList(new ArrayList<String[]>());

    public void addTrialArticle(String articleType, String articleId, String title, String time) {
        trialArticles.add(new String[]{articleType, articleId, title, time});
    }

    /** The newest articles of research packets (seeded by the tests), same shape as the trial articles. */
    private final List<String[]> latestArticles = Collections.synchronizedList(new ArrayList<String[]>());

    public void addLatestArticle(String articleType, String articleId, String title, String time) {
        latestArticles.add(new String[]{articleType, articleId, title, time});
    }

    /** Big-data research reports (seeded by the tests) by id: {id, stock code, stock name, buy date, reason}. */
    private final Map<String, String[]> reports = new java.util.concurrent.ConcurrentHashMap<>();

    public void addReport(String reportId, String stockCode, String stockName, String buyDate, String reason) {
        reports.put(reportId, new String[]{reportId, stockCode, stockName, buyDate, reason});
    }
}
