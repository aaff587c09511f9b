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
 * Routes of the studio part: the group API under {@link LocalServer#GROUP_API} (studios, gifts, group invitations;
 * see serveGroup) and, under the app API path:
 * <ul>
 * <li>{@code GET studio/privateStudioInfo.json|aiInfo.json|investPackageInfo.json?gid=}: the studio's info the tests
 * seeded ({@link #setStudioInfo}).</li>
 * </ul>
 */
public class StudioRoutes extends Routes {

    StudioRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> query = c.query;
        Map<String, String> form = c.form;
        if (c.path.startsWith(LocalServer.GROUP_API)
                && server.people.servesGroupPath(c.path.substring(LocalServer.GROUP_API.length()), c)) {
            return false; // the people part's group paths and groups (PeopleRoutes)
        }
        if (name.equals("studio/privateStudioInfo.json")
                || name.equals("studio/aiInfo.json") || name.equals("studio/investPackageInfo.json")) {
            String gid = query.get("gid");
            Map<String, String> info = studioInfos.get(gid);
            String[] keys = name.endsWith("privateStudioInfo.json") ? new String[]{"private_flag", "private_service", "subscribe_private_num"}
                    : name.endsWith("aiInfo.json") ? new String[]{"title", "url"} : new String[]{"packageInfo", "remainingDays"};
            StringBuilder fields = new StringBuilder();
            for (String key : keys) {
                if (info != null && info.get(key) != null) {
                    fields.append(",").append(quote(key)).append(":").append(quote(info.get(key)));
                }
            }
            if (name.endsWith("privateStudioInfo.json")) {
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"gid\":" + quote(gid) + fields + "}");
            } else {
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{"
                        + (fields.length() > 0 ? fields.substring(1) : "") + "}}");
            }
        } else if (c.path.startsWith(LocalServer.GROUP_API)) {
            serveGroup(exchange, c.path.substring(LocalServer.GROUP_API.length()), query, form, c.uid);
        } else {
            return false;
        }
        return true;
    }

    /** Studio info by studio id (gid), seeded by the tests: private service, visitor entry, investment package. */
    private final Map<String, Map<String, String>> studioInfos = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /**
     * Seeds a studio's info: private_flag, private_service, subscribe_private_num (studio/privateStudioInfo.json,
     * fields at top level), title, url (studio/aiInfo.json) and packageInfo, remainingDays
     * (studio/investPackageInfo.json, in "data"); absent fields are left out of the answers.
     */
    public void setStudioInfo(String gid, String key, String value) {
        Map<String, String> info = studioInfos.get(gid);
        if (info == null) {
            info = new LinkedHashMap<>();
            studioInfos.put(gid, info);
        }
        info.put(key, value);
    }

    /** A studio room seeded by a test: id, name, topic and its host. */
    public static class Studio {
        public final String gid;
        public final String name;
        public final String topic;
        public final String hostUid;
        public final String hostName;
        public final java.util.Set<String> subscribers = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        /** Gifts given in the room: {giver uid, gift id, count, time}. */
        public final List<String[]> gifts = Collections.synchronizedList(new ArrayList<String[]>());
        /** The room's stock list, in its saved order: {code, name, price, change value, change rate}. */
        public final List<String[]> stocks = Collections.synchronizedList(new ArrayList<String[]>());
        /** The room's stock description, as the host saved it through group/stocks/description. */
        public volatile String stockDescription = "";

        Studio(String gid, String name, String topic, String hostUid, String hostName) {
            this.gid = gid;
            this.name = name;
            this.topic = topic;
            this.hostUid = hostUid;
            this.hostName = hostName;
        }
    }

    private final Map<String, Studio> studios = Collections.synchronizedMap(new LinkedHashMap<String, Studio>());
    /** Gifts on offer by gift id: {title, description, price}. */
    private final Map<String, String[]> giftItems = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());

    public Studio addStudio(String gid, String name, String topic, String hostUid, String hostName) {
        Studio studio = new Studio(gid, name, topic, hostUid, hostName);
        studios.put(gid, studio);
        return studio;
    }

    public Studio getStudio(String gid) {
        return studios.get(gid);
    }

    public void addGiftItem(String giftId, String title, String description, String price) {
        giftItems.put(giftId, new String[]{title, description, price});
    }

    /** The owner's services a group can offer with its invitations (seeded by a test), in order: id, title. */
    private final Map<String, List<String[]>> groupServices = new java.util.concurrent.ConcurrentHashMap<>();
    /** The services each group offers, as saved through group/invite. */
    private final Map<String, java.util.Set<String>> offeredServices = new java.util.concurrent.ConcurrentHashMap<>();
    /** The users each group invited through group/invite. */
    private final Map<String, java.util.Set<String>> invitedUsers = new java.util.concurrent.ConcurrentHashMap<>();

    public void addGroupService(String gid, String serviceId, String title) {
        groupServices.computeIfAbsent(gid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{serviceId, title});
    }

    public java.util.Set<String> getInvitedUsers(String gid) {
        return invitedUsers.getOrDefault(gid, Collections.<String>emptySet());
    }

    /**
     * group/inviteservices (gid): the seeded services with the saved selection; group/invite (form gid, uids,
     * service_ids, comma separated, "-1" for none): saves the offered services and the invited users.
     */
    private void serveGroupInvite(HttpExchange exchange, String name, String gid, Map<String, String> form) throws IOException {
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        if (gid == null || gid.isEmpty()) {
            send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"gid missing\"}");
            return;
        }
        if (name.equals("group/invite")) {
            String serviceIds = form.getOrDefault("service_ids", "-1");
            if (!"-1".equals(serviceIds)) {
                java.util.Set<String> offered = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
                for (String id : serviceIds.split(",")) {
                    if (!id.isEmpty()) {
                        offered.add(id);
                    }
                }
                offeredServices.put(gid, offered);
            }
            String uids = form.getOrDefault("uids", "-1");
            if (!"-1".equals(uids)) {
                java.util.Set<String> invited = invitedUsers.computeIfAbsent(gid, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
                for (String id : uids.split(",")) {
                    if (!id.isEmpty()) {
                        invited.add(id);
                    }
                }
            }
            send(exchange, 200, ok + "true}");
            return;
        }
        java.util.Set<String> offered = offeredServices.getOrDefault(gid, Collections.<String>emptySet());
        StringBuilder list = new StringBuilder();
        for (String[] service : groupServices.getOrDefault(gid, Collections.<String[]>emptyList())) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(service[0]))
                    .append(",\"title\":").append(quote(service[1])).append(",\"selected\":")
                    .append(offered.contains(service[0])).append(",\"selectable\":true}");
        }
        send(exchange, 200, ok + "{\"services\":[" + list + "]}}");
    }

    /**
     * The studio endpoints: group/info (the room in both shapes StudioParser reads: its fields at top level
     * and under "group", with owner, admin and subscribe), group/subscribe|unsubscribe (the uid header),
     * gift/giftlist, gift/give (form uid = receiver, gift_id, count, gid), gift/rank (givers by money spent)
     * and gift/recvlist (the room's received gifts with totals); group/stocks (the room's stock list) and, for
     * its host, group/stocks/save (form stocks: codes in the new order), group/stocks/delete (form stocks: codes)
     * and group/stocks/description (form content). Unknown rooms answer code 404.
     */
    private void serveGroup(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form, String uid)
            throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        String gid = query.containsKey("gid") ? query.get("gid") : form.get("gid");
        Studio studio = gid == null ? null : studios.get(gid);
        if (name.equals("gift/giftlist")) {
            StringBuilder list = new StringBuilder();
            synchronized (giftItems) {
                for (Map.Entry<String, String[]> e : giftItems.entrySet()) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"gift_id\":").append(quote(e.getKey()))
                            .append(",\"title\":").append(quote(e.getValue()[0])).append(",\"descr\":").append(quote(e.getValue()[1]))
                            .append(",\"price\":").append(quote(e.getValue()[2])).append(",\"img\":\"\",\"freeCnt\":0}");
                }
            }
            send(exchange, 200, ok + "[" + list + "]}");
            return;
        }
        if (name.equals("group/inviteservices") || name.equals("group/invite")) {
            serveGroupInvite(exchange, name, gid, form);
            return;
        }
        if (studio == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"直播室不存在\"}");
            return;
        }
        switch (name) {
            case "group/info": {
                boolean subscribed = studio.subscribers.contains(user);
                String role = studio.hostUid.equals(user) ? "1" : "0";
                String group = "\"gid\":" + quote(studio.gid) + ",\"chattype\":\"1\",\"type\":\"1\",\"name\":" + quote(studio.name)
                        + ",\"topic\":" + quote(studio.topic) + ",\"private_flag\":\"0\",\"unread_msg_num\":\"0\"";
                StringBuilder members = new StringBuilder();
                synchronized (studio.subscribers) {
                    for (String member : studio.subscribers) {
                        members.append(members.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(member)).append("}");
                    }
                }
                send(exchange, 200, ok + "{" + group + ",\"group\":{" + group + "}"
                        + ",\"owner\":{\"uid\":" + quote(studio.hostUid) + ",\"user_name\":" + quote(studio.hostName) + ",\"img_url\":\"\",\"user_type\":\"1\"}"
                        + ",\"admin\":{\"role_flag\":" + quote(role) + ",\"is_subscribe\":" + quote(subscribed ? "1" : "0") + "}"
                        + ",\"is_subscribe\":" + quote(subscribed ? "1" : "0")
                        + ",\"subscribe\":{\"total\":" + quote(String.valueOf(studio.subscribers.size())) + ",\"list\":[" + members + "]}}}");
                break;
            }
            case "group/stocks": {
                StringBuilder list = new StringBuilder();
                synchronized (studio.stocks) {
                    for (String[] stock : studio.stocks) {
                        list.append(list.length() == 0 ? "" : ",").append("{\"stock_no\":").append(quote(stock[0]))
                                .append(",\"stock_name\":").append(quote(stock[1])).append(",\"current_price\":").append(quote(stock[2]))
                                .append(",\"change_value\":").append(quote(stock[3])).append(",\"change_rate\":").append(quote(stock[4]))
                                .append(",\"stock_status\":\"0\"}");
                    }
                }
                send(exchange, 200, ok + "{\"groupId\":" + quote(studio.gid) + ",\"stocks\":[" + list + "]}}");
                break;
            }
            case "group/stocks/save":
            case "group/stocks/delete":
            case "group/stocks/description": {
                // Only the room's host edits its stock list and description.
                if (!studio.hostUid.equals(user)) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"没有权限\"}");
                    break;
                }
                if (name.equals("group/stocks/description")) {
                    studio.stockDescription = form.get("content") == null ? "" : form.get("content");
                } else {
                    List<String> codes = java.util.Arrays.asList((form.get("stocks") == null ? "" : form.get("stocks")).split(","));
                    synchronized (studio.stocks) {
                        if (name.equals("group/stocks/delete")) {
                            studio.stocks.removeIf(stock -> codes.contains(stock[0]));
                        } else {
                            // The saved order: the listed stocks first, in the given order, then any not listed.
                            List<String[]> ordered = new ArrayList<>();
                            for (String code : codes) {
                                for (String[] stock : studio.stocks) {
                                    if (stock[0].equals(code)) {
                                        ordered.add(stock);
                                    }
                                }
                            }
                            for (String[] stock : studio.stocks) {
                                if (!ordered.contains(stock)) {
                                    ordered.add(stock);
                                }
                            }
                            studio.stocks.clear();
                            studio.stocks.addAll(ordered);
                        }
                    }
                }
                send(exchange, 200, ok + "true}");
                break;
            }
            case "group/subscribe":
                studio.subscribers.add(user);
                send(exchange, 200, ok + "true}");
                break;
            case "group/unsubscribe":
                studio.subscribers.remove(user);
                send(exchange, 200, ok + "true}");
                break;
            case "gift/give": {
                String[] item = giftItems.get(form.get("gift_id"));
                if (item == null || !studio.hostUid.equals(form.get("uid"))) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"礼物不存在\"}");
                } else {
                    String count = form.get("count") == null || form.get("count").isEmpty() ? "1" : form.get("count");
                    studio.gifts.add(new String[]{user, form.get("gift_id"), count, String.valueOf(System.currentTimeMillis() / 1000)});
                    send(exchange, 200, ok + "true}");
                }
                break;
            }
            case "gift/rank": {
                Map<String, java.math.BigDecimal[]> byUser = new LinkedHashMap<>();
                synchronized (studio.gifts) {
                    for (String[] gift : studio.gifts) {
                        String[] item = giftItems.get(gift[1]);
                        java.math.BigDecimal[] sum = byUser.get(gift[0]);
                        if (sum == null) {
                            sum = new java.math.BigDecimal[]{java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO};
                            byUser.put(gift[0], sum);
                        }
                        java.math.BigDecimal n = new java.math.BigDecimal(gift[2]);
                        sum[0] = sum[0].add(n);
                        sum[1] = sum[1].add(n.multiply(new java.math.BigDecimal(item == null ? "0" : item[2])));
                    }
                }
                List<Map.Entry<String, java.math.BigDecimal[]>> ranked = new ArrayList<>(byUser.entrySet());
                Collections.sort(ranked, (a, b) -> b.getValue()[1].compareTo(a.getValue()[1]));
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, java.math.BigDecimal[]> e : ranked) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(e.getKey()))
                            .append(",\"name\":").append(quote(e.getKey())).append(",\"img_url\":\"\",\"num\":")
                            .append(quote(e.getValue()[0].toPlainString())).append(",\"money\":").append(quote(e.getValue()[1].toPlainString())).append("}");
                }
                send(exchange, 200, ok + "[" + list + "]}");
                break;
            }
            case "gift/recvlist": {
                StringBuilder list = new StringBuilder();
                int count = 0;
                java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                synchronized (studio.gifts) {
                    for (int i = studio.gifts.size() - 1; i >= 0; i--) {
                        String[] gift = studio.gifts.get(i);
                        String[] item = giftItems.get(gift[1]);
                        String price = item == null ? "0" : item[2];
                        count += Integer.parseInt(gift[2]);
                        total = total.add(new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(gift[2])));
                        list.append(list.length() == 0 ? "" : ",").append("{\"gift_id\":").append(quote(gift[1]))
                                .append(",\"title\":").append(quote(item == null ? "" : item[0])).append(",\"price\":").append(quote(price))
                                .append(",\"img\":\"\",\"user_name\":").append(quote(gift[0])).append(",\"user_img_url\":\"\",\"recv_time\":")
                                .append(quote(gift[3])).append("}");
                    }
                }
                send(exchange, 200, ok + "{\"total_count\":" + quote(String.valueOf(count)) + ",\"total_price\":"
                        + quote(total.toPlainString()) + ",\"list\":[" + list + "]}}");
                break;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":\"no such path\"}");
                break;
        }
    }
}
