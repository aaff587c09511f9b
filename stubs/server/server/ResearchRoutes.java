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
        public final java.util.Set<String> paidBy = Collections.synchronizedSet(new java.util.HashSet<String>());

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

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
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
                income += new java.math.BigDecimal(q.price).intValue() * (1 + q.paidBy.size());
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
                        && !q.paidBy.contains(user);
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
                            .append(",\"answerTime\":").append(quote(q.answerTime)).append(",\"seeCount\":").append(q.paidBy.size())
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
