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
 * <li>{@code v450/appGetPacketPay.json} (articleId) of a seeded research product: the ways to buy it, as
 * ArticleParser.parsePurchaseTypes reads them (the product alone; its checkout is the goods of type "1" under its id).</li>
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
        } else if (name.equals("v450/appGetPacketPay.json") && sells(form.get("articleId"))) {
            // the ways to buy a research product: the product alone (no packages here), under its service name
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"packetPayFlag\":false,\"renew\":\"false\","
                    + "\"packetPayList\":[],\"welfare\":[],\"welfareCoupon\":[],\"productName\":" + quote(researchProducts.get(form.get("articleId"))[0]) + "}}");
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
     * One answerer of the Q&amp;A (seeded by a test, with the id of the user who answers); price "0" answers for
     * free. The service page ({@code ask/saveAnswerer.json}) sets whether the service is on, the price, paid
     * ("0") or free ("1"), the introduction and the chosen tags; free question cards are seeded.
     */
    public static class AskAnswerer {
        public final String id;
        public final String nickname;
        public final String groupId;
        public volatile String price;
        public volatile String region;
        public volatile boolean serviceOn = true;
        public volatile String introduction = "";
        /** The labels of the tags the answerer chose, comma separated. */
        public volatile String tags = "";
        /** Free question cards left, and the users who took one (each holds it until asking with it). */
        public volatile int freeCards;
        public final java.util.Set<String> cardHolders = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

        public AskAnswerer(String id, String nickname, String price, String groupId) {
            this.id = id;
            this.nickname = nickname;
            this.price = price;
            this.region = "0".equals(price) ? "1" : "0";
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
        public final String time;
        public String answer;
        public String answerTime;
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
            this.time = now();
        }
    }

    private final Map<String, AskAnswerer> askAnswerers = Collections.synchronizedMap(new LinkedHashMap<String, AskAnswerer>());
    private final Map<String, AskQuestion> askQuestions = Collections.synchronizedMap(new LinkedHashMap<String, AskQuestion>());
    /** Answerer groups (seeded): id -> name. */
    private final Map<String, String> askGroups = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The tags an answerer may choose for the service page (seeded): label -> caption. */
    private final Map<String, String> askTags = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public void addAskAnswerer(String id, String nickname, String price, String groupId) {
        askAnswerers.put(id, new AskAnswerer(id, nickname, price, groupId));
    }

    public AskAnswerer getAskAnswerer(String id) {
        return askAnswerers.get(id);
    }

    public void addAskGroup(String id, String name) {
        askGroups.put(id, name);
    }

    public void addAskTag(String label, String caption) {
        askTags.put(label, caption);
    }

    public void setAskFreeCards(String answererId, int count) {
        askAnswerers.get(answererId).freeCards = count;
    }

    public AskQuestion getAskQuestion(String id) {
        return askQuestions.get(id);
    }

    public List<AskQuestion> getAskQuestions() {
        synchronized (askQuestions) {
            return new ArrayList<>(askQuestions.values());
        }
    }

    /** Whether the user paid to see the answer of the question (a paid order of its goods, type "15"). */
    private boolean paidToSee(String user, AskQuestion q) {
        for (LoginRoutes.PayOrder order : server.login.getPayOrders()) {
            if (order.paid && order.uid.equals(user) && order.goods != null && "15".equals(order.goods.productType)
                    && order.goods.goodsId.equals(q.id)) {
                return true;
            }
        }
        return false;
    }

    private int paidCount(AskQuestion q) {
        int n = 0;
        for (LoginRoutes.PayOrder order : server.login.getPayOrders()) {
            n += order.paid && order.goods != null && "15".equals(order.goods.productType) && order.goods.goodsId.equals(q.id) ? 1 : 0;
        }
        return n;
    }

    private int answeredCount(String answererId) {
        int n = 0;
        for (AskQuestion q : getAskQuestions()) {
            n += q.answererId.equals(answererId) && q.answer != null ? 1 : 0;
        }
        return n;
    }

    private int praiseCount(String answererId) {
        int n = 0;
        for (AskQuestion q : getAskQuestions()) {
            n += q.answererId.equals(answererId) ? q.praisedBy.size() : 0;
        }
        return n;
    }

    /**
     * An answerer as AskManager reads it, in the fields the app reuses: title = answers, introduction = praises,
     * company = income, industry = the answerer's introduction, headline = fans, area = price, region "0" paid /
     * "1" free (free for a user who holds one of the answerer's free cards), favorite = service on, phone/email =
     * the lowest and highest price, answerImages = the tags (all of them, with the chosen ones shared, for the
     * answerer; the chosen ones for others).
     */
    private String askAnswererJson(AskAnswerer a, String user) {
        boolean card = a.cardHolders.contains(user);
        java.util.Set<String> fans = new java.util.HashSet<>();
        synchronized (server.follows) {
            for (Map.Entry<String, java.util.Set<String>> f : server.follows.entrySet()) {
                if (f.getValue().contains(a.id)) {
                    fans.add(f.getKey());
                }
            }
        }
        int income = 0;
        for (AskQuestion q : getAskQuestions()) {
            if (q.answererId.equals(a.id) && q.answer != null) {
                income += new java.math.BigDecimal(q.price).intValue() * (1 + paidCount(q));
            }
        }
        StringBuilder tags = new StringBuilder();
        java.util.List<String> chosen = java.util.Arrays.asList(a.tags.split(","));
        synchronized (askTags) {
            for (Map.Entry<String, String> t : askTags.entrySet()) {
                boolean shared = chosen.contains(t.getKey());
                if (shared || a.id.equals(user)) {
                    tags.append(tags.length() == 0 ? "" : ",").append("{\"label\":").append(quote(t.getKey()))
                            .append(",\"caption\":").append(quote(t.getValue())).append(",\"shared\":").append(shared).append('}');
                }
            }
        }
        return "{\"answererId\":" + quote(a.id) + ",\"nickname\":" + quote(a.nickname) + ",\"price\":" + quote(a.price)
                + ",\"area\":" + quote(card ? "0" : a.price) + ",\"region\":" + quote(card ? "1" : a.region)
                + ",\"favorite\":" + a.serviceOn + ",\"industry\":" + quote(a.introduction)
                + ",\"title\":" + quote(String.valueOf(answeredCount(a.id))) + ",\"introduction\":" + quote(String.valueOf(praiseCount(a.id)))
                + ",\"company\":" + quote(String.valueOf(income)) + ",\"headline\":" + quote(String.valueOf(fans.size()))
                + ",\"answerCount\":" + answeredCount(a.id) + ",\"phone\":\"1\",\"email\":\"500\""
                + ",\"availableCount\":" + a.freeCards + ",\"answerImages\":[" + tags + "]}";
    }

    /** The stocks of a question as the app sent them, with the holding state (relateType) and cost as status and price. */
    private static String questionStocks(AskQuestion q, boolean namesOnly) {
        org.json.JSONArray out = new org.json.JSONArray();
        try {
            org.json.JSONArray in = new org.json.JSONArray(q.stocks == null || q.stocks.isEmpty() ? "[]" : q.stocks);
            for (int i = 0; i < in.length(); i++) {
                org.json.JSONObject s = in.getJSONObject(i);
                if (namesOnly) {
                    out.put(s.optString("stockName"));
                } else {
                    out.put(new org.json.JSONObject().put("name", s.optString("stockName")).put("code", s.optString("stockCode"))
                            .put("stockName", s.optString("stockName")).put("stockCode", s.optString("stockCode"))
                            .put("relateType", s.optString("relateType")).put("status", s.optString("relateType"))
                            .put("position", s.optString("position")).put("price", s.optString("cost")));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** The answered questions, newest first. */
    private List<AskQuestion> answeredQuestions() {
        List<AskQuestion> answered = new ArrayList<>();
        for (AskQuestion q : getAskQuestions()) {
            if (q.answer != null && !q.denied) {
                answered.add(0, q);
            }
        }
        return answered;
    }

    /** A question as QuestionAndAnswer reads it (hot questions, the related question). */
    private String questionAndAnswerJson(AskQuestion q) {
        AskAnswerer a = askAnswerers.get(q.answererId);
        return "{\"questionId\":" + quote(q.id) + ",\"title\":" + quote(q.content) + ",\"content\":" + quote(q.content)
                + ",\"answererName\":" + quote(a == null ? "" : a.nickname) + ",\"time\":" + quote(q.answerTime)
                + ",\"price\":" + quote(q.price) + ",\"stocks\":" + questionStocks(q, true) + "}";
    }

    private static int intOf(Map<String, String> query, String key, int fallback) {
        try {
            return Integer.parseInt(query.getOrDefault(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Questions and answers ({@code ask/*.json}): answerers, their groups, tags and free cards from the seed,
     * questions, answers, denials, praise, payments to see, free cards taken and the service settings from what
     * the app sent. A paid question answers the order to pay (paid through {@code pay/}); the answer state of a
     * detail is "0" answered, "1" answered but paid and not seen by this user, "2" not answered, "3" waiting for
     * this user's answer, "4" denied; in the lists of mine, "2" answered, "4" denied, "1" waiting.
     */
    private void serveAsk(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "serverStatus.json": {
                AskAnswerer a = askAnswerers.get(query.get("answererId"));
                send(exchange, 200, ok + "{\"open\":" + (a != null && a.serviceOn) + "}}");
                return;
            }
            case "askEnabled.json": {
                // a studio's ask button: whether its owner (the "question" the studio room sends) answers questions
                AskAnswerer a = askAnswerers.get(query.get("question"));
                send(exchange, 200, ok + "{\"enabled\":" + (a != null && a.serviceOn) + "}}");
                return;
            }
            case "answerer.json": {
                AskAnswerer a = askAnswerers.get(query.get("answererId"));
                if (a == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"答主不存在\"}");
                } else {
                    send(exchange, 200, ok + askAnswererJson(a, user) + "}");
                }
                return;
            }
            case "saveAnswerer.json": {
                AskAnswerer a = askAnswerers.get(form.get("answererId"));
                if (a == null || !a.id.equals(user)) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"不能修改\"}");
                    return;
                }
                a.serviceOn = "true".equals(form.get("favorite"));
                a.introduction = form.getOrDefault("industry", "");
                a.region = "1".equals(form.get("region")) ? "1" : "0";
                a.price = "1".equals(a.region) ? "0" : form.getOrDefault("area", a.price);
                a.tags = form.getOrDefault("city", "");
                send(exchange, 200, ok + "{}}");
                return;
            }
            case "answerers.json":
            case "recommendedAnswerers.json":
            case "limitFreeAnswerers.json": {
                int page = Math.max(1, intOf(query, "page", 1));
                int size = Math.max(1, intOf(query, "pageSize", 20));
                String group = query.get("groupId");
                boolean freeOnly = "true".equals(query.get("freeOnly"));
                List<AskAnswerer> all = new ArrayList<>();
                synchronized (askAnswerers) {
                    for (AskAnswerer a : askAnswerers.values()) {
                        if (a.serviceOn && (group == null || group.isEmpty() || group.equals(a.groupId))
                                && (!freeOnly || "0".equals(a.price)) && (!name.startsWith("limitFree") || a.freeCards > 0)) {
                            all.add(a);
                        }
                    }
                }
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    list.append(list.length() == 0 ? "" : ",").append(askAnswererJson(all.get(i), ""));
                }
                send(exchange, 200, ok + "{\"total\":" + all.size() + ",\"list\":[" + list + "]}}");
                return;
            }
            case "answererGroups.json": {
                StringBuilder list = new StringBuilder();
                synchronized (askGroups) {
                    for (Map.Entry<String, String> g : askGroups.entrySet()) {
                        int n = 0;
                        synchronized (askAnswerers) {
                            for (AskAnswerer a : askAnswerers.values()) {
                                n += g.getKey().equals(a.groupId) ? 1 : 0;
                            }
                        }
                        list.append(list.length() == 0 ? "" : ",").append("{\"groupId\":").append(quote(g.getKey()))
                                .append(",\"name\":").append(quote(g.getValue())).append(",\"answererNumber\":").append(quote(String.valueOf(n))).append('}');
                    }
                }
                send(exchange, 200, ok + "{\"list\":[" + list + "]}}");
                return;
            }
            case "freeCardStatus.json": {
                boolean available = false;
                synchronized (askAnswerers) {
                    for (AskAnswerer a : askAnswerers.values()) {
                        available |= a.freeCards > 0;
                    }
                }
                send(exchange, 200, ok + "{\"available\":" + available + "}}");
                return;
            }
            case "freeCardInfo.json": {
                AskAnswerer a = askAnswerers.get(query.get("answererId"));
                boolean offered = a != null && (a.freeCards > 0 || a.cardHolders.contains(user));
                send(exchange, 200, ok + "{\"enabled\":" + offered + ",\"usedUp\":" + (a != null && a.cardHolders.contains(user))
                        + ",\"count\":" + (a == null ? 0 : a.freeCards) + "}}");
                return;
            }
            case "receiveFreeCard.json": {
                AskAnswerer a = askAnswerers.get(form.get("answererId"));
                int status;
                synchronized (this) {
                    status = a == null || a.freeCards <= 0 ? 3 : a.id.equals(user) ? 4 : a.cardHolders.contains(user) ? 1 : 0;
                    if (status == 0) {
                        a.freeCards--;
                        a.cardHolders.add(user);
                    }
                }
                send(exchange, 200, ok + "{\"status\":" + status + ",\"availableCount\":" + (a == null ? 0 : a.freeCards) + "}}");
                return;
            }
            case "freeQuestionCards.json": {
                StringBuilder cards = new StringBuilder();
                synchronized (askAnswerers) {
                    for (AskAnswerer a : askAnswerers.values()) {
                        if (a.freeCards > 0 || a.cardHolders.contains(user)) {
                            cards.append(cards.length() == 0 ? "" : ",").append("{\"answererId\":").append(quote(a.id))
                                    .append(",\"nickname\":").append(quote(a.nickname)).append(",\"title\":").append(quote(a.introduction))
                                    .append(",\"questionCount\":").append(answeredCount(a.id)).append(",\"likeCount\":").append(praiseCount(a.id))
                                    .append(",\"area\":").append(quote(a.price)).append(",\"region\":").append(quote(a.region))
                                    .append(",\"received\":").append(a.cardHolders.contains(user))
                                    .append(",\"availableCount\":").append(a.freeCards).append('}');
                        }
                    }
                }
                send(exchange, 200, ok + "{\"cards\":[" + cards + "]}}");
                return;
            }
            case "submitQuestion.json": {
                AskAnswerer a = askAnswerers.get(form.get("answererId"));
                String content = form.get("content");
                if (a == null || content == null || content.trim().isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"问题不完整\"}");
                    return;
                }
                String price = form.get("price");
                boolean free = price == null || price.isEmpty() || new java.math.BigDecimal(price).signum() == 0;
                if (free && !"0".equals(a.price) && !a.cardHolders.remove(user)) {
                    send(exchange, 200, "{\"success\":false,\"code\":402,\"msg\":\"请付费提问\"}");
                    return;
                }
                String id;
                synchronized (askQuestions) {
                    id = String.valueOf(askQuestions.size() + 1);
                    askQuestions.put(id, new AskQuestion(id, a.id, user, content, form.get("scale"), form.get("stocks"), free ? "0" : price));
                }
                String order = free ? "" : "ask-" + id;
                if (!free) {
                    // the asking is paid through checkout (pay/*.json) as goods of type "14" named by the order token
                    server.login.addGoods("14", order, "提问", content, price);
                }
                send(exchange, 200, ok + "{\"questionId\":" + quote(id) + ",\"orderInfo\":" + quote(order) + "}}");
                return;
            }
            case "questions.json": {
                List<AskQuestion> answered = answeredQuestions();
                int page = Math.max(1, intOf(query, "page", 1));
                int size = Math.max(1, intOf(query, "pageSize", 20));
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * size; i < Math.min(answered.size(), page * size); i++) {
                    AskQuestion q = answered.get(i);
                    AskAnswerer a = askAnswerers.get(q.answererId);
                    list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(q.id).append(",\"content\":").append(quote(q.content))
                            .append(",\"answerTime\":").append(quote(q.answerTime)).append(",\"answererId\":").append(quote(q.answererId))
                            .append(",\"answererName\":").append(quote(a == null ? "" : a.nickname)).append(",\"answerCount\":").append(q.answer.length())
                            .append(",\"priceType\":").append("0".equals(q.price) ? 0 : 1).append(",\"price\":").append(quote(q.price))
                            .append(",\"stocks\":").append(questionStocks(q, false)).append('}');
                }
                send(exchange, 200, ok + "{\"total\":" + answered.size() + ",\"list\":[" + list + "]}}");
                return;
            }
            case "hotQuestions.json": {
                List<AskQuestion> answered = answeredQuestions();
                StringBuilder list = new StringBuilder();
                for (AskQuestion q : answered) {
                    list.append(list.length() == 0 ? "" : ",").append(questionAndAnswerJson(q));
                }
                send(exchange, 200, ok + "{\"firstTip\":" + quote(askAnswerers.size() + "位答主") + ",\"secondTip\":"
                        + quote(answered.size() + "个回答") + ",\"list\":[" + list + "]}}");
                return;
            }
            case "recommendedAnswer.json": {
                AskQuestion related = null;
                for (AskQuestion q : answeredQuestions()) {
                    if (related == null && !q.id.equals(query.get("questionId"))) {
                        related = q;
                    }
                }
                send(exchange, 200, ok + (related == null ? "{}" : questionAndAnswerJson(related)) + "}");
                return;
            }
            case "questionDetail.json": {
                AskQuestion q = askQuestions.get(query.get("questionId"));
                if (q == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"问题不存在\"}");
                    return;
                }
                AskAnswerer a = askAnswerers.get(q.answererId);
                boolean paidForOthers = !"0".equals(q.price) && !user.equals(q.askerId) && !user.equals(q.answererId)
                        && !paidToSee(user, q);
                String state = q.denied ? "4" : q.answer != null ? (paidForOthers ? "1" : "0") : user.equals(q.answererId) ? "3" : "2";
                java.util.Set<String> followed = server.follows.get(user);
                StringBuilder json = new StringBuilder("{\"answerState\":" + quote(state)
                        + ",\"question\":{\"questionId\":" + quote(q.id) + ",\"answererId\":" + quote(q.answererId)
                        + ",\"answererName\":" + quote(a == null ? "" : a.nickname)
                        + ",\"answererDescription\":" + quote(a == null ? "" : a.introduction)
                        + ",\"answererFollowed\":" + (followed != null && followed.contains(q.answererId))
                        + ",\"questionerId\":" + quote(q.askerId) + ",\"questionerName\":" + quote(server.userName(q.askerId))
                        + ",\"price\":" + quote(q.price) + ",\"originalPrice\":" + quote(q.price) + ",\"date\":" + quote(q.time)
                        + ",\"content\":" + quote(q.content) + ",\"investmentScale\":" + quote(q.scale)
                        + ",\"stocks\":" + questionStocks(q, false) + "}");
                if (q.answer != null) {
                    json.append(",\"answer\":{\"answerId\":").append(quote(q.id)).append(",\"content\":")
                            .append(quote("1".equals(state) ? "" : q.answer)).append(",\"textLength\":").append(q.answer.length())
                            .append(",\"answerTime\":").append(quote(q.answerTime)).append(",\"seeCount\":").append(paidCount(q))
                            .append(",\"praised\":").append(q.praisedBy.contains(user))
                            .append(",\"praiseCount\":").append(q.praisedBy.size()).append("}");
                }
                send(exchange, 200, ok + json + "}}");
                return;
            }
            case "replyQuestion.json": {
                AskQuestion q = askQuestions.get(form.get("questionId"));
                if (q == null || !user.equals(q.answererId) || q.answer != null || q.denied) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"不能回答\"}");
                    return;
                }
                q.answer = form.get("content");
                q.answerTime = now();
                if (!"0".equals(q.price)) {
                    // others pay to see a paid question's answer through checkout, as goods of type "15" named by its id
                    server.login.addGoods("15", q.id, "回答", q.content, q.price);
                }
                send(exchange, 200, ok + "{}}");
                return;
            }
            case "denyAnswer.json": {
                AskQuestion q = askQuestions.get(form.get("questionId"));
                if (q == null || !user.equals(q.answererId) || q.answer != null) {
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
                        String state = q.denied ? "4" : q.answer != null ? "2" : "1";
                        list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(q.id))
                                .append(",\"content\":").append(quote(q.content)).append(",\"state\":").append(quote(state))
                                .append(",\"time\":").append(quote(q.time)).append("}");
                    }
                }
                send(exchange, 200, ok + "{\"total\":" + total + ",\"list\":[" + list + "]}}");
                return;
            }
            case "answerAccess.json":
                send(exchange, 200, ok + "{\"access\":" + askAnswerers.containsKey(user) + "}}");
                return;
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
     * A commodity of the price monitor (seeded by a test): its price and its gains over 1, 5 and 20 days, the best
     * short and mid term stocks of its strategies with their win ratios (none until seeded), its related stocks and
     * its price points.
     */
    public static class MonitorCommodity {
        public final String id;
        public final String name;
        public final String code;
        public final String price;
        public final double[] gains;
        /** {stock name, win ratio} of the short and the mid term strategy. */
        public final String[] shortStrategy = {"", ""};
        public final String[] midStrategy = {"", ""};
        /** {stock code, stock name, revenue ratio, 1-day, 5-day, 20-day increase}. */
        public final List<String[]> stocks = Collections.synchronizedList(new ArrayList<String[]>());
        /** {time, price}. */
        public final List<String[]> points = Collections.synchronizedList(new ArrayList<String[]>());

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
    /** The best strategies of the monitor (seeded): {name, flag, stock name, stock code, hold days, win ratio, yield, url}. */
    private final List<String[]> monitorStrategies = Collections.synchronizedList(new ArrayList<String[]>());

    public MonitorCommodity addMonitorCommodity(String id, String name, String code, String price, double oneDay, double fiveDays, double twentyDays) {
        MonitorCommodity commodity = new MonitorCommodity(id, name, code, price, oneDay, fiveDays, twentyDays);
        monitorCommodities.add(commodity);
        return commodity;
    }

    public void addMonitorStrategy(String name, String stockName, String stockCode, String holdDays, String winRatio, String yield, String url) {
        monitorStrategies.add(new String[]{name, "1", stockName, stockCode, holdDays, winRatio, yield, url});
    }

    /** Price-rise news, newest first by time ("yyyy-MM-dd HH:mm"). */
    public void addPriceRiseNews(String content, String time) {
        synchronized (priceRiseNews) {
            priceRiseNews.add(new String[]{content, time});
            priceRiseNews.sort((a, b) -> b[1].compareTo(a[1]));
        }
    }

    public boolean isNewsSubscriber(String uid) {
        return newsSubscribers.contains(uid == null ? "" : uid);
    }

    public MonitorCommodity getMonitorCommodity(String id) {
        return commodity(id);
    }

    private MonitorCommodity commodity(String id) {
        synchronized (monitorCommodities) {
            for (MonitorCommodity c : monitorCommodities) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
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

    private static String ratio(double value) {
        return String.format(java.util.Locale.US, "%.2f", value * 100);
    }

    private static String commodityJson(MonitorCommodity c, int index) {
        return "{\"productId\":" + quote(c.id) + ",\"productName\":" + quote(c.name) + ",\"productCode\":" + quote(c.code)
                + ",\"currentPrice\":" + quote(c.price) + ",\"priceRatio\":" + quote(ratio(c.gains[index]))
                + ",\"shortStrategy\":{\"stockName\":" + quote(c.shortStrategy[0]) + ",\"winRatio\":" + quote(c.shortStrategy[1]) + "}"
                + ",\"midStrategy\":{\"stockName\":" + quote(c.midStrategy[0]) + ",\"winRatio\":" + quote(c.midStrategy[1]) + "}}";
    }

    private String commodityList(List<MonitorCommodity> list, int index, int from, int to) {
        StringBuilder b = new StringBuilder("[");
        for (int i = from; i < Math.min(to, list.size()); i++) {
            b.append(i == from ? "" : ",").append(commodityJson(list.get(i), index));
        }
        return b.append(']').toString();
    }

    /** Entries of the research society (seeded): {type, title, article id, stock code, stock name, yield}. */
    private final List<String[]> societyItems = Collections.synchronizedList(new ArrayList<String[]>());

    public void addResearchSocietyItem(String type, String title, String articleId, String stockCode, String stockName, String yield) {
        societyItems.add(new String[]{type, title, articleId, stockCode, stockName, yield});
    }

    /**
     * Answers of listed companies' board secretaries (seeded), in order: {source id, stock no, stock name, question,
     * answer, time, category, level ("1" weak, "2" middle, "3" strong)}.
     */
    private final List<String[]> secretaryAsks = Collections.synchronizedList(new ArrayList<String[]>());

    public void addSecretaryAsk(String sourceId, String stockNo, String stockName, String category, String level,
                                String question, String answer, String time) {
        secretaryAsks.add(new String[]{sourceId, stockNo, stockName, question, answer, time, category, level});
    }

    /**
     * A stock picked by a research product (seeded): the breakthrough selection ("breakthrough") or the big-data
     * report ("bigdata"); the picks of a product's latest date are its current pool.
     */
    public static class ResearchPick {
        public final String product;
        public final String reportId;
        public final String code;
        public final String name;
        public final String buyDate;
        public final String openPrice;
        public final String currentPrice;
        public final String reason;

        ResearchPick(String product, String reportId, String code, String name, String buyDate, String openPrice,
                     String currentPrice, String reason) {
            this.product = product;
            this.reportId = reportId;
            this.code = code;
            this.name = name;
            this.buyDate = buyDate;
            this.openPrice = openPrice;
            this.currentPrice = currentPrice;
            this.reason = reason;
        }

        /** The gain since the pick in percent, two decimals. */
        String yield() {
            java.math.BigDecimal open = new java.math.BigDecimal(openPrice);
            return new java.math.BigDecimal(currentPrice).subtract(open).multiply(java.math.BigDecimal.valueOf(100))
                    .divide(open, 2, java.math.RoundingMode.HALF_UP).toPlainString();
        }
    }

    private final List<ResearchPick> picks = Collections.synchronizedList(new ArrayList<ResearchPick>());
    /** Research products on sale (seeded): product id -> {service name, price info}. */
    private final Map<String, String[]> researchProducts = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());

    public void addResearchPick(String product, String reportId, String code, String name, String buyDate, String openPrice,
                                String currentPrice, String reason) {
        picks.add(new ResearchPick(product, reportId, code, name, buyDate, openPrice, currentPrice, reason));
    }

    /** A big-data report pick (bought at 10, now 10). */
    public void addReport(String reportId, String stockCode, String stockName, String buyDate, String reason) {
        addResearchPick("bigdata", reportId, stockCode, stockName, buyDate, "10", "10", reason);
    }

    public void addResearchProduct(String productId, String serviceName, String priceInfo) {
        researchProducts.put(productId, new String[]{serviceName, priceInfo});
    }

    /** Whether the product is a research product on sale. */
    public boolean sells(String productId) {
        return productId != null && researchProducts.containsKey(productId);
    }

    /** Whether the user has a paid order of the product (checkout is served by the login routes). */
    private boolean bought(String user, String productId) {
        for (LoginRoutes.PayOrder order : server.login.getPayOrders()) {
            if (order.paid && order.uid.equals(user) && order.goods != null && order.goods.goodsId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /** The picks of a product, grouped by date, newest date first. */
    private List<List<ResearchPick>> picksByDate(String product) {
        java.util.TreeMap<String, List<ResearchPick>> byDate = new java.util.TreeMap<>(Collections.reverseOrder());
        synchronized (picks) {
            for (ResearchPick p : picks) {
                if (p.product.equals(product)) {
                    byDate.computeIfAbsent(p.buyDate, d -> new ArrayList<ResearchPick>()).add(p);
                }
            }
        }
        return new ArrayList<>(byDate.values());
    }

    /**
     * A pick as StockListBean reads it, its total yield in percent or, for the big-data report's lists, as a
     * ratio; sold on the given date (or not, for "").
     */
    private static String pickJson(ResearchPick p, boolean ratio, String sellDate) {
        String yield = ratio ? new java.math.BigDecimal(p.yield()).movePointLeft(2).toPlainString() : p.yield();
        return "{\"reportId\":" + quote(p.reportId) + ",\"stockCode\":" + quote(p.code) + ",\"stockNo\":" + quote(p.code)
                + ",\"stockName\":" + quote(p.name) + ",\"buyDate\":" + quote(p.buyDate) + ",\"sellDate\":" + quote(sellDate)
                + ",\"openPrice\":" + quote(p.openPrice) + ",\"currentPrice\":" + quote(p.currentPrice)
                + ",\"displayCurrentValue\":\"1\",\"openFlag\":\"0\",\"recommendDesc\":" + quote(p.buyDate)
                + ",\"recommendReason\":" + quote(p.reason) + ",\"yieldToday\":\"0.00\",\"yieldTotal\":" + quote(yield) + "}";
    }

    private static String pickList(List<ResearchPick> list, boolean ratio) {
        StringBuilder b = new StringBuilder("[");
        for (ResearchPick p : list) {
            b.append(b.length() == 1 ? "" : ",").append(pickJson(p, ratio, ""));
        }
        return b.append(']').toString();
    }

    /**
     * A research product's page head: its name and price, whether the user bought it, and its stocks: for a buyer
     * the current pool; for others, of the breakthrough selection the current pool without names (a teaser), of
     * the big-data report the earlier pools, each sold when the next was picked.
     */
    private String productJson(String productId, String user) {
        String[] product = researchProducts.getOrDefault(productId, new String[]{"", ""});
        boolean bought = bought(user, productId);
        List<List<ResearchPick>> dates = picksByDate(productId);
        StringBuilder stocks = new StringBuilder("[");
        if (bought && !dates.isEmpty()) {
            stocks.append(pickList(dates.get(0), false), 1, pickList(dates.get(0), false).length() - 1);
        } else if (!dates.isEmpty() && productId.equals("breakthrough")) {
            for (ResearchPick p : dates.get(0)) {
                stocks.append(stocks.length() == 1 ? "" : ",").append("{\"stockNo\":").append(quote(p.code.substring(0, 3) + "***"))
                        .append(",\"yieldToday\":\"0.00\"}");
            }
        } else {
            for (int i = 1; i < dates.size(); i++) {
                for (ResearchPick p : dates.get(i)) {
                    stocks.append(stocks.length() == 1 ? "" : ",").append(pickJson(p, true, dates.get(i - 1).get(0).buyDate));
                }
            }
        }
        return "\"productId\":" + quote(productId) + ",\"serviceUid\":" + quote(productId) + ",\"serviceName\":" + quote(product[0])
                + ",\"priceInfo\":" + quote(product[1]) + ",\"buyFlag\":" + quote(bought ? "1" : "0")
                + ",\"statisticsDays\":" + quote(String.valueOf(dates.size())) + ",\"stockList\":" + stocks + "]";
    }

    /** Intraday packets (seeded): product id -> {service name, service time, price info, free flag}; feedbacks by packet. */
    private final Map<String, String[]> intradayPlayers = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final List<String[]> feedbacks = Collections.synchronizedList(new ArrayList<String[]>());

    public void addIntradayPlayer(String productId, String serviceName, String serviceTime, String priceInfo) {
        intradayPlayers.put(productId, new String[]{serviceName, serviceTime, priceInfo, "0"});
    }

    public void addResearchFeedback(String productId, String userId, String nickname, String description) {
        feedbacks.add(new String[]{productId, userId, nickname, description});
    }

    /**
     * The research tools ({@code research/*.json}): the research society, the board secretaries' answers, the
     * research products (breakthrough selection, big-data report, intraday packets) with their picks, history and
     * income, and the commodity price monitor, all from the seeds; whether a product was bought from the paid
     * orders; the news subscription of each user as the app sets it. Lists page as the app asks: by page, or after
     * the last item (lastSourceId, lastDate, lastTime) the app has.
     */
    private void serveResearch(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "societyHomePages.json": {
                String type = query.getOrDefault("type", "0");
                StringBuilder list = new StringBuilder("[");
                synchronized (societyItems) {
                    for (String[] i : societyItems) {
                        if ("0".equals(type) || type.equals(i[0])) {
                            list.append(list.length() == 1 ? "" : ",").append("{\"type\":").append(quote(i[0]))
                                    .append(",\"typeIcon\":\"0\",\"title\":").append(quote(i[1])).append(",\"articleId\":").append(quote(i[2]))
                                    .append(",\"stockCode\":").append(quote(i[3])).append(",\"stockName\":").append(quote(i[4]))
                                    .append(",\"yield\":").append(quote(i[5])).append(",\"previewFlag\":\"0\",\"banner\":\"\"}");
                        }
                    }
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "boardSecretaryAsks.json": {
                List<String[]> all;
                synchronized (secretaryAsks) {
                    all = new ArrayList<>(secretaryAsks);
                }
                String after = query.get("lastSourceId");
                int from = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i)[0].equals(after != null && !after.isEmpty() ? after : query.get("sourceId"))) {
                        from = after != null && !after.isEmpty() ? i + 1 : i;
                    }
                }
                StringBuilder list = new StringBuilder("[");
                for (int i = from; i < Math.min(all.size(), from + 10); i++) {
                    String[] a = all.get(i);
                    list.append(list.length() == 1 ? "" : ",").append("{\"sourceId\":").append(quote(a[0]))
                            .append(",\"stockNo\":").append(quote(a[1])).append(",\"stockName\":").append(quote(a[2]))
                            .append(",\"question\":").append(quote(a[3])).append(",\"answer\":").append(quote(a[4]))
                            .append(",\"summary\":").append(quote(a[4])).append(",\"time\":").append(quote(a[5]))
                            .append(",\"category\":").append(quote(a[6])).append(",\"level\":").append(quote(a[7])).append('}');
                }
                send(exchange, 200, ok + "{\"serviceName\":\"董秘挖金\",\"timeFlag\":\"1\",\"bgImg\":\"\",\"askInfo\":" + list + "]}}");
                return;
            }
            case "breakthroughSelection.json": {
                List<ResearchPick> all = new ArrayList<>();
                for (List<ResearchPick> date : picksByDate("breakthrough")) {
                    all.addAll(date);
                }
                double high = Double.NEGATIVE_INFINITY;
                double low = Double.POSITIVE_INFINITY;
                double sum = 0;
                // the shares (in percent) of the picks that yield at most 0, up to 10, up to 20 and more than 20 percent
                double[] shares = new double[4];
                for (ResearchPick p : all) {
                    double y = Double.parseDouble(p.yield());
                    high = Math.max(high, y);
                    low = Math.min(low, y);
                    sum += y;
                    shares[y <= 0 ? 0 : y <= 10 ? 1 : y <= 20 ? 2 : 3] += 100.0 / all.size();
                }
                StringBuilder distribution = new StringBuilder("[");
                for (double share : shares) {
                    distribution.append(distribution.length() == 1 ? "" : ",").append(String.format(java.util.Locale.US, "%.2f", share));
                }
                String yieldInfo = all.isEmpty() ? "null" : "{\"yieldHighest\":" + quote(String.format(java.util.Locale.US, "%.2f", high))
                        + ",\"yieldAvg\":" + quote(String.format(java.util.Locale.US, "%.2f", sum / all.size()))
                        + ",\"yieldLowest\":" + quote(String.format(java.util.Locale.US, "%.2f", low))
                        + ",\"stockTotal\":" + all.size() + ",\"yieldDistribution\":" + distribution + "]}";
                send(exchange, 200, ok + "{" + productJson("breakthrough", user) + ",\"yieldInfo\":" + yieldInfo + "}}");
                return;
            }
            case "breakthroughHistory.json": {
                String before = query.getOrDefault("lastDate", "");
                StringBuilder list = new StringBuilder("[");
                int n = 0;
                for (List<ResearchPick> date : picksByDate("breakthrough")) {
                    if (n < 5 && (before.isEmpty() || date.get(0).buyDate.compareTo(before) < 0)) {
                        n++;
                        StringBuilder stocks = new StringBuilder("[");
                        for (ResearchPick p : date) {
                            stocks.append(stocks.length() == 1 ? "" : ",").append("{\"stockCode\":").append(quote(p.code))
                                    .append(",\"stockName\":").append(quote(p.name)).append(",\"openPrice\":").append(quote(p.openPrice))
                                    .append(",\"yield\":").append(quote(p.yield())).append('}');
                        }
                        list.append(list.length() == 1 ? "" : ",").append("{\"date\":").append(quote(date.get(0).buyDate))
                                .append(",\"stockResearchInfoList\":").append(stocks).append("]}");
                    }
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "incomeStatistics.json": {
                List<List<ResearchPick>> dates = picksByDate("breakthrough");
                Collections.reverse(dates);
                StringBuilder all = new StringBuilder("[");
                StringBuilder top = new StringBuilder("[");
                StringBuilder index = new StringBuilder("[");
                List<ResearchPick> sofar = new ArrayList<>();
                double avg = 0;
                double best = 0;
                for (List<ResearchPick> date : dates) {
                    sofar.addAll(date);
                    double sum = 0;
                    best = Double.NEGATIVE_INFINITY;
                    for (ResearchPick p : sofar) {
                        sum += Double.parseDouble(p.yield());
                        best = Math.max(best, Double.parseDouble(p.yield()));
                    }
                    avg = sum / sofar.size();
                    String d = quote(date.get(0).buyDate);
                    all.append(all.length() == 1 ? "" : ",").append("{\"time\":").append(d).append(",\"ratio\":").append(quote(String.format(java.util.Locale.US, "%.2f", avg))).append('}');
                    top.append(top.length() == 1 ? "" : ",").append("{\"time\":").append(d).append(",\"ratio\":").append(quote(String.format(java.util.Locale.US, "%.2f", best))).append('}');
                    index.append(index.length() == 1 ? "" : ",").append("{\"time\":").append(d).append(",\"ratio\":\"0.00\"}");
                }
                sofar.sort((a, b) -> Double.compare(Double.parseDouble(b.yield()), Double.parseDouble(a.yield())));
                StringBuilder ranking = new StringBuilder("[");
                for (int i = 0; i < Math.min(10, sofar.size()); i++) {
                    ResearchPick p = sofar.get(i);
                    ranking.append(i == 0 ? "" : ",").append("{\"stockCode\":").append(quote(p.code)).append(",\"stockName\":")
                            .append(quote(p.name)).append(",\"yield\":").append(quote(p.yield())).append('}');
                }
                String period = dates.isEmpty() ? "" : dates.get(0).get(0).buyDate + "~" + dates.get(dates.size() - 1).get(0).buyDate;
                send(exchange, 200, ok + "{\"statisticPeriod\":" + quote(period)
                        + ",\"allStockYield\":" + quote(String.format(java.util.Locale.US, "%.2f", avg))
                        + ",\"topStockYield\":" + quote(String.format(java.util.Locale.US, "%.2f", dates.isEmpty() ? 0 : best))
                        + ",\"stockIndexYield\":\"0.00\",\"allStockPoint\":" + all + "],\"topStockPoint\":" + top
                        + "],\"stockIndexPoint\":" + index + "],\"monthRanking\":" + ranking + "]}}");
                return;
            }
            case "bigDataReport.json":
                send(exchange, 200, ok + "{" + productJson("bigdata", user) + ",\"introduce\":\"\",\"headerImage\":\"\"}}");
                return;
            case "reportHistory.json": {
                List<List<ResearchPick>> dates = picksByDate("bigdata");
                int page = Math.max(1, intOf(query, "page", 1));
                int size = Math.max(1, intOf(query, "pageSize", 20));
                StringBuilder list = new StringBuilder("[");
                for (int i = (page - 1) * size; i < Math.min(dates.size(), page * size); i++) {
                    list.append(list.length() == 1 ? "" : ",").append("{\"executeDate\":").append(quote(dates.get(i).get(0).buyDate))
                            .append(",\"stockList\":").append(pickList(dates.get(i), true)).append('}');
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "packetRemainDays.json":
                send(exchange, 200, ok + "{\"remainDays\":" + (bought(user, query.getOrDefault("productId", "")) ? 30 : 0) + "}}");
                return;
            case "intradayPlayer.json": {
                String[] p = intradayPlayers.get(query.getOrDefault("productId", ""));
                if (p == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"产品不存在\",\"data\":null}");
                } else {
                    send(exchange, 200, ok + "{\"serviceName\":" + quote(p[0]) + ",\"serviceTime\":" + quote(p[1])
                            + ",\"priceInfo\":" + quote(p[2]) + ",\"freeFlag\":" + quote(p[3]) + ",\"headerImage\":\"\"}}");
                }
                return;
            }
            case "feedbacks.json": {
                StringBuilder list = new StringBuilder("[");
                synchronized (feedbacks) {
                    for (String[] f : feedbacks) {
                        if (f[0].equals(query.getOrDefault("playerId", ""))) {
                            list.append(list.length() == 1 ? "" : ",").append("{\"userId\":").append(quote(f[1]))
                                    .append(",\"nikeName\":").append(quote(f[2])).append(",\"personalDescription\":").append(quote(f[3]))
                                    .append(",\"portrait\":\"\"}");
                        }
                    }
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "monitorInfo.json": {
                StringBuilder news = new StringBuilder("[");
                synchronized (priceRiseNews) {
                    for (int i = 0; i < priceRiseNews.size(); i++) {
                        news.append(i == 0 ? "" : ",").append("{\"newsContent\":").append(quote(priceRiseNews.get(i)[0]))
                                .append(",\"newsTime\":").append(quote(priceRiseNews.get(i)[1])).append("}");
                    }
                }
                news.append(']');
                StringBuilder strategies = new StringBuilder("[");
                synchronized (monitorStrategies) {
                    for (String[] s : monitorStrategies) {
                        strategies.append(strategies.length() == 1 ? "" : ",").append("{\"strategyName\":").append(quote(s[0]))
                                .append(",\"strategyFlag\":").append(quote(s[1])).append(",\"stockName\":").append(quote(s[2]))
                                .append(",\"stockCode\":").append(quote(s[3])).append(",\"holdDay\":").append(quote(s[4]))
                                .append(",\"winRatio\":").append(quote(s[5])).append(",\"yield\":").append(quote(s[6]))
                                .append(",\"url\":").append(quote(s[7])).append('}');
                    }
                }
                send(exchange, 200, ok + "{\"priceRiseNews\":{\"collectFlag\":" + newsSubscribers.contains(user)
                        + ",\"newsList\":" + news + "},\"optimalStrategy\":" + strategies + "]"
                        + ",\"oneDayInfo\":" + commodityList(commoditiesByGain(0), 0, 0, 3)
                        + ",\"fiveDayInfo\":" + commodityList(commoditiesByGain(1), 1, 0, 3)
                        + ",\"twentyDayInfo\":" + commodityList(commoditiesByGain(2), 2, 0, 3) + "}}");
                return;
            }
            case "monitorPriceList.json": {
                String type = query.getOrDefault("gainsType", "1");
                int index = "5".equals(type) ? 1 : "20".equals(type) ? 2 : 0;
                int page = Math.max(1, intOf(query, "page", 1));
                send(exchange, 200, ok + "{\"updateTime\":\"\",\"monitorPriceInfoList\":"
                        + commodityList(commoditiesByGain(index), index, (page - 1) * 20, page * 20) + "}}");
                return;
            }
            case "relatedStocks.json": {
                MonitorCommodity c = commodity(query.getOrDefault("commodityId", ""));
                List<String[]> stocks = c == null ? new ArrayList<String[]>() : new ArrayList<>(c.stocks);
                // sort 1: by revenue ratio, 2/3/4: by the 1/5/20-day increase; each falling
                final int column = Math.max(2, Math.min(5, intOf(query, "sortType", 1) + 1));
                stocks.sort((a, b) -> Double.compare(Double.parseDouble(b[column]), Double.parseDouble(a[column])));
                int page = Math.max(1, intOf(query, "page", 1));
                StringBuilder list = new StringBuilder("[");
                for (int i = (page - 1) * 20; i < Math.min(stocks.size(), page * 20); i++) {
                    String[] s = stocks.get(i);
                    list.append(list.length() == 1 ? "" : ",").append("{\"stockCode\":").append(quote(s[0]))
                            .append(",\"stockName\":").append(quote(s[1])).append(",\"revenueRatio\":").append(quote(s[2]))
                            .append(",\"dailyIncreaseOne\":").append(quote(s[3])).append(",\"dailyIncreaseFive\":").append(quote(s[4]))
                            .append(",\"dailyIncreaseTwenty\":").append(quote(s[5]));
                    // the strategy the monitor holds for the stock, if any
                    synchronized (monitorStrategies) {
                        for (String[] m : monitorStrategies) {
                            if (m[3].equals(s[0])) {
                                list.append(",\"strategyPreference\":{\"name\":").append(quote(m[0])).append(",\"url\":").append(quote(m[7])).append('}');
                                break;
                            }
                        }
                    }
                    list.append('}');
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "pointData.json": {
                MonitorCommodity c = commodity(query.getOrDefault("commodityId", ""));
                StringBuilder list = new StringBuilder("[");
                float max = 0;
                float min = 0;
                if (c != null) {
                    synchronized (c.points) {
                        for (String[] p : c.points) {
                            float price = Float.parseFloat(p[1]);
                            max = list.length() == 1 ? price : Math.max(max, price);
                            min = list.length() == 1 ? price : Math.min(min, price);
                            list.append(list.length() == 1 ? "" : ",").append("{\"time\":").append(quote(p[0]))
                                    .append(",\"price\":").append(p[1]).append(",\"ratio\":\"0\"}");
                        }
                    }
                }
                send(exchange, 200, ok + "{\"pointData\":" + list + "],\"maxPrice\":" + max + ",\"minPrice\":" + min + "}}");
                return;
            }
            case "latestMessages.json": {
                String before = query.getOrDefault("lastTime", "");
                StringBuilder list = new StringBuilder("[");
                String last = "";
                int n = 0;
                synchronized (priceRiseNews) {
                    for (String[] news : priceRiseNews) {
                        if (n < 10 && (before.isEmpty() || news[1].compareTo(before) < 0)) {
                            n++;
                            last = news[1];
                            list.append(list.length() == 1 ? "" : ",").append("{\"dateWeek\":").append(quote(news[1].substring(0, 10)))
                                    .append(",\"newsContent\":").append(quote(news[0])).append(",\"newsTime\":").append(quote(news[1])).append('}');
                        }
                    }
                }
                send(exchange, 200, ok + "{\"collectFlag\":" + newsSubscribers.contains(user) + ",\"lastTime\":" + quote(last)
                        + ",\"message_list\":" + list + "]}}");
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
                ResearchPick report = null;
                synchronized (picks) {
                    for (ResearchPick p : picks) {
                        report = p.reportId.equals(query.getOrDefault("reportId", "")) ? p : report;
                    }
                }
                if (report == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no report\",\"data\":null}");
                } else {
                    send(exchange, 200, ok + pickJson(report, false, "") + "}");
                }
                return;
            }
            case "subscribeNews.json":
                if (user.isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":401,\"msg\":\"请先登录\"}");
                    return;
                }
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
}
