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
 * <li>{@code GET stock/kline.json?stock_code=&period=day|week|month&adjust=}: the bars the tests seeded
 * ({@link #addDailyBar}), merged per week or month, as {@code "data":[{"date","open","close","high","low","volume"}]}.</li>
 * <li>{@code GET stock/minutes.json?stock_code=&period=1|5}: today's seeded minute points ({@link #addMinutePoint}) with the
 * running average price, {@code "data":{"stockType","preClose","updateTime","points":[{"time","price","volume","averagePrice"}]}}.</li>
 * <li>the watch list under {@code stock/} (see serveWatchList) and the stock-hero lists under {@code stockhero/}
 * (see stockHeroList, stockHeroDetail).</li>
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
                    + kLine(query.get("stock_code"), query.get("period")) + "}");
        } else if (name.equals("stock/minutes.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":"
                    + minutes(query.get("stock_code"), query.get("period")) + "}");
        } else if (name.startsWith("stock/") && serveWatchList(exchange, name.substring("stock/".length()), form)) {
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
                    && (type.equals("1") && !sameCity || type.equals("2") && sameCity)) {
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
                            .append(",\"stock_name\":").append(quote(e.getKey()))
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
                            .append(",\"stock_name\":").append(quote(e.getKey()))
                            .append(",\"net_buy\":").append(stockNet.get(e.getKey())[0])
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
     * seeded quotes; {@code POST addStocks.json} (stockCodes comma-joined, groupId) puts the stocks into the group;
     * {@code POST groupsForStock.json} (stockCode) each group with whether it holds the stock; {@code POST addGroup.json}
     * (groupName, groupType) a new group; {@code POST updateStockGroups.json} (oldGroupIds, newGroupIds, stockCode) the
     * stock is kept in exactly the new groups; {@code POST deleteStock.json} (stockId, groupId); {@code POST stockDetail.json} (stockCode) the seeded quote as a
     * stock_type 1 detail. False for other paths.
     */
    private boolean serveWatchList(HttpExchange exchange, String name, Map<String, String> form) throws IOException {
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
            case "groupsForStock.json": {
                StringBuilder groups = new StringBuilder("[");
                synchronized (stockGroupNames) {
                    for (Map.Entry<String, String> g : stockGroupNames.entrySet()) {
                        boolean exists = getStockGroupCodes(g.getKey()).contains(form.get("stockCode"));
                        groups.append(groups.length() > 1 ? "," : "").append("{\"name\":").append(quote(g.getValue()))
                                .append(",\"groupId\":").append(quote(g.getKey()))
                                .append(",\"isExist\":").append(quote(exists ? "存在" : ""))
                                .append(",\"isFull\":\"false\"}");
                    }
                }
                send(exchange, 200, ok + "{\"result\":" + groups.append("]") + "}}");
                return true;
            }
            case "stockDetail.json": {
                String code = form.get("stockCode");
                String[] q = code == null ? null : stockQuotes.get(code);
                if (q == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no such stock\"}");
                    return true;
                }
                send(exchange, 200, ok + "{\"stock_type\":1,\"stock_no\":" + quote(code) + ",\"stock_name\":" + quote(q[0])
                        + ",\"current_price\":" + quote(q[1]) + ",\"change_value\":" + quote(q[2])
                        + ",\"change_rate\":" + quote(q[3]) + ",\"openFlag\":\"1\"}}");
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
     * The stock's bars for a period: "day" as seeded; "week" and "month" merge the days of each week (Monday on) or
     * month: first open, last close, highest high, lowest low, summed volume, dated by their last day.
     */
    private String kLine(String stockCode, String period) {
        List<String[]> days;
        synchronized (dailyBars) {
            List<String[]> seeded = dailyBars.get(stockCode);
            days = seeded == null ? new ArrayList<String[]>() : new ArrayList<>(seeded);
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
