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
 * Routes of the stock part (quotes, K-line, minutes, watch list, stock heroes), under the app API path:
 * <ul>
 * <li>{@code GET stock/kline.json?stock_code=&period=day|week|month&adjust=before|normal|after}: the bars the tests seeded
 * ({@link #addDailyBar}) with the stock's ex-rights applied ({@link #addExRights}), merged per week or month, as {@code "data":[{"date","open","close","high","low","volume"}]}.</li>
 * <li>{@code GET stock/minutes.json?stock_code=&period=1|5}: today's seeded minute points ({@link #addMinutePoint}) with the
 * running average price, {@code "data":{"stockType","preClose","updateTime","points":[{"time","price","volume","averagePrice"}]}}.</li>
 * <li>the watch list under {@code stock/} (see serveWatchList) and the stock-hero lists under {@code stockhero/}
 * (see stockHeroList, stockHeroDetail).</li>
 * <li>the market centre's temperature, data centre, board and stock rankings under {@code stock/} (see serveMarketCentre).</li>
 * </ul>
 */
public class StockRoutes extends Routes {

    StockRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (name.equals("stock/kline.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":"
                    + kLine(query.get("stock_code"), query.get("period"), query.get("adjust")) + "}");
        } else if (name.equals("stock/minutes.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":"
                    + minutes(query.get("stock_code"), query.get("period")) + "}");
        } else if (name.equals("stock/studioDynamics.json")) {
            // A studio's room messages (studioId) sent up to the message's time (groupId; 0: up to now), the newest count.
            List<StudioRoutes.Msg> all = new ArrayList<>(server.studio.getMessages(form.getOrDefault("studioId", "")));
            long time = (long) number(form.get("groupId"));
            int count = (int) number(form.get("count"));
            StringBuilder list = new StringBuilder();
            for (int i = all.size() - 1; i >= 0 && count > 0; i--) {
                if (time <= 0 || all.get(i).sendTime <= time) {
                    list.append(list.length() == 0 ? "" : ",").append(all.get(i).toJson());
                    count--;
                }
            }
            c.ok("[" + list + "]");
        } else if (name.equals("research/commodities.json")) {
            StringBuilder list = new StringBuilder("[");
            synchronized (stockCommodities) {
                for (String[] m : stockCommodities) {
                    if (m[0].equals(query.get("stockCode"))) {
                        list.append(list.length() > 1 ? "," : "").append("{\"productCode\":").append(quote(m[1])).append(",\"productName\":")
                                .append(quote(m[2])).append(",\"productRatio\":").append(quote(m[3])).append(",\"priceRatio\":").append(quote(m[4])).append("}");
                    }
                }
            }
            c.ok(list + "]");
        } else if (name.equals("v160/findAllTypeArticle_v160.json")) {
            // One market tab's list of a sub type (oneBar, secondBar), newest first, 20 a page.
            List<String[]> found = new ArrayList<>();
            synchronized (investmentArticles) {
                for (String[] a : investmentArticles) {
                    if (a[0].equals(form.get("oneBar")) && a[1].equals(form.get("secondBar"))) {
                        found.add(a);
                    }
                }
            }
            found.sort((a, b) -> b[6].compareTo(a[6]));
            int page = Math.max(1, (int) number(form.get("page")));
            StringBuilder list = new StringBuilder("[");
            for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++) {
                String[] a = found.get(i);
                list.append(list.length() > 1 ? "," : "").append("{\"article_id\":").append(quote(a[2])).append(",\"article_title\":")
                        .append(quote(a[3])).append(",\"article_summary\":").append(quote(a[4])).append(",\"user_name\":").append(quote(a[5]))
                        .append(",\"article_pubTime\":").append(quote(a[6])).append(",\"feedtime\":").append(quote(a[6]))
                        .append(",\"mainStock_code\":").append(quote(a[7])).append(",\"mainStock_name\":").append(quote(stockName(a[7])))
                        .append(",\"authorArticle_freeFlag\":\"1\"}");
            }
            c.ok("{\"articleList\":" + list + "]}");
        } else if (name.equals("v200/appArticleStockMore.json")) {
            // The stock viewpoints (articles that name a stock, with its yield since), newest first: free ones for
            // freeFlag "1", paid ones for "2"; after the one whose sequence id is lastTime, 20 at a time.
            List<String[]> views = new ArrayList<>();
            synchronized (stockMentions) {
                for (String[] m : stockMentions) {
                    boolean free = number(mentionPrices.get(m[1])) == 0;
                    if (free == !"2".equals(form.get("freeFlag"))) {
                        views.add(m);
                    }
                }
            }
            views.sort((a, b) -> b[5].compareTo(a[5]));
            String last = form.getOrDefault("lastTime", "");
            int start = 0;
            for (int i = 0; i < views.size() && !last.isEmpty(); i++) {
                if (views.get(i)[1].equals(last)) {
                    start = i + 1;
                }
            }
            StringBuilder list = new StringBuilder("[");
            for (int i = start; i < Math.min(views.size(), start + 20); i++) {
                String[] m = views.get(i);
                list.append(list.length() > 1 ? "," : "").append("{\"sequence_id\":").append(quote(m[1])).append(",\"id\":").append(quote(m[1]))
                        .append(",\"title\":").append(quote(m[4])).append(",\"summary\":").append(quote(m[4])).append(",\"stockCode\":")
                        .append(quote(m[0])).append(",\"stockName\":").append(quote(stockName(m[0]))).append(",\"nickname\":").append(quote(m[3]))
                        .append(",\"time\":").append(quote(m[5])).append(",\"price\":").append(quote(mentionPrices.getOrDefault(m[1], "0")))
                        .append(",\"income_rate\":").append(quote(m[6])).append(",\"hold_time\":\"1\"}");
            }
            c.ok("{\"buy_mode\":false,\"list\":" + list + "]}");
        } else if (name.equals("stock/stockYield.json")) {
            Map<String, String[]> bigVs = new LinkedHashMap<>();
            List<String[]> mentions = mentionsOf(query.get("stock_code"), bigVs);
            StringBuilder users = new StringBuilder("[");
            for (String[] v : bigVs.values()) {
                users.append(users.length() > 1 ? "," : "").append("{\"userName\":").append(quote(v[0])).append(",\"portraitUrl\":\"\",\"userType\":\"0\"}");
            }
            c.ok(mentions.isEmpty() ? "{}" : "{\"topYield\":" + topYield(mentions, 6) + ",\"nextDayTopYield\":" + topYield(mentions, 7)
                    + ",\"mentionStockBigV\":{\"mentionCount\":" + quote(String.valueOf(bigVs.size())) + ",\"users\":" + users + "]}}");
        } else if (name.equals("stock/mentionedBigV.json")) {
            Map<String, String[]> bigVs = new LinkedHashMap<>();
            mentionsOf(query.get("stock_code"), bigVs);
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int size = Integer.parseInt(query.getOrDefault("page_size", "20"));
            StringBuilder list = new StringBuilder("[");
            int n = 0;
            for (Map.Entry<String, String[]> v : bigVs.entrySet()) {
                if (n++ >= (page - 1) * size && n <= page * size) {
                    list.append(list.length() > 1 ? "," : "").append("{\"id\":").append(v.getKey()).append(",\"name\":").append(quote(v.getValue()[0]))
                            .append(",\"portrait\":\"\",\"vip_type\":\"0\",\"contribution\":").append(quote(v.getValue()[1]))
                            .append(",\"brief\":\"\",\"status\":1}");
                }
            }
            c.ok("{\"list\":" + list + "]}");
        } else if (name.startsWith("stock/") && serveWatchList(exchange, name.substring("stock/".length()), form, c.uid)) {
            return true;
        } else if (name.startsWith("stock/") && serveMarketCentre(c, name.substring("stock/".length()))) {
            return true;
        } else if (name.startsWith("stockhero/") && !name.endsWith("/stockDetail.json")) {
            String data = stockHeroList(name.substring("stockhero/".length()), query);
            send(exchange, data == null ? 404 : 200, data == null
                    ? "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint " + c.path) + "}"
                    : "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + data + "}");
        } else if (name.equals("stockhero/stockDetail.json")) {
            String detail = stockHeroDetail(query.get("stock_code"), query.get("trading_date"));
            send(exchange, 200, detail == null ? "{\"success\":false,\"code\":404,\"msg\":\"not on the list\"}"
                    : "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + detail + "}");
        } else {
            return false;
        }
        return true;
    }

    /** Stock charts (seeded by the tests): daily bars and today's minute points by stock code, previous closes. */
    private final Map<String, List<String[]>> dailyBars = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());
    private final Map<String, List<String[]>> minutePoints = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());
    private final Map<String, String[]> exRights = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Map<String, String> preCloses = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Watch list: quotes the tests seed by stock code (name, price, change, change rate); groups by id with their stock codes. */
    private final Map<String, String[]> stockQuotes = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Map<String, String> stockGroupNames = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, List<String>> stockGroupCodes = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());

    /** Stock-hero list trades (seeded by the tests): {stockCode, date, reason, departmentId, name, buy, sale, sameCity, mechanism}. */
    private final List<String[]> heroTrades = Collections.synchronizedList(new ArrayList<String[]>());

    /** Adds a daily bar (date yyyy-MM-dd, in date order) of the stock. */
    public void addDailyBar(String stockCode, String date, String open, String close, String high, String low, String volume) {
        synchronized (dailyBars) {
            List<String[]> bars = dailyBars.get(stockCode);
            if (bars == null) {
                bars = new ArrayList<>();
                dailyBars.put(stockCode, bars);
            }
            bars.add(new String[]{date, open, close, high, low, volume});
        }
    }

    /** Seeds a stock's ex-rights: its date (yyyy-MM-dd) and price factor. */
    public void addExRights(String stockCode, String date, String factor) {
        exRights.put(stockCode, new String[]{date, factor});
    }

    /** Adds today's minute point (time HH:mm, in time order) of the stock, and sets its previous close. */
    public void addMinutePoint(String stockCode, String preClose, String time, String price, String volume) {
        preCloses.put(stockCode, preClose);
        synchronized (minutePoints) {
            List<String[]> points = minutePoints.get(stockCode);
            if (points == null) {
                points = new ArrayList<>();
                minutePoints.put(stockCode, points);
            }
            points.add(new String[]{time, price, volume});
        }
    }

    /**
     * Seeds one department's trade of a stock on a stock-hero list day (amounts in yuan); the day's prices come from
     * {@link #addDailyBar}.
     */
    public void addStockHeroTrade(String stockCode, String date, String reason, String departmentId, String name,
                                  String buy, String sale, boolean sameCity, boolean mechanism) {
        heroTrades.add(new String[]{stockCode, date, reason, departmentId, name, buy, sale, String.valueOf(sameCity), String.valueOf(mechanism)});
    }

    /** Seeds a stock's quote, read by the watch-list endpoints. */
    public void addStockQuote(String stockCode, String name, String price, String changeValue, String changeRate) {
        stockQuotes.put(stockCode, new String[]{name, price, changeValue, changeRate});
    }

    /** A seeded quote as {name, price, change value, change rate}, or null. */
    public String[] getStockQuote(String stockCode) {
        return stockCode == null ? null : stockQuotes.get(stockCode);
    }

    /** Extra quote fields of a stock by its code (stockDetail.json keys: "highest_price", "this_offer", "volume", ...). */
    private final Map<String, Map<String, String>> quoteFields = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Market and type of a stock by its code: {exchangePlace (1 Shanghai/Shenzhen), stockType (1 stock, 3 index)}. */
    private final Map<String, int[]> stockTags = Collections.synchronizedMap(new LinkedHashMap<String, int[]>());

    /** Seeds one more field of a stock's quote, as stockDetail.json names it. */
    public void setQuoteField(String stockCode, String field, String value) {
        quoteFields.computeIfAbsent(stockCode, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>())).put(field, value);
    }

    /** Seeds a stock's market and type (a seeded quote without one is a Shanghai/Shenzhen stock: 1, 1). */
    public void setStockTag(String stockCode, int exchangePlace, int stockType) {
        stockTags.put(stockCode, new int[]{exchangePlace, stockType});
    }

    /** Unusual moves (异动) of stocks: {stockCode, type, typeText, content, date, time, newsId}. */
    private final List<String[]> stockChanges = Collections.synchronizedList(new ArrayList<String[]>());
    /** The kinds of unusual move a user may monitor, by id. */
    private static final String[][] CHANGE_TYPES = {{"1", "盘中异动"}, {"2", "龙虎榜"}, {"3", "涨跌停"}, {"4", "公告"}, {"5", "研报"}};
    /** Each user's monitor settings (saveStockChangeSetting.json): groupIds, typeIds, remind, push. */
    private final Map<String, Map<String, String>> changeSettings = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /**
     * Seeds an unusual move of a stock (type 1/3 a price move, 2 a stock-hero listing, 4/5 an announcement or a
     * report, whose news id it names).
     */
    public void addStockChange(String stockCode, String type, String typeText, String content, String date, String time, String newsId) {
        stockChanges.add(new String[]{stockCode, type, typeText, content, date, time, newsId});
    }

    /** The monitor settings the user last saved (groupIds, typeIds, remind, push), or null. */
    public Map<String, String> getStockChangeSetting(String uid) {
        return changeSettings.get(uid);
    }

    /** Articles of the last month that named a stock: {stockCode, articleId, userId, userName, content, time, yield, nextDayYield}. */
    private final List<String[]> stockMentions = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Seeds an article of the last month by a big V that named the stock, with the stock's yield since and its
     * yield the next day (in percent).
     */
    public void addStockMention(String stockCode, String articleId, String userId, String userName, String content,
                                String time, String yield, String nextDayYield) {
        stockMentions.add(new String[]{stockCode, articleId, userId, userName, content, time, yield, nextDayYield});
    }

    /** Articles of investment discovery: {market tab (oneBar), list sub type (secondBar), id, title, summary, author, time, stock}. */
    private final List<String[]> investmentArticles = Collections.synchronizedList(new ArrayList<String[]>());

    /** Seeds an article of an investment discovery list (market tab index, the list's sub type in the tab list). */
    public void addInvestmentArticle(int market, int subType, String articleId, String title, String summary, String authorName,
                                     String publishTime, String stockCode) {
        investmentArticles.add(new String[]{String.valueOf(market), String.valueOf(subType), articleId, title, summary, authorName, publishTime, stockCode});
    }

    /** Prices of the articles that name stocks (a mention's article without one is free). */
    private final Map<String, String> mentionPrices = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Seeds the price of a mention's article. */
    public void setStockMentionPrice(String articleId, String price) {
        mentionPrices.put(articleId, price);
    }

    /** The stock's mentions, and its big Vs (user id to {name, mentions}) most mentions first. */
    private List<String[]> mentionsOf(String stockCode, Map<String, String[]> bigVs) {
        List<String[]> found = new ArrayList<>();
        synchronized (stockMentions) {
            for (String[] m : stockMentions) {
                if (m[0].equals(stockCode)) {
                    found.add(m);
                    String[] v = bigVs.computeIfAbsent(m[2], k -> new String[]{m[3], "0"});
                    v[1] = String.valueOf(Integer.parseInt(v[1]) + 1);
                }
            }
        }
        List<Map.Entry<String, String[]>> sorted = new ArrayList<>(bigVs.entrySet());
        sorted.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
        bigVs.clear();
        for (Map.Entry<String, String[]> e : sorted) {
            bigVs.put(e.getKey(), e.getValue());
        }
        return found;
    }

    /** The mention with the highest yield of the column (6 since, 7 next day) as a yield article, or null. */
    private String topYield(List<String[]> mentions, int column) {
        String[] top = null;
        for (String[] m : mentions) {
            if (top == null || Double.parseDouble(m[column]) > Double.parseDouble(top[column])) {
                top = m;
            }
        }
        String[] q = top == null ? null : stockQuotes.get(top[0]);
        return top == null ? null : "{\"articleId\":" + quote(top[1]) + ",\"stockName\":" + quote(q == null ? top[0] : q[0])
                + ",\"content\":" + quote(top[4]) + ",\"time\":" + quote(top[5]) + ",\"userName\":" + quote(top[3])
                + ",\"portraitUrl\":\"\",\"userType\":\"0\",\"yield\":" + quote(top[column] + "%") + "}";
    }

    /** Boards (板块) by code: {name, stock codes}. */
    private final Map<String, String[]> boardNames = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    private final Map<String, List<String>> boardStocks = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    /** News, notices and research reports of stocks: {stockCode, kind (1 news, 2 notice, 3 report), id, title, summary, source, pubTime}. */
    private final List<String[]> stockNews = Collections.synchronizedList(new ArrayList<String[]>());
    /** The tag (its JSON: text, backgroundColor, textColor) a news item's dynamics row carries, by the item's id. */
    public final Map<String, String> newsTags = new java.util.concurrent.ConcurrentHashMap<>();

    /** Seeds a stock of a board. */
    public void addBoardStock(String boardCode, String boardName, String stockCode) {
        boardNames.put(boardCode, new String[]{boardName});
        boardStocks.computeIfAbsent(boardCode, k -> Collections.synchronizedList(new ArrayList<String>())).add(stockCode);
    }

    /** Kinds of boards by code ("HY" industry, "GN" concept); a board without one is an industry board. */
    private final Map<String, String> boardTypes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Seeds a board's kind ("HY" industry, "GN" concept). */
    public void setBoardType(String boardCode, String type) {
        boardTypes.put(boardCode, type);
    }

    /** Seeds a news item (kind "1"), a notice ("2") or a research report ("3") of a stock. */
    public void addStockNews(String stockCode, String kind, String id, String title, String summary, String source, String pubTime) {
        stockNews.add(new String[]{stockCode, kind, id, title, summary, source, pubTime});
        // it is a news item too, which its page reads (news/detail.json) and comments on
        server.main.addNews(id, kind, title, summary, source, java.sql.Timestamp.valueOf(pubTime + ":00").getTime());
    }

    /** The name of a stock with a seeded quote, else its code. */
    private String stockName(String code) {
        String[] q = stockQuotes.get(code);
        return q == null ? code : q[0];
    }

    /** The change in percent of the stock's close the given number of bars after the date, or null. */
    private String gainAfter(String stockCode, String date, int bars) {
        synchronized (dailyBars) {
            List<String[]> days = dailyBars.getOrDefault(stockCode, Collections.<String[]>emptyList());
            for (int i = 0; i + bars < days.size(); i++) {
                if (days.get(i)[0].equals(date)) {
                    double from = number(days.get(i)[2]);
                    double to = number(days.get(i + bars)[2]);
                    return String.valueOf(Math.round((to - from) * 10000 / from) / 100.0);
                }
            }
        }
        return null;
    }

    /**
     * A sales department's summary (its list trades, days, sums and, one and three days after, the share of its
     * stocks that rose and their mean gain) or one page of its trades newest first, from the seeded trades and bars.
     */
    private String department(String name, String departmentId, int page, List<String[]> all) {
        List<String[]> trades = new ArrayList<>();
        for (String[] t : all) {
            if (t[3].equals(departmentId)) {
                trades.add(t);
            }
        }
        trades.sort((a, b) -> b[1].compareTo(a[1]));
        if (name.equals("departmentSales.json")) {
            StringBuilder list = new StringBuilder("[");
            for (int i = (page - 1) * 20; i < Math.min(trades.size(), page * 20); i++) {
                String[] t = trades.get(i);
                String one = gainAfter(t[0], t[1], 1);
                String three = gainAfter(t[0], t[1], 3);
                list.append(list.length() > 1 ? "," : "").append("{\"stock_code\":").append(quote(t[0])).append(",\"stock_name\":")
                        .append(quote(stockName(t[0]))).append(",\"list_date\":").append(quote(t[1])).append(",\"time\":").append(quote(t[1]))
                        .append(",\"buy_amount\":").append(quote(t[5])).append(",\"sell_amount\":").append(quote(t[6]))
                        .append(",\"one_day_gains\":").append(quote(one == null ? "--" : one)).append(",\"three_day_gains\":")
                        .append(quote(three == null ? "--" : three)).append("}");
            }
            return list.append("]").toString();
        }
        double buy = 0;
        double sell = 0;
        java.util.Set<String> days = new java.util.HashSet<>();
        StringBuilder traders = new StringBuilder("[");
        for (String[] t : trades) {
            buy += heroAmount(t[5]);
            sell += heroAmount(t[6]);
            days.add(t[1]);
        }
        for (int bars : new int[]{1, 3}) {
            int rose = 0;
            int counted = 0;
            double sum = 0;
            for (String[] t : trades) {
                String gain = gainAfter(t[0], t[1], bars);
                if (gain != null) {
                    counted++;
                    sum += Double.parseDouble(gain);
                    rose += Double.parseDouble(gain) > 0 ? 1 : 0;
                }
            }
            traders.append(traders.length() > 1 ? "," : "").append("{\"period\":").append(quote(bars + "日"))
                    .append(",\"rise_rate\":").append(quote(counted == 0 ? "--" : Math.round(rose * 1000.0 / counted) / 10.0 + "%"))
                    .append(",\"average_rate\":").append(quote(counted == 0 ? "--" : Math.round(sum * 100 / counted) / 100.0 + "%")).append("}");
        }
        return "{\"department_name\":" + quote(trades.isEmpty() ? "" : trades.get(0)[4]) + ",\"record_count\":" + quote(String.valueOf(trades.size()))
                + ",\"list_times\":" + quote(String.valueOf(days.size())) + ",\"buy_amount\":" + quote(String.valueOf(buy))
                + ",\"sell_amount\":" + quote(String.valueOf(sell)) + ",\"traders\":" + traders + "]}";
    }

    /** A number of a quote ("0.96%" → 0.96); 0 for none. */
    private static double number(String value) {
        return heroAmount(value == null ? null : value.replace("%", ""));
    }

    /**
     * Rows of stocks as the stock lists read them, [price, name, change %, code, turnover rate %, turnover, market],
     * ordered by the field ("1" change, "2" turnover rate), "1" highest first, "2" lowest first.
     */
    private String stockRows(List<String> codes, String order, String field) {
        List<String[]> rows = new ArrayList<>();
        for (String code : codes) {
            String[] q = stockQuotes.get(code);
            Map<String, String> more = quoteFields.getOrDefault(code, Collections.<String, String>emptyMap());
            if (q != null) {
                rows.add(new String[]{q[1], q[0], String.valueOf(number(q[3])), code, String.valueOf(number(more.get("turnover_rate"))),
                        String.valueOf(number(more.get("turnover"))), "1"});
            }
        }
        int column = "2".equals(field) ? 4 : 2;
        rows.sort((a, b) -> Double.compare(Double.parseDouble(a[column]), Double.parseDouble(b[column])) * ("2".equals(order) ? 1 : -1));
        StringBuilder out = new StringBuilder("[");
        for (String[] r : rows) {
            out.append(out.length() > 1 ? "," : "").append("[").append(r[0]).append(",").append(quote(r[1])).append(",").append(r[2])
                    .append(",").append(quote(r[3])).append(",").append(r[4]).append(",").append(r[5]).append(",").append(quote(r[6])).append("]");
        }
        return out.append("]").toString();
    }

    /** The stock's news items of a kind, newest first. */
    private List<String[]> newsOf(String stockCode, String kind) {
        List<String[]> found = new ArrayList<>();
        synchronized (stockNews) {
            for (String[] n : stockNews) {
                if (n[0].equals(stockCode) && (kind == null || n[1].equals(kind))) {
                    found.add(n);
                }
            }
        }
        found.sort((a, b) -> b[6].compareTo(a[6]));
        return found;
    }

    /** Capital flow of the last days by stock: {date, large in, large out, super-large in, super-large out} (yuan). */
    private final Map<String, List<String[]>> capitalFlowDays = Collections.synchronizedMap(new LinkedHashMap<String, List<String[]>>());
    /** Commodities a stock's business rests on: {stockCode, productCode, productName, share of revenue, 5-day change}. */
    private final List<String[]> stockCommodities = Collections.synchronizedList(new ArrayList<String[]>());

    /** Seeds a day's large and super-large money flow of a stock (yuan, in date order). */
    public void addCapitalFlowDay(String stockCode, String date, String largeIn, String largeOut, String superIn, String superOut) {
        capitalFlowDays.computeIfAbsent(stockCode, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{date, largeIn, largeOut, superIn, superOut});
    }

    /** Seeds a commodity of a stock's business, with its share of the revenue and its 5-day change. */
    public void addStockCommodity(String stockCode, String productCode, String productName, String revenueShare, String fiveDayChange) {
        stockCommodities.add(new String[]{stockCode, productCode, productName, revenueShare, fiveDayChange});
    }

    /**
     * A stock's F10 (company profile) documents, as the profile sections read them, by path and stock code:
     * stockRatings (growth by period), stockCategories (industry comparison), stockAlert / stockTrade (shareholders),
     * dividendRecords, stockMetrics / indexMetrics (events), ratingAgencies, stockProfile, productProportion, searchStock
     * (the latest statements of the finance tab).
     */
    private final Map<String, String> f10Documents = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The F10 paths, with the answer of a stock that has no such document (an empty list or object). */
    private static final Map<String, String> F10_EMPTY = new LinkedHashMap<>();

    static {
        for (String list : new String[]{"stockRatings", "dividendRecords", "stockMetrics", "productProportion"}) {
            F10_EMPTY.put(list + ".json", "[]");
        }
        for (String object : new String[]{"stockCategories", "stockAlert", "stockTrade", "indexMetrics", "ratingAgencies", "stockProfile",
                "searchStock"}) {
            F10_EMPTY.put(object + ".json", "{}");
        }
    }

    /** Seeds a stock's F10 document of the path (e.g. "stockRatings.json"), in the JSON its section reads. */
    public void setF10Document(String path, String stockCode, String json) {
        f10Documents.put(path + " " + stockCode, json);
    }

    /** Finance statements of stocks: {stockCode, type (0 main, 1 income, 2 balance, 3 cash flow), end date, row JSON}. */
    private final List<String[]> financeReports = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Seeds a stock's statement of a type at a report end date (yyyy-MM-dd), as the finance detail reads a row:
     * type "0" an array starting with the date, the others an object with its "endDate".
     */
    public void addFinanceReport(String stockCode, String type, String endDate, String rowJson) {
        financeReports.add(new String[]{stockCode, type, endDate, rowJson});
    }

    /** A stock's dynamics as {sort key, item JSON}: its news, notices and reports, and the commentaries that name it. */
    private List<String[]> dynamicsOf(String code) {
        String[] q = stockQuotes.get(code);
        String stockName = q == null ? code : q[0];
        List<String[]> items = new ArrayList<>();
        for (String[] n : newsOf(code, null)) {
            String type = "1".equals(n[1]) ? "news" : "2".equals(n[1]) ? "notice" : "report";
            items.add(new String[]{n[6], "{\"objtype\":" + quote(type) + ",\"objid\":" + quote(n[2]) + ",\"humen_time\":" + quote(n[6])
                    + ",\"stock_code\":" + quote(code) + ",\"stock_name\":" + quote(stockName) + ",\"comment_num\":\"0\",\"zan_num\":\"0\""
                    + ",\"baseinfo\":{\"title\":" + quote(n[3])
                    + ",\"content\":" + quote(n[4]) + ",\"source\":" + quote(n[5]) + ",\"url\":\"\""
                    + (newsTags.containsKey(n[2]) ? ",\"tag\":" + newsTags.get(n[2]) : "") + "}}"});
        }
        for (ArticleRoutes.CommentaryPost p : server.article.getCommentaryPosts()) {
            if (p.objects != null && p.objects.contains(code)) {
                items.add(new String[]{"~" + p.id, "{\"objtype\":\"dp\",\"objid\":" + quote(p.id) + ",\"stock_code\":" + quote(code)
                        + ",\"stock_name\":" + quote(stockName) + ",\"comment_num\":\"" + p.comments.size() + "\",\"zan_num\":\"" + p.praisedBy.size()
                        + "\",\"baseinfo\":{\"msg\":" + quote(p.content) + ",\"subject_uid\":" + quote(p.userId)
                        + ",\"subject_name\":" + quote(server.userName(p.userId)) + "}}"});
            }
        }
        return items;
    }

    /** Seeds an empty watch-list group. */
    public void addStockGroup(String groupId, String name) {
        stockGroupNames.put(groupId, name);
        stockGroupCodes.put(groupId, Collections.synchronizedList(new ArrayList<String>()));
    }

    /** The stock codes the app has put into a group. */
    public List<String> getStockGroupCodes(String groupId) {
        List<String> codes = stockGroupCodes.get(groupId);
        return codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }

    /**
     * The lists of the stock-hero pages, built from the seeded trades: the trading days (newest first), the stocks
     * of a day (type 0 all, 1 bought by institutions, 2 by hot money) with their net buy, the codes of a day, the
     * departments of a day, and the stocks of a day with their departments (type 1 same-city departments, 2 the
     * others). A missing date means the latest day. Null for an unknown list.
     */
    private String stockHeroList(String name, Map<String, String> query) {
        List<String[]> all;
        synchronized (heroTrades) {
            all = new ArrayList<>(heroTrades);
        }
        java.util.TreeSet<String> dates = new java.util.TreeSet<>(Collections.reverseOrder());
        for (String[] t : all) {
            dates.add(t[1]);
        }
        if (name.equals("heroesOfDays.json")) {
            // Ten list days before the date asked (the newest when none), each with the stocks listed that day.
            String before = query.getOrDefault("before_date", "");
            StringBuilder b = new StringBuilder("[");
            int n = 0;
            for (String d : dates) {
                if ((before.isEmpty() || d.compareTo(before) < 0) && n++ < 10) {
                    java.util.Set<String> listed = new java.util.LinkedHashSet<>();
                    for (String[] t : all) {
                        if (t[1].equals(d)) {
                            String[] q = stockQuotes.get(t[0]);
                            listed.add(q == null ? t[0] : q[0]);
                        }
                    }
                    b.append(b.length() > 1 ? "," : "").append("{\"trade_date\":").append(quote(d)).append(",\"top_content\":")
                            .append(quote(String.join("、", listed))).append("}");
                }
            }
            return b.append("]").toString();
        }
        if (name.equals("heroDynamics.json")) {
            String day = query.getOrDefault("trade_date", "");
            List<String[]> items = new ArrayList<>();
            java.util.Set<String> codes = new java.util.LinkedHashSet<>();
            for (String[] t : all) {
                if (t[1].equals(day.isEmpty() && !dates.isEmpty() ? dates.first() : day) && codes.add(t[0])) {
                    items.addAll(dynamicsOf(t[0]));
                }
            }
            items.sort((a, b) -> b[0].compareTo(a[0]));
            StringBuilder b = new StringBuilder("[");
            for (String[] item : items) {
                b.append(b.length() > 1 ? "," : "").append(item[1]);
            }
            return b.append("]").toString();
        }
        if (name.equals("departmentSummary.json") || name.equals("departmentSales.json")) {
            return department(name, query.getOrDefault("depart_id", ""), Math.max(1, (int) number(query.get("page"))), all);
        }
        if (name.equals("tradeDates.json")) {
            StringBuilder b = new StringBuilder("[");
            for (String d : dates) {
                b.append(b.length() > 1 ? "," : "").append(quote(d));
            }
            return b.append("]").toString();
        }
        String date = query.get("trade_date");
        if (date == null || date.isEmpty()) {
            date = dates.isEmpty() ? "" : dates.first();
        }
        String type = query.get("type") == null ? "0" : query.get("type");
        Map<String, double[]> stockNet = new java.util.LinkedHashMap<>();
        Map<String, double[]> departNet = new java.util.LinkedHashMap<>();
        Map<String, String> departNames = new java.util.HashMap<>();
        Map<String, List<String[]>> stockDeparts = new java.util.LinkedHashMap<>();
        for (String[] t : all) {
            if (!t[1].equals(date)) {
                continue;
            }
            boolean sameCity = Boolean.parseBoolean(t[7]);
            boolean mechanism = Boolean.parseBoolean(t[8]);
            double net = heroAmount(t[5]) - heroAmount(t[6]);
            if (name.equals("individualStockList.json")
                    && (type.equals("1") && !mechanism || type.equals("2") && mechanism)) {
                continue;
            }
            if (name.equals("departmentStockList.json")
                    && (type.equals("1") && !sameCity || type.equals("2") && !(heroAmount(t[5]) > 0 && heroAmount(t[6]) > 0))) {
                continue;
            }
            stockNet.computeIfAbsent(t[0], k -> new double[1])[0] += net;
            departNet.computeIfAbsent(t[3], k -> new double[1])[0] += net;
            departNames.put(t[3], t[4]);
            stockDeparts.computeIfAbsent(t[0], k -> new ArrayList<>()).add(t);
        }
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "stockCodes.json":
                return "{\"trade_date\":" + quote(date) + ",\"stock_codes\":" + quote(String.join(",", stockNet.keySet())) + "}";
            case "individualStockList.json":
                for (Map.Entry<String, double[]> e : stockNet.entrySet()) {
                    b.append(b.length() > 0 ? "," : "").append("{\"stock_code\":").append(quote(e.getKey()))
                            .append(",\"stock_name\":").append(quote(stockName(e.getKey())))
                            .append(",\"net_buy\":").append(e.getValue()[0])
                            .append(",\"net_balance\":").append(e.getValue()[0]).append("}");
                }
                break;
            case "departmentList.json":
                for (Map.Entry<String, double[]> e : departNet.entrySet()) {
                    b.append(b.length() > 0 ? "," : "").append("{\"depart_id\":").append(quote(e.getKey()))
                            .append(",\"depart_name\":").append(quote(departNames.get(e.getKey())))
                            .append(",\"net_buy\":").append(e.getValue()[0]).append("}");
                }
                break;
            case "departmentStockList.json":
                for (Map.Entry<String, List<String[]>> e : stockDeparts.entrySet()) {
                    StringBuilder d = new StringBuilder();
                    for (String[] t : e.getValue()) {
                        d.append(d.length() > 0 ? "," : "").append("{\"depart_id\":").append(quote(t[3]))
                                .append(",\"depart_name\":").append(quote(t[4]))
                                .append(",\"net_buy\":").append(heroAmount(t[5]) - heroAmount(t[6])).append("}");
                    }
                    b.append(b.length() > 0 ? "," : "").append("{\"stock_code\":").append(quote(e.getKey()))
                            .append(",\"stock_name\":").append(quote(stockName(e.getKey())))
                            .append(",\"net_buy\":").append(stockNet.get(e.getKey())[0])
                            .append(",\"change_rate\":").append(quote(stockQuotes.containsKey(e.getKey()) ? stockQuotes.get(e.getKey())[3] : ""))
                            .append(",\"depart_info\":[").append(d).append("]}");
                }
                break;
            default:
                return null;
        }
        return "{\"trade_date\":" + quote(date) + ",\"list\":[" + b + "]}";
    }

    /** A seeded amount as a number; an empty or unreadable one counts 0. */
    private static double heroAmount(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A stock's day on the stock-hero list (the latest when no date is given): the day's prices from the seeded bars,
     * the list days of the stock newest first, and per listing reason the departments that bought and sold, with
     * their sums. Null when the stock has no trade that day.
     */
    private String stockHeroDetail(String stockCode, String date) {
        List<String[]> trades = new ArrayList<>();
        java.util.TreeSet<String> dates = new java.util.TreeSet<>(Collections.reverseOrder());
        synchronized (heroTrades) {
            for (String[] t : heroTrades) {
                if (t[0].equals(stockCode)) {
                    dates.add(t[1]);
                    trades.add(t);
                }
            }
        }
        String day = date == null || date.isEmpty() ? (dates.isEmpty() ? null : dates.first()) : date;
        if (day == null || !dates.contains(day)) {
            return null;
        }
        String[] bar = null;
        String preClose = null;
        synchronized (dailyBars) {
            List<String[]> bars = dailyBars.get(stockCode);
            for (int i = 0; bars != null && i < bars.size(); i++) {
                if (bars.get(i)[0].equals(day)) {
                    bar = bars.get(i);
                    preClose = i > 0 ? bars.get(i - 1)[2] : null;
                }
            }
        }
        StringBuilder out = new StringBuilder("{\"stockCode\":").append(quote(stockCode));
        if (bar != null) {
            out.append(",\"openPrice\":").append(quote(bar[1])).append(",\"closePrice\":").append(quote(bar[2]))
                    .append(",\"businessAmount\":").append(quote(bar[5]));
            if (preClose != null) {
                java.math.BigDecimal close = new java.math.BigDecimal(bar[2]);
                java.math.BigDecimal pre = new java.math.BigDecimal(preClose);
                java.math.BigDecimal change = close.subtract(pre);
                out.append(",\"preClosePrice\":").append(quote(preClose)).append(",\"changePrice\":").append(quote(change.toPlainString()))
                        .append(",\"changeRate\":").append(quote(change.multiply(new java.math.BigDecimal(100))
                                .divide(pre, 2, java.math.RoundingMode.HALF_UP).toPlainString() + "%"));
            }
        }
        out.append(",\"dateList\":[");
        int n = 0;
        for (String d : dates) {
            out.append(n++ > 0 ? "," : "").append(quote(d));
        }
        out.append("],\"departmentList\":[");
        Map<String, List<String[]>> byReason = new LinkedHashMap<>();
        for (String[] t : trades) {
            if (t[1].equals(day)) {
                byReason.computeIfAbsent(t[2], k -> new ArrayList<String[]>()).add(t);
            }
        }
        n = 0;
        for (Map.Entry<String, List<String[]>> e : byReason.entrySet()) {
            java.math.BigDecimal buy = java.math.BigDecimal.ZERO;
            java.math.BigDecimal sale = java.math.BigDecimal.ZERO;
            StringBuilder buyList = new StringBuilder();
            StringBuilder saleList = new StringBuilder();
            for (String[] t : e.getValue()) {
                buy = buy.add(new java.math.BigDecimal(t[5]));
                sale = sale.add(new java.math.BigDecimal(t[6]));
                String trade = "{\"departmentId\":" + quote(t[3]) + ",\"name\":" + quote(t[4]) + ",\"buy\":" + quote(t[5])
                        + ",\"sale\":" + quote(t[6]) + ",\"sameCity\":" + quote(t[7]) + ",\"mechanism\":" + quote(t[8]) + "}";
                if (new java.math.BigDecimal(t[5]).compareTo(new java.math.BigDecimal(t[6])) >= 0) {
                    buyList.append(buyList.length() > 0 ? "," : "").append(trade);
                } else {
                    saleList.append(saleList.length() > 0 ? "," : "").append(trade);
                }
            }
            out.append(n++ > 0 ? "," : "").append("{\"reason\":").append(quote(e.getKey()))
                    .append(",\"buyBalance\":").append(quote(buy.toPlainString()))
                    .append(",\"saleBalance\":").append(quote(sale.toPlainString()))
                    .append(",\"netBalance\":").append(quote(buy.subtract(sale).toPlainString()))
                    .append(",\"buyList\":[").append(buyList).append("],\"saleList\":[").append(saleList).append("]}");
        }
        return out.append("]}").toString();
    }

    /**
     * Watch-list endpoints (core.preferencestock.impl.StockDataCache): {@code GET stockGroups.json} the groups as
     * {@code "data":{"groups":[{"name","groupId"}]}}; {@code POST stockGroup.json} (id) one group's stocks with the
     * seeded quotes; {@code POST addStocks.json} (stockCodes comma-joined, groupId) puts the stocks into the group (a
     * studio's id: into the studio's stock list, which group/stocks answers, for its host and admins);
     * {@code POST groupsForStock.json} (stockCode) each group with whether it holds the stock; {@code POST addGroup.json}
     * (groupName, groupType) a new group; {@code POST updateStockGroups.json} (oldGroupIds, newGroupIds, stockCode) the
     * stock is kept in exactly the new groups; {@code POST deleteStock.json} (stockId, groupId); {@code POST stockDetail.json} (stockCode) the seeded quote as a
     * stock_type 1 detail. False for other paths.
     */
    private boolean serveWatchList(HttpExchange exchange, String name, Map<String, String> form, String uid) throws IOException {
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "stockGroups.json": {
                StringBuilder groups = new StringBuilder("[");
                synchronized (stockGroupNames) {
                    for (Map.Entry<String, String> g : stockGroupNames.entrySet()) {
                        groups.append(groups.length() > 1 ? "," : "").append("{\"name\":").append(quote(g.getValue()))
                                .append(",\"groupId\":").append(quote(g.getKey())).append("}");
                    }
                }
                send(exchange, 200, ok + "{\"groups\":" + groups.append("]") + "}}");
                return true;
            }
            case "stockGroup.json": {
                String groupId = form.get("id");
                if (!stockGroupNames.containsKey(groupId)) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no such group\"}");
                    return true;
                }
                StringBuilder stocks = new StringBuilder("[");
                for (String code : getStockGroupCodes(groupId)) {
                    String[] q = stockQuotes.get(code);
                    stocks.append(stocks.length() > 1 ? "," : "").append("{\"stock_no\":").append(quote(code))
                            .append(",\"stock_name\":").append(quote(q == null ? "" : q[0]))
                            .append(",\"current_price\":").append(quote(q == null ? "" : q[1]))
                            .append(",\"change_value\":").append(quote(q == null ? "" : q[2]))
                            .append(",\"change_rate\":").append(quote(q == null ? "" : q[3]))
                            .append(",\"stock_status\":\"1\",\"stock_type\":1}");
                }
                send(exchange, 200, ok + "{\"groupId\":" + quote(groupId) + ",\"current_time\":"
                        + quote(java.time.LocalTime.now().withNano(0).toString()) + ",\"stocks\":" + stocks.append("]") + "}}");
                return true;
            }
            case "addStocks.json": {
                List<String> codes = stockGroupCodes.get(form.get("groupId"));
                StudioRoutes.Studio studio = codes == null ? server.studio.getStudio(form.get("groupId")) : null;
                if (studio != null && form.get("stockCodes") != null) {
                    // a studio's stock group, kept under the studio's id; its host and admins add to it
                    if ("0".equals(StudioRoutes.roleOf(studio, uid == null ? "" : uid))) {
                        send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"没有权限\"}");
                        return true;
                    }
                    synchronized (studio.stocks) {
                        for (String code : form.get("stockCodes").split(",")) {
                            String[] q = stockQuotes.get(code);
                            if (!code.isEmpty() && studio.stocks.stream().noneMatch(stock -> stock[0].equals(code))) {
                                studio.stocks.add(q == null ? new String[]{code, "", "", "", ""} : new String[]{code, q[0], q[1], q[2], q[3]});
                            }
                        }
                    }
                    send(exchange, 200, ok + "true}");
                    return true;
                }
                if (codes == null || form.get("stockCodes") == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"no such group\"}");
                    return true;
                }
                for (String code : form.get("stockCodes").split(",")) {
                    if (!code.isEmpty() && !codes.contains(code)) {
                        codes.add(code);
                    }
                }
                send(exchange, 200, ok + "true}");
                return true;
            }
            case "groupsForStock.json":
            case "stockNewsByFilter.json": {
                String stockCode = form.containsKey("stockCode") ? form.get("stockCode") : form.get("id");
                StringBuilder groups = new StringBuilder("[");
                synchronized (stockGroupNames) {
                    for (Map.Entry<String, String> g : stockGroupNames.entrySet()) {
                        boolean exists = getStockGroupCodes(g.getKey()).contains(stockCode);
                        groups.append(groups.length() > 1 ? "," : "").append("{\"name\":").append(quote(g.getValue()))
                                .append(",\"groupId\":").append(quote(g.getKey()))
                                .append(",\"isExist\":").append(quote(exists ? "存在" : ""))
                                .append(",\"isFull\":\"false\"}");
                    }
                }
                send(exchange, 200, ok + "{\"result\":" + groups.append("]") + "}}");
                return true;
            }
            case "stockDetail.json":
            case "stockQuote.json": {
                String code = form.get("stockCode");
                String[] q = code == null ? null : stockQuotes.get(code);
                if (q == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no such stock\"}");
                    return true;
                }
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("stock_no", code);
                fields.put("stock_name", q[0]);
                fields.put("current_price", q[1]);
                fields.put("change_value", q[2]);
                fields.put("change_rate", q[3]);
                fields.put("openFlag", "已收盘");
                for (String flow : new String[]{"super_in", "large_in", "medium_in", "little_in", "little_out", "medium_out", "large_out", "super_out"}) {
                    fields.put(flow, "0");
                }
                synchronized (boardStocks) {
                    for (Map.Entry<String, List<String>> b : boardStocks.entrySet()) {
                        if (b.getValue().contains(code) && !fields.containsKey("blockCode")) {
                            fields.put("blockFlag", "true");
                            fields.put("blockCode", b.getKey());
                            fields.put("blockName", boardNames.get(b.getKey())[0]);
                        }
                    }
                }
                fields.putAll(quoteFields.getOrDefault(code, Collections.<String, String>emptyMap()));
                StringBuilder detail = new StringBuilder("{\"stock_type\":1");
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    detail.append(",").append(quote(f.getKey())).append(":").append(quote(f.getValue()));
                }
                send(exchange, 200, ok + detail + "}}");
                return true;
            }
            case "stockChanges.json": {
                List<String> codes = java.util.Arrays.asList(form.getOrDefault("stockCode", "").split(","));
                List<String[]> found = new ArrayList<>();
                synchronized (stockChanges) {
                    for (String[] change : stockChanges) {
                        if (codes.contains(change[0])) {
                            found.add(change);
                        }
                    }
                }
                found.sort((a, b) -> (b[4] + b[5]).compareTo(a[4] + a[5]));
                StringBuilder items = new StringBuilder("[");
                for (String[] change : found) {
                    String[] q = stockQuotes.get(change[0]);
                    items.append(items.length() > 1 ? "," : "").append("{\"stockCode\":").append(quote(change[0]))
                            .append(",\"name\":").append(quote(q == null ? change[0] : q[0])).append(",\"type\":").append(quote(change[1]))
                            .append(",\"typeText\":").append(quote(change[2])).append(",\"content\":").append(quote(change[3]))
                            .append(",\"date\":").append(quote(change[4])).append(",\"time\":").append(quote(change[5]))
                            .append(",\"newsId\":").append(quote(change[6])).append("}");
                }
                send(exchange, 200, ok + "{\"count\":" + quote(String.valueOf(found.size())) + ",\"items\":" + items + "]}}");
                return true;
            }
            case "stockChangeSetting.json": {
                if (uid == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":401,\"msg\":\"请先登录\"}");
                    return true;
                }
                Map<String, String> saved = changeSettings.getOrDefault(uid, Collections.<String, String>emptyMap());
                List<String> typeIds = java.util.Arrays.asList(saved.getOrDefault("typeIds", "").split(","));
                List<String> groupIds = java.util.Arrays.asList(saved.getOrDefault("groupIds", "").split(","));
                StringBuilder types = new StringBuilder("[");
                for (String[] type : CHANGE_TYPES) {
                    types.append(types.length() > 1 ? "," : "").append("{\"id\":").append(quote(type[0])).append(",\"name\":")
                            .append(quote(type[1])).append(",\"selected\":").append(typeIds.contains(type[0])).append("}");
                }
                StringBuilder groups = new StringBuilder("[");
                synchronized (stockGroupNames) {
                    for (Map.Entry<String, String> g : stockGroupNames.entrySet()) {
                        groups.append(groups.length() > 1 ? "," : "").append("{\"id\":").append(quote(g.getKey())).append(",\"name\":")
                                .append(quote(g.getValue())).append(",\"selected\":").append(groupIds.contains(g.getKey())).append("}");
                    }
                }
                send(exchange, 200, ok + "{\"remind\":" + "1".equals(saved.get("remind")) + ",\"push\":" + "1".equals(saved.get("push"))
                        + ",\"types\":" + types + "],\"groups\":" + groups + "]}}");
                return true;
            }
            case "saveStockChangeSetting.json": {
                if (uid == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":401,\"msg\":\"请先登录\"}");
                    return true;
                }
                changeSettings.put(uid, new LinkedHashMap<>(form));
                send(exchange, 200, ok + "true}");
                return true;
            }
            case "stockReports.json": {
                String code = form.getOrDefault("code", "");
                if (boardStocks.containsKey(code)) {
                    send(exchange, 200, ok + stockRows(new ArrayList<>(boardStocks.get(code)), form.get("type"), form.get("page")) + "}");
                } else if (code.endsWith(".XBHS")) {
                    send(exchange, 200, ok + stockRows(marketStocks(), form.get("type"), form.get("page")) + "}");
                } else {
                    List<String[]> news = newsOf(code, form.get("type"));
                    int page = Math.max(1, (int) number(form.get("page")));
                    StringBuilder list = new StringBuilder("[");
                    for (int i = (page - 1) * 20; i < Math.min(news.size(), page * 20); i++) {
                        String[] n = news.get(i);
                        list.append(list.length() > 1 ? "," : "").append("{\"id\":").append(quote(n[2])).append(",\"title\":").append(quote(n[3]))
                                .append(",\"summary\":").append(quote(n[4])).append(",\"source\":").append(quote(n[5]))
                                .append(",\"pubTime\":").append(quote(n[6])).append(",\"pdfUrl\":\"\",\"commentCount\":\"0\",\"praiseCount\":\"0\"}");
                    }
                    send(exchange, 200, ok + "{\"stockCode\":" + quote(code) + ",\"lst\":" + list + "]}}");
                }
                return true;
            }
            case "submitArticleDraft.json": {
                List<String[]> items = dynamicsOf(form.getOrDefault("id", ""));
                items.sort((a, b) -> b[0].compareTo(a[0]));
                int page = Math.max(1, (int) number(form.get("page")));
                StringBuilder list = new StringBuilder("[");
                for (int i = (page - 1) * 20; i < Math.min(items.size(), page * 20); i++) {
                    list.append(list.length() > 1 ? "," : "").append(items.get(i)[1]);
                }
                send(exchange, 200, ok + list + "]}");
                return true;
            }
            case "stockChart.json": {
                StringBuilder days = new StringBuilder("[");
                for (String[] d : capitalFlowDays.getOrDefault(form.get("stockCode"), Collections.<String[]>emptyList())) {
                    days.append(days.length() > 1 ? "," : "").append("{\"date\":").append(quote(d[0])).append(",\"info\":")
                            .append(quote("0,0,0,0," + d[1] + "," + d[2] + "," + d[3] + "," + d[4])).append("}");
                }
                send(exchange, 200, ok + days + "]}");
                return true;
            }
            case "plateQuote.json": {
                Map<String, String> more = quoteFields.getOrDefault(form.get("plate"), Collections.<String, String>emptyMap());
                StringBuilder orders = new StringBuilder("{");
                for (String key : new String[]{"buyLarge", "sellLarge", "buySmall", "sellSmall"}) {
                    if (more.containsKey(key)) {
                        orders.append(orders.length() > 1 ? "," : "").append(quote(key)).append(":").append(more.get(key));
                    }
                }
                send(exchange, 200, ok + orders + "}}");
                return true;
            }
            case "analysis.json": {
                String code = form.get("stockCode");
                StringBuilder concepts = new StringBuilder("[");
                synchronized (boardStocks) {
                    for (Map.Entry<String, List<String>> b : boardStocks.entrySet()) {
                        if (!b.getValue().contains(code)) {
                            continue;
                        }
                        double sum = 0;
                        String lead = null;
                        for (String member : b.getValue()) {
                            String[] q = stockQuotes.get(member);
                            sum += q == null ? 0 : number(q[3]);
                            if (q != null && (lead == null || number(q[3]) > number(stockQuotes.get(lead)[3]))) {
                                lead = member;
                            }
                        }
                        String[] l = stockQuotes.get(lead);
                        concepts.append(concepts.length() > 1 ? "," : "").append("{\"prod_code\":").append(quote(b.getKey()))
                                .append(",\"hs_code\":").append(quote(b.getKey()))
                                .append(",\"prod_name\":").append(quote(boardNames.get(b.getKey())[0]))
                                .append(",\"change_ratio\":").append(Math.round(sum * 100 / b.getValue().size()) / 100.0)
                                .append(",\"stock_code\":").append(quote(lead)).append(",\"stock_name\":").append(quote(l[0]))
                                .append(",\"stock_price\":").append(number(l[1])).append(",\"stock_changeRatio\":").append(number(l[3])).append("}");
                    }
                }
                send(exchange, 200, ok + concepts + "]}");
                return true;
            }
            case "pankou.json": {
                String code = form.get("plate");
                Map<String, String[]> days = new java.util.TreeMap<>(Collections.reverseOrder());
                synchronized (heroTrades) {
                    for (String[] t : heroTrades) {
                        if (t[0].equals(code)) {
                            String[] day = days.computeIfAbsent(t[1], k -> new String[]{t[2], "0", "0"});
                            day[1] = String.valueOf(heroAmount(day[1]) + heroAmount(t[5]) - heroAmount(t[6]));
                            day[2] = Boolean.parseBoolean(t[8]) ? "1" : day[2];
                        }
                    }
                }
                StringBuilder list = new StringBuilder("[");
                for (Map.Entry<String, String[]> d : days.entrySet()) {
                    list.append(list.length() > 1 ? "," : "").append("{\"tradingDay\":").append(quote(d.getKey()))
                            .append(",\"abnormalType\":").append(quote(d.getValue()[0])).append(",\"netBalance\":").append(quote(d.getValue()[1]))
                            .append(",\"flgAgency\":").append(quote(d.getValue()[2])).append("}");
                }
                send(exchange, 200, ok + "{\"stockCode\":" + quote(code) + ",\"lst\":" + list + "]}}");
                return true;
            }
            case "stockRatings.json":
            case "dividendRecords.json":
            case "stockMetrics.json":
            case "productProportion.json":
            case "stockCategories.json":
            case "stockAlert.json":
            case "stockTrade.json":
            case "indexMetrics.json":
            case "ratingAgencies.json":
            case "stockProfile.json":
            case "searchStock.json": {
                String code = form.containsKey("code") ? form.get("code") : form.get("stockCode");
                send(exchange, 200, ok + f10Documents.getOrDefault(name + " " + code, F10_EMPTY.get(name)) + "}");
                return true;
            }
            case "financeDetail.json": {
                // Report period "1" is every report, else the month its reports end in (12 annual, 6, 3, 9).
                String period = form.getOrDefault("reportPeriod", "1");
                List<String[]> rows = new ArrayList<>();
                synchronized (financeReports) {
                    for (String[] r : financeReports) {
                        if (r[0].equals(form.get("stockCode")) && r[1].equals(form.get("type"))
                                && ("1".equals(period) || Integer.parseInt(r[2].substring(5, 7)) == number(period))) {
                            rows.add(r);
                        }
                    }
                }
                rows.sort((a, b) -> b[2].compareTo(a[2]));
                StringBuilder list = new StringBuilder("[");
                for (String[] r : rows) {
                    list.append(list.length() > 1 ? "," : "").append(r[3]);
                }
                send(exchange, 200, ok + list + "]}");
                return true;
            }
            case "groupInfos.json": {
                StringBuilder indexes = new StringBuilder("[");
                synchronized (stockQuotes) {
                    for (Map.Entry<String, String[]> q : stockQuotes.entrySet()) {
                        int[] tag = stockTags.get(q.getKey());
                        if (tag != null && tag[1] == 3) {
                            indexes.append(indexes.length() > 1 ? "," : "").append("{\"index_code\":").append(quote(q.getKey()))
                                    .append(",\"index_name\":").append(quote(q.getValue()[0])).append(",\"current_point\":").append(quote(q.getValue()[1]))
                                    .append(",\"current_price\":").append(quote(q.getValue()[1])).append(",\"change_value\":").append(quote(q.getValue()[2]))
                                    .append(",\"change_rate\":").append(quote(q.getValue()[3])).append("}");
                        }
                    }
                }
                send(exchange, 200, ok + "{\"stockIndexs\":" + indexes + "]}}");
                return true;
            }
            case "stockTags.json": {
                int[] tag = stockTags.get(form.get("code"));
                if (tag == null && !stockQuotes.containsKey(form.get("code"))) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no such stock\"}");
                    return true;
                }
                send(exchange, 200, ok + "{\"exchangePlace\":" + (tag == null ? 1 : tag[0]) + ",\"stockType\":" + (tag == null ? 1 : tag[1]) + "}}");
                return true;
            }
            case "addGroup.json": {
                String groupName = form.get("groupName");
                if (groupName == null || groupName.isEmpty() || stockGroupNames.containsValue(groupName)) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"分组名字已存在\"}");
                    return true;
                }
                String groupId = "g" + (stockGroupNames.size() + 1);
                while (stockGroupNames.containsKey(groupId)) {
                    groupId = groupId + "1";
                }
                addStockGroup(groupId, groupName);
                send(exchange, 200, ok + "{\"groupId\":" + quote(groupId) + "}}");
                return true;
            }
            case "updateStockGroups.json": {
                String stockCode = form.get("stockCode");
                List<String> selected = java.util.Arrays.asList(form.getOrDefault("newGroupIds", "").split(","));
                synchronized (stockGroupCodes) {
                    for (Map.Entry<String, List<String>> g : stockGroupCodes.entrySet()) {
                        if (selected.contains(g.getKey())) {
                            if (!g.getValue().contains(stockCode)) {
                                g.getValue().add(stockCode);
                            }
                        } else {
                            g.getValue().remove(stockCode);
                        }
                    }
                }
                send(exchange, 200, ok + "true}");
                return true;
            }
            case "deleteStock.json": {
                List<String> codes = stockGroupCodes.get(form.get("groupId"));
                if (codes == null || !codes.remove(form.get("stockId"))) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"no such stock in the group\"}");
                    return true;
                }
                send(exchange, 200, ok + "true}");
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The market centre's lists, from the seeded quotes (the stocks: those not tagged as an index), read from the
     * envelope's result: {@code GET marketTemperature.json} how many stocks rose, fell or stayed flat, and the risen and
     * fallen ones counted in change bands; {@code GET dataCenter.json} the names of the stocks the fund monitors hold
     * (MainRoutes) and of the stocks of the newest stock-hero list day; {@code POST stockUp.json} (type HY industry or GN
     * concept, state the page, reqType the page size) the boards by their stocks' mean change, highest first, with the
     * leading stock; {@code POST increase.json} (type changeRate, min5ChangeRate or turnoverRatio, state 1 highest first
     * 0 lowest, reqType 2 by price else by the type, minPrice the page, maxPrice the page size) the stocks so ranked;
     * {@code POST subNewStocks.json} (stockCode a board, sortOrder 1 highest first, sortField 2 by price else by change,
     * pageIndex, pageSize) the board's stocks so ranked. False for other paths.
     */
    private boolean serveMarketCentre(Call c, String name) throws IOException {
        Map<String, String> form = c.form;
        StringBuilder list = new StringBuilder();
        String result;
        if (name.equals("marketTemperature.json")) {
            String[] bands = {"涨停", ">7%", "5~7%", "3~5%", "0~3%", "-3~0%", "-5~-3%", "-7~-5%", "<-7%", "跌停"};
            int[] counts = new int[bands.length];
            int up = 0, down = 0, flat = 0;
            for (String code : marketStocks()) {
                double r = number(stockQuotes.get(code)[3]);
                up += r > 0 ? 1 : 0;
                down += r < 0 ? 1 : 0;
                flat += r == 0 ? 1 : 0;
                if (r != 0) {
                    counts[r >= 9.9 ? 0 : r > 7 ? 1 : r > 5 ? 2 : r > 3 ? 3 : r > 0 ? 4 : r > -3 ? 5 : r > -5 ? 6 : r > -7 ? 7 : r > -9.9 ? 8 : 9]++;
                }
            }
            StringBuilder x = new StringBuilder();
            for (int i = 0; i < bands.length; i++) {
                list.append(i == 0 ? "" : ",").append(quote(String.valueOf(counts[i])));
                x.append(i == 0 ? "" : ",").append(quote(bands[i]));
            }
            result = "{\"statistics\":{\"up\":\"" + up + "\",\"down\":\"" + down
                    + "\",\"flat\":\"" + flat + "\"},\"bar_shape\":{\"data\":[" + list + "],\"x\":[" + x + "]}}";
        } else if (name.equals("dataCenter.json")) {
            java.util.Set<String> monitored = new java.util.LinkedHashSet<>();
            synchronized (server.main.monitorStocks) {
                for (List<String[]> stocks : server.main.monitorStocks.values()) {
                    for (String[] st : stocks) {
                        monitored.add(st[1]);
                    }
                }
            }
            String newest = "";
            java.util.Set<String> listed = new java.util.LinkedHashSet<>();
            synchronized (heroTrades) {
                for (String[] t : heroTrades) {
                    newest = t[1].compareTo(newest) > 0 ? t[1] : newest;
                }
                for (String[] t : heroTrades) {
                    if (t[1].equals(newest)) {
                        listed.add(stockName(t[0]));
                    }
                }
            }
            result = "{\"mainMonitor\":" + quote(String.join("、", monitored))
                    + ",\"stockHero\":" + quote(String.join("、", listed)) + "}";
        } else if (name.equals("stockUp.json")) {
            List<String[]> boards = new ArrayList<>();
            synchronized (boardStocks) {
                for (Map.Entry<String, List<String>> b : boardStocks.entrySet()) {
                    String lead = null;
                    double sum = 0;
                    for (String member : b.getValue()) {
                        String[] q = stockQuotes.get(member);
                        sum += q == null ? 0 : number(q[3]);
                        lead = q != null && (lead == null || number(q[3]) > number(stockQuotes.get(lead)[3])) ? member : lead;
                    }
                    if (lead != null && boardTypes.getOrDefault(b.getKey(), "HY").equals(form.get("type"))) {
                        boards.add(new String[]{b.getKey(), boardNames.get(b.getKey())[0], String.valueOf(Math.round(sum * 100 / b.getValue().size()) / 100.0), lead});
                    }
                }
            }
            boards.sort((a, b) -> Double.compare(number(b[2]), number(a[2])));
            for (String[] b : page(boards, form.get("state"), form.get("reqType"))) {
                list.append(list.length() == 0 ? "" : ",").append("{\"blockCode\":").append(quote(b[0])).append(",\"blockName\":").append(quote(b[1]))
                        .append(",\"changeRate\":").append(quote(b[2])).append(",\"stock_name\":").append(quote(stockName(b[3])))
                        .append(",\"stock_changeRatio\":").append(quote(String.valueOf(number(stockQuotes.get(b[3])[3])))).append("}");
            }
            result = "[" + list + "]";
        } else if (name.equals("increase.json") || name.equals("subNewStocks.json")) {
            boolean increase = name.equals("increase.json");
            List<String> codes = new ArrayList<>();
            for (String code : increase ? marketStocks() : boardStocks.getOrDefault(form.get("stockCode"), Collections.<String>emptyList())) {
                if (stockQuotes.containsKey(code)) {
                    codes.add(code);
                }
            }
            String field = "2".equals(form.get(increase ? "reqType" : "sortField")) ? "price" : increase ? form.getOrDefault("type", "") : "changeRate";
            int order = "1".equals(form.get(increase ? "state" : "sortOrder")) ? -1 : 1;
            codes.sort((a, b) -> order * Double.compare(rankValue(a, field), rankValue(b, field)));
            for (String code : page(codes, form.get(increase ? "minPrice" : "pageIndex"), form.get(increase ? "maxPrice" : "pageSize"))) {
                String[] q = stockQuotes.get(code);
                Map<String, String> more = quoteFields.getOrDefault(code, Collections.<String, String>emptyMap());
                list.append(list.length() == 0 ? "" : ",").append("{\"stockCode\":").append(quote(code)).append(",\"stockName\":").append(quote(q[0]))
                        .append(",\"currentPrice\":").append(quote(q[1])).append(",\"changeRate\":").append(quote(q[3].replace("%", "")))
                        .append(",\"min5ChangeRate\":").append(quote(more.getOrDefault("min5_change_rate", "0")))
                        .append(",\"turnoverRatio\":").append(quote(more.getOrDefault("turnover_rate", "0"))).append("}");
            }
            result = "[" + list + "]";
        } else {
            return false;
        }
        c.send(200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":" + result + "}");
        return true;
    }

    /** The codes of the seeded stocks that are not indices. */
    private List<String> marketStocks() {
        List<String> codes = new ArrayList<>();
        synchronized (stockQuotes) {
            for (String code : stockQuotes.keySet()) {
                if (stockTags.get(code) == null || stockTags.get(code)[1] != 3) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /** A stock's figure a ranking sorts by: price, changeRate, min5ChangeRate (quote field min5_change_rate), turnoverRatio (turnover_rate). */
    private double rankValue(String code, String field) {
        Map<String, String> more = quoteFields.getOrDefault(code, Collections.<String, String>emptyMap());
        return number(field.equals("price") ? stockQuotes.get(code)[1] : field.equals("changeRate") ? stockQuotes.get(code)[3]
                : more.get(field.equals("min5ChangeRate") ? "min5_change_rate" : "turnover_rate"));
    }

    /** The page (from 1) of the given size. */
    private static <T> List<T> page(List<T> all, String page, String size) {
        int count = Math.max(1, (int) number(size));
        int from = Math.max(0, (int) number(page) - 1) * count;
        return all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
    }

    /**
     * The stock's bars for a period: "day" as seeded; "week" and "month" merge the days of each week (Monday on) or
     * month: first open, last close, highest high, lowest low, summed volume, dated by their last day. With the stock's
     * ex-rights, "before" (前复权) multiplies the prices of the days before its date by the factor, "after" (后复权) divides
     * those from its date on by it, and "normal" (不复权) leaves them.
     */
    private String kLine(String stockCode, String period, String adjust) {
        List<String[]> days;
        synchronized (dailyBars) {
            List<String[]> seeded = dailyBars.get(stockCode);
            days = seeded == null ? new ArrayList<String[]>() : new ArrayList<>(seeded);
        }
        String[] exRight = exRights.get(stockCode);
        for (int i = 0; exRight != null && i < days.size(); i++) {
            boolean before = days.get(i)[0].compareTo(exRight[0]) < 0;
            if (before ? "before".equals(adjust) : "after".equals(adjust)) {
                String[] day = days.get(i).clone();
                java.math.BigDecimal factor = new java.math.BigDecimal(exRight[1]);
                for (int j = 1; j <= 4; j++) {
                    java.math.BigDecimal price = new java.math.BigDecimal(day[j]);
                    day[j] = (before ? price.multiply(factor) : price.divide(factor, 10, java.math.RoundingMode.HALF_UP))
                            .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
                }
                days.set(i, day);
            }
        }
        StringBuilder out = new StringBuilder("[");
        String groupKey = null;
        String[] bar = null;
        for (String[] day : days) {
            java.time.LocalDate date = java.time.LocalDate.parse(day[0]);
            String key = "week".equals(period) ? date.with(java.time.DayOfWeek.MONDAY).toString()
                    : "month".equals(period) ? date.toString().substring(0, 7) : day[0];
            if (bar != null && key.equals(groupKey)) {
                bar[0] = day[0];
                bar[2] = day[2];
                bar[3] = new java.math.BigDecimal(day[3]).max(new java.math.BigDecimal(bar[3])).toPlainString();
                bar[4] = new java.math.BigDecimal(day[4]).min(new java.math.BigDecimal(bar[4])).toPlainString();
                bar[5] = new java.math.BigDecimal(day[5]).add(new java.math.BigDecimal(bar[5])).toPlainString();
            } else {
                appendBar(out, bar);
                bar = day.clone();
                groupKey = key;
            }
        }
        appendBar(out, bar);
        return out.append("]").toString();
    }

    private static void appendBar(StringBuilder out, String[] bar) {
        if (bar == null) {
            return;
        }
        out.append(out.length() > 1 ? "," : "").append("{\"date\":").append(quote(bar[0])).append(",\"open\":").append(bar[1])
                .append(",\"close\":").append(bar[2]).append(",\"high\":").append(bar[3]).append(",\"low\":").append(bar[4])
                .append(",\"volume\":").append(quote(bar[5])).append("}");
    }

    /**
     * Today's minute points of the stock with their running average price (turnover over volume); period "5" keeps
     * every fifth minute.
     */
    private String minutes(String stockCode, String period) {
        List<String[]> points;
        synchronized (minutePoints) {
            List<String[]> seeded = minutePoints.get(stockCode);
            points = seeded == null ? new ArrayList<String[]>() : new ArrayList<>(seeded);
        }
        int step = "5".equals(period) ? 5 : 1;
        java.math.BigDecimal volumeSum = java.math.BigDecimal.ZERO;
        java.math.BigDecimal amountSum = java.math.BigDecimal.ZERO;
        StringBuilder list = new StringBuilder("[");
        String time = "";
        for (int i = 0; i < points.size(); i++) {
            String[] point = points.get(i);
            java.math.BigDecimal volume = new java.math.BigDecimal(point[2]);
            volumeSum = volumeSum.add(volume);
            amountSum = amountSum.add(volume.multiply(new java.math.BigDecimal(point[1])));
            time = point[0];
            if (i % step != 0) {
                continue;
            }
            String average = volumeSum.signum() == 0 ? point[1]
                    : amountSum.divide(volumeSum, 4, java.math.RoundingMode.HALF_UP).toPlainString();
            list.append(list.length() > 1 ? "," : "").append("{\"time\":").append(quote(point[0])).append(",\"price\":")
                    .append(point[1]).append(",\"volume\":").append(quote(point[2])).append(",\"averagePrice\":").append(average).append("}");
        }
        String preClose = preCloses.get(stockCode);
        return "{\"stockType\":1,\"preClose\":" + (preClose == null ? "0" : preClose) + ",\"updateTime\":" + quote(time)
                + ",\"points\":" + list + "]}";
    }
}
