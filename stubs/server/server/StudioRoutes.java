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
        } else if (c.path.startsWith(LocalServer.GROUP_API) && (serveMessages(c, c.path.substring(LocalServer.GROUP_API.length()))
                || serveRoomLists(c, c.path.substring(LocalServer.GROUP_API.length())))) {
            return true;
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
        public volatile String topic;
        /** Description and announcement, as the host saved them through group/update. */
        public volatile String description = "";
        public volatile String notice = "";
        /** Members who turned the room's push off (push/set flag "0"). */
        public final java.util.Set<String> pushOff = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        /** Whether members who have not paid are muted (mute/mutefree). */
        public volatile boolean muteFree;
        /** Whether the room's open-account entry is on (openaccount/popwindow); seeded, no job of the app sets it. */
        public volatile boolean openAccount;
        /** Members the host made admins (role "2"). */
        public final java.util.Set<String> admins = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final String hostUid;
        public final String hostName;
        public final java.util.Set<String> subscribers = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        /** Gifts given in the room: {giver uid, gift id, count, time}. */
        public final List<String[]> gifts = Collections.synchronizedList(new ArrayList<String[]>());
        /** The room's stock list, in its saved order: {code, name, price, change value, change rate}. */
        public final List<String[]> stocks = Collections.synchronizedList(new ArrayList<String[]>());
        /** Muted members: uid -> mute flag ("1" 24 hours, "2" 7 days, "3" forever). */
        public final Map<String, String> muted = new java.util.concurrent.ConcurrentHashMap<>();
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

    /** The first studio the user hosts, or null. */
    public Studio ownStudio(String uid) {
        synchronized (studios) {
            for (Studio s : studios.values()) {
                if (s.hostUid.equals(uid)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The studios, in the order they were opened. */
    public List<Studio> getStudios() {
        return new ArrayList<>(studios.values());
    }

    public void addGiftItem(String giftId, String title, String description, String price) {
        giftItems.put(giftId, new String[]{title, description, price});
    }

    /** Gifts each user holds: uid -> gift id -> count (seeded: what a user bought). */
    private final Map<String, Map<String, Integer>> ownedGifts = new java.util.concurrent.ConcurrentHashMap<>();

    public void addOwnedGifts(String uid, String giftId, int count) {
        ownedGifts.computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<>()).merge(giftId, count, Integer::sum);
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
     * gift/giftlist (with the count of each the caller holds), gift/give (form uid = receiver, gift_id, count, gid; one the caller holds), gift/rank (givers by money spent)
     * and gift/recvlist (the room's received gifts, ten a page, with totals, the time as the list shows it); group/stocks (the room's stock list) and, for
     * its host, group/stocks/save (form stocks: codes in the new order), group/stocks/delete (form stocks: codes)
     * and group/stocks/description (form content); group/own (query uid: the user's own studio); openaccount/popwindow
     * (form gid: the room's seeded open-account flag, no pop). Unknown rooms answer code 404.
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
                            .append(",\"price\":").append(quote(e.getValue()[2])).append(",\"img\":\"\",\"freeCnt\":")
                            .append(ownedGifts.getOrDefault(user, Collections.<String, Integer>emptyMap()).getOrDefault(e.getKey(), 0)).append("}");
                }
            }
            send(exchange, 200, ok + "[" + list + "]}");
            return;
        }
        if (name.equals("group/inviteservices") || name.equals("group/invite")) {
            serveGroupInvite(exchange, name, gid, form);
            return;
        }
        if (serveGroupNotices(exchange, name, query, form, user)) {
            return;
        }
        if (name.equals("group/own")) {
            // the user's (query uid) own studio: its id and image at top level, as ResearchSocietyListFragment reads them
            Studio own = ownStudio(query.get("uid"));
            send(exchange, 200, own == null ? "{\"success\":false,\"code\":404,\"msg\":\"直播室不存在\"}"
                    : "{\"success\":true,\"code\":0,\"msg\":\"\",\"gid\":" + quote(own.gid) + ",\"img\":\"\"}");
            return;
        }
        if (studio == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"直播室不存在\"}");
            return;
        }
        switch (name) {
            case "group/info":
                send(exchange, 200, ok + roomJson(studio, user) + "}");
                break;
            case "openaccount/popwindow":
                send(exchange, 200, ok + "{\"is_open_account\":" + studio.openAccount + ",\"is_pop\":false,\"pop_window_text\":\"\"}}");
                break;
            case "group/member": {
                String member = query.getOrDefault("uid", "");
                if (server.accountByUid(member) == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"用户不存在\"}");
                    break;
                }
                boolean host = studio.hostUid.equals(member);
                send(exchange, 200, ok + "{\"uid\":" + quote(member) + ",\"gid\":" + quote(studio.gid) + ",\"user_name\":"
                        + quote(server.userName(member)) + ",\"img_url\":\"\",\"role_flag\":" + quote(roleOf(studio, member))
                        + ",\"is_host\":" + quote(host ? "1" : "0") + ",\"user_type\":" + quote(host ? "1" : "2")
                        + ",\"mute_flag\":" + quote(studio.muted.getOrDefault(member, "0")) + ",\"speech_interval\":\"0\"}}");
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
            case "group/update":
                // The host or an admin saves the room's topic, announcement (notice) and description.
                if (roleOf(studio, user).equals("0")) {
                    send(exchange, 200, "{\"success\":false,\"code\":403,\"msg\":\"没有权限\"}");
                    break;
                }
                studio.topic = form.getOrDefault("topic", studio.topic);
                studio.notice = form.getOrDefault("notice", studio.notice);
                studio.description = form.getOrDefault("description", studio.description);
                send(exchange, 200, ok + "true}");
                break;
            case "push/set":
                if ("0".equals(form.get("flag"))) {
                    studio.pushOff.add(user);
                } else {
                    studio.pushOff.remove(user);
                }
                send(exchange, 200, ok + "true}");
                break;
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
                String count = form.get("count") == null || form.get("count").isEmpty() ? "1" : form.get("count");
                Map<String, Integer> owned = ownedGifts.getOrDefault(user, Collections.<String, Integer>emptyMap());
                if (item == null || !studio.hostUid.equals(form.get("uid"))) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"礼物不存在\"}");
                } else if (owned.getOrDefault(form.get("gift_id"), 0) < Integer.parseInt(count)) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"礼物不足\"}");
                } else {
                    owned.merge(form.get("gift_id"), -Integer.parseInt(count), Integer::sum);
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
                int rank = 0;
                for (Map.Entry<String, java.math.BigDecimal[]> e : ranked) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"rank\":").append(++rank).append(",\"uid\":").append(quote(e.getKey()))
                            .append(",\"name\":").append(quote(server.userName(e.getKey()))).append(",\"img_url\":\"\",\"num\":")
                            .append(quote(e.getValue()[0].toPlainString())).append(",\"money\":").append(quote(e.getValue()[1].toPlainString())).append("}");
                }
                send(exchange, 200, ok + "[" + list + "]}");
                break;
            }
            case "gift/recvlist": {
                StringBuilder list = new StringBuilder();
                int count = 0;
                java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                // newest first, ten a page (query page from 1); the totals count every gift
                int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * 10;
                synchronized (studio.gifts) {
                    for (int i = studio.gifts.size() - 1; i >= 0; i--) {
                        String[] gift = studio.gifts.get(i);
                        String[] item = giftItems.get(gift[1]);
                        String price = item == null ? "0" : item[2];
                        count += Integer.parseInt(gift[2]);
                        total = total.add(new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(gift[2])));
                        int at = studio.gifts.size() - 1 - i;
                        if (at < first || at >= first + 10) {
                            continue;
                        }
                        list.append(list.length() == 0 ? "" : ",").append("{\"gift_id\":").append(quote(gift[1]))
                                .append(",\"title\":").append(quote(item == null ? "" : item[0])).append(",\"price\":").append(quote(price))
                                .append(",\"img\":\"\",\"user_name\":").append(quote(server.userName(gift[0]))).append(",\"user_img_url\":\"\",\"recv_time\":")
                                .append(quote(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(gift[3]) * 1000)))).append("}");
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

    // ---- the base part's notices on the group API (notification package): group invitations and private studio notices ----

    /** The answer each invited user gave, by notification id (gid/uid): "allow" or "deny". */
    private final Map<String, String> inviteAnswers = new java.util.concurrent.ConcurrentHashMap<>();
    /** When each invitation (gid/uid) was first listed, "yyyy-MM-dd HH:mm:ss". */
    private final Map<String, String> inviteTimes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Requests to join a group sent through group/apply, by notification id (apply/gid/uid): {gid, uid, reason, time}. */
    private final Map<String, String[]> joinRequests = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** Private studio notices no job of the app makes, per user: {type, gid, target (period) id, text, time}. */
    private final Map<String, List<String[]>> studioNotices = new java.util.concurrent.ConcurrentHashMap<>();

    public void addStudioNotice(String uid, int type, String gid, String targetId, String content, String time) {
        studioNotices.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{String.valueOf(type), gid, targetId, content, time});
    }

    /**
     * The user's private studio notices, oldest first: those kept, then a renewal notice for each private studio plan
     * the user bought (PeopleRoutes, type 10, open 30 days from the purchase): type 9 while it is open, 10 once it ended.
     */
    private List<String[]> studioNoticesOf(String uid) {
        List<String[]> notices = new ArrayList<>(studioNotices.getOrDefault(uid, Collections.<String[]>emptyList()));
        for (String[] plan : server.people.purchasesOf(uid, "10")) {
            java.time.LocalDate end = java.time.LocalDate.parse(plan[7]).plusDays(30);
            notices.add(new String[]{end.isAfter(java.time.LocalDate.now()) ? "9" : "10", plan[2], plan[2],
                    "你订阅的" + plan[3] + "将于" + end + "到期", plan[7] + " 00:00:00"});
        }
        return notices;
    }

    /** The texts of the user's private studio notices, newest first (the message catalog's row). */
    List<String> getStudioNoticeTexts(String uid) {
        List<String> texts = new ArrayList<>();
        for (String[] notice : studioNoticesOf(uid)) {
            texts.add(0, notice[3]);
        }
        return texts;
    }

    /**
     * group/notifications (page): the caller's invitations, made by group/invite, as GroupNotificationInfo reads them
     * (type 1, state none/allow/deny, the group and its owner), then the requests to join the caller's groups (type 2,
     * the requester and the reason); group/apply (form gid, reason): the caller asks to join a studio or group (PeopleRoutes);
     * group/answer (form id, accept 1/0): the caller accepts (joining the room) or refuses an invitation still open, or,
     * as the group's owner, a join request still open (accepting adds the requester); notice/list (page, count): the caller's private studio
     * notices (StudioNotification), with the renewal of each private studio plan, newest first. Returns false for any other path.
     */
    private boolean serveGroupNotices(HttpExchange exchange, String name, Map<String, String> query, Map<String, String> form,
                                      String user) throws IOException {
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        if (name.equals("group/notifications")) {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, java.util.Set<String>> invited : invitedUsers.entrySet()) {
                String id = invited.getKey() + "/" + user;
                if (user.isEmpty() || !invited.getValue().contains(user) || !query.getOrDefault("page", "1").matches("[01]")) {
                    continue;
                }
                Studio group = studios.get(invited.getKey());
                String time = inviteTimes.computeIfAbsent(id, k -> new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(id)).append(",\"groupId\":")
                        .append(quote(invited.getKey())).append(",\"userId\":").append(quote(group == null ? "" : group.hostUid))
                        .append(",\"type\":1,\"state\":").append(quote(inviteAnswers.getOrDefault(id, "none")))
                        .append(",\"title\":").append(quote((group == null ? "" : group.hostName) + "邀请你加入" + (group == null ? invited.getKey() : group.name)))
                        .append(",\"time\":").append(quote(time)).append(",\"portraitUrl\":\"\"}");
            }
            for (Map.Entry<String, String[]> request : new ArrayList<>(joinRequests.entrySet())) {
                String[] r = request.getValue();
                if (user.isEmpty() || !user.equals(hostOf(r[0])) || !query.getOrDefault("page", "1").matches("[01]")) {
                    continue;
                }
                Studio studio = studios.get(r[0]);
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(request.getKey())).append(",\"groupId\":")
                        .append(quote(r[0])).append(",\"userId\":").append(quote(r[1])).append(",\"type\":2,\"state\":")
                        .append(quote(inviteAnswers.getOrDefault(request.getKey(), "none"))).append(",\"title\":")
                        .append(quote(server.userName(r[1]) + "申请加入" + (studio != null ? studio.name : server.people.getGroup(r[0]).name)))
                        .append(",\"time\":").append(quote(r[3])).append(",\"userInfo\":").append(quote(r[2])).append(",\"portraitUrl\":\"\"}");
            }
            send(exchange, 200, ok + "[" + list + "]}");
        } else if (name.equals("group/apply")) {
            String gid = form.getOrDefault("gid", "");
            if (user.isEmpty() || hostOf(gid) == null) {
                send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"群组不存在\"}");
                return true;
            }
            joinRequests.put("apply/" + gid + "/" + user, new String[]{gid, user, form.getOrDefault("reason", ""),
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())});
            send(exchange, 200, ok + "true}");
        } else if (name.equals("group/answer") && joinRequests.containsKey(form.getOrDefault("id", ""))) {
            String id = form.get("id");
            String[] request = joinRequests.get(id);
            if (!user.equals(hostOf(request[0])) || inviteAnswers.containsKey(id)) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"申请已处理或不存在\"}");
                return true;
            }
            boolean accept = "1".equals(form.get("accept"));
            inviteAnswers.put(id, accept ? "allow" : "deny");
            if (accept && studios.get(request[0]) != null) {
                studios.get(request[0]).subscribers.add(request[1]);
            } else if (accept) {
                server.people.getGroup(request[0]).members.add(request[1]);
            }
            send(exchange, 200, ok + "true}");
        } else if (name.equals("group/answer")) {
            String id = form.getOrDefault("id", "");
            String gid = id.endsWith("/" + user) ? id.substring(0, id.length() - user.length() - 1) : "";
            if (user.isEmpty() || !invitedUsers.getOrDefault(gid, Collections.<String>emptySet()).contains(user)
                    || inviteAnswers.containsKey(id)) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"邀请已处理或不存在\"}");
                return true;
            }
            boolean accept = "1".equals(form.get("accept"));
            inviteAnswers.put(id, accept ? "allow" : "deny");
            if (accept && studios.get(gid) != null) {
                studios.get(gid).subscribers.add(user);
            }
            send(exchange, 200, ok + "true}");
        } else if (name.equals("notice/list")) {
            List<String[]> notices = studioNoticesOf(user);
            Collections.reverse(notices);
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            int count = Math.max(1, Integer.parseInt(query.getOrDefault("count", "20")));
            if (page == 1) {
                server.base.markStudioNoticesSeen(user, notices.size());
            }
            StringBuilder list = new StringBuilder();
            for (int i = (page - 1) * count; i < Math.min(notices.size(), page * count); i++) {
                String[] n = notices.get(i);
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(user + "-" + (notices.size() - i)))
                        .append(",\"type\":").append(n[0]).append(",\"groupId\":").append(quote(n[1])).append(",\"targetId\":")
                        .append(quote(n[2])).append(",\"content\":").append(quote(n[3])).append(",\"time\":").append(quote(n[4])).append("}");
            }
            send(exchange, 200, ok + "[" + list + "]}");
        } else {
            return false;
        }
        return true;
    }

    /** The owner of the studio or group (PeopleRoutes) gid; null when there is none. */
    private String hostOf(String gid) {
        Studio studio = studios.get(gid);
        PeopleRoutes.Group group = studio == null ? server.people.getGroup(gid) : null;
        return studio != null ? studio.hostUid : group != null ? group.hostUid : null;
    }

    // ---- chat messages (core.studio.MessageParser reads them) ----

    /** A chat message as the app sends it (im/sendmsg) and reads it back. */
    public static class Msg {
        public final String mid;
        public final String send;
        public final String recv;
        public final String msg;
        public final String msgType;
        public final int showType;
        public final long sendTime;
        public final String extp;

        Msg(String mid, String send, String recv, String msg, String msgType, int showType, long sendTime, String extp) {
            this.mid = mid;
            this.send = send;
            this.recv = recv;
            this.msg = msg;
            this.msgType = msgType;
            this.showType = showType;
            this.sendTime = sendTime;
            this.extp = extp;
        }

        public String toJson() {
            return "{\"mid\":" + quote(mid) + ",\"send\":" + quote(send) + ",\"recv\":" + quote(recv) + ",\"msg\":" + quote(msg)
                    + ",\"msg_type\":" + quote(msgType) + ",\"show_type\":" + showType + ",\"send_time\":" + sendTime
                    + ",\"extp\":" + quote(extp) + "}";
        }
    }

    /** Messages of each chat: a room by its gid, a private letter by its two uids ("a|b", sorted). */
    private final Map<String, List<Msg>> chats = new java.util.concurrent.ConcurrentHashMap<>();
    /** Files the app uploaded (im/upload), by the id in their url. */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private long lastSendTime;

    /** The messages of a room, or of the private letter between two users, in the order they were sent. */
    public List<Msg> getMessages(String chatId) {
        return chats.computeIfAbsent(chatId, k -> Collections.synchronizedList(new ArrayList<Msg>()));
    }

    static String letterId(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** Times strictly increasing, so the app's "older than" and "newer than" pages never split one instant. */
    private synchronized long nextTime() {
        lastSendTime = Math.max(lastSendTime + 1, System.currentTimeMillis());
        return lastSendTime;
    }

    /**
     * im/sendmsg (form recv, msg_type, msg, chat_type "1" letter / "2" room, show_type, extp): keeps the message from
     * the caller and answers its msg_id and time_stamp; a room message needs the room (or group). im/upload (multipart): keeps the
     * file, answers its url (served back by im/file/<n>). msg/history (gid, show_type, ts, count): the room's messages of
     * that show type ("1" also takes 2) older than ts, newest first. msg/lastestmsg (gid, ts, mids): the room's messages
     * newer than ts and after the message mids, as {timestamp, curtime, list}. msg/msglist (uid, ts, count): the
     * letter between the caller and uid, older than ts, as {list}, newest first.
     */
    private boolean serveMessages(Call c, String name) throws IOException {
        if (name.startsWith("im/file/")) {
            int n = Integer.parseInt(name.substring("im/file/".length()));
            c.send(200, n < uploads.size() ? uploads.get(n) : "");
            return true;
        }
        if (name.equals("im/remindme") && c.uid != null) {
            serveRemindMe(c);
            return true;
        }
        if (name.startsWith("chat/")) {
            return serveChat(c, name);
        }
        if (name.equals("msg/sharecoupon") && c.uid != null) {
            // A coupon card of the caller (the article part's cards) posted into a room (tuid, shared_id): a message
            // whose extp carries the card as ShareCouponCardView reads it; the answer is that message.
            ArticleRoutes.CouponCardRecord card = null;
            for (ArticleRoutes.CouponCardRecord record : server.article.getCouponCards()) {
                card = record.id.equals(c.query.get("shared_id")) && record.createUserId.equals(c.uid) ? record : card;
            }
            String gid = c.query.getOrDefault("tuid", "");
            if (card == null || !studios.containsKey(gid)) {
                c.fail(404, "优惠券不存在");
                return true;
            }
            String object = "{\"type\":\"108\",\"cid\":" + quote(card.id) + ",\"ctype\":" + quote(card.cardType)
                    + ",\"price\":" + quote(card.money) + ",\"couponName\":\"\"}";
            Msg m = new Msg("m" + nextTime(), c.uid, gid, "[优惠券]", "1", 1, lastSendTime, "{\"objects\":[" + object + "]}");
            getMessages(gid).add(m);
            c.ok(m.toJson());
            return true;
        }
        if (name.equals("share") && c.uid != null) {
            // A share into a room (form type, gid, shared_code, shared_id, show_type) is a message of the caller
            // there whose extp names the shared content, with a shared news item's title, text and source (MainRoutes);
            // the answer is that message.
            String gid = c.form.getOrDefault("gid", "");
            if (!studios.containsKey(gid) || c.form.getOrDefault("shared_id", "").isEmpty()) {
                c.fail(404, "分享的内容不存在");
                return true;
            }
            String[] news = server.main.news.get(c.form.get("shared_id"));
            String object = "{\"type\":\"123\",\"share_type\":" + quote(c.form.getOrDefault("type", "")) + ",\"id\":"
                    + quote(c.form.get("shared_id")) + ",\"url\":" + quote(c.form.getOrDefault("shared_code", ""))
                    + (news == null ? "" : ",\"title\":" + quote(news[1]) + ",\"summary\":" + quote(news[2]) + ",\"article_src\":" + quote(news[3])) + "}";
            Msg m = new Msg("m" + nextTime(), c.uid, gid, "[分享]", "1", (int) parseLong(c.form.get("show_type"), 1), lastSendTime,
                    "{\"objects\":[" + object + "]}");
            getMessages(gid).add(m);
            c.ok(m.toJson());
            return true;
        }
        if (!name.equals("im/sendmsg") && !name.equals("im/upload") && !name.equals("msg/history")
                && !name.equals("msg/lastestmsg") && !name.equals("msg/msglist")) {
            return false;
        }
        if (c.uid == null) {
            c.fail(1010015, "未登录或登录已过期");
            return true;
        }
        String gid = c.query.get("gid");
        long ts = parseLong(c.query.get("ts"), Long.MAX_VALUE);
        switch (name) {
            case "im/sendmsg": {
                String recv = c.form.getOrDefault("recv", "");
                boolean letter = "1".equals(c.form.get("chat_type"));
                if (!letter && !studios.containsKey(recv) && !server.people.groups.containsKey(recv) || letter && server.accountByUid(recv) == null) {
                    c.fail(404, "直播室不存在");
                    break;
                }
                Msg m = new Msg("m" + nextTime(), c.uid, recv, c.form.getOrDefault("msg", ""), c.form.getOrDefault("msg_type", "1"),
                        (int) parseLong(c.form.get("show_type"), 1), lastSendTime, c.form.getOrDefault("extp", ""));
                getMessages(letter ? letterId(c.uid, recv) : recv).add(m);
                c.ok("{\"msg_id\":" + quote(m.mid) + ",\"time_stamp\":" + m.sendTime + "}");
                break;
            }
            case "im/upload":
                uploads.add(c.body);
                c.ok("{\"url\":" + quote(server.getBaseUrl() + LocalServer.GROUP_API + "im/file/" + (uploads.size() - 1))
                        + ",\"width\":100,\"height\":100,\"duration\":1}");
                break;
            case "msg/history":
            case "msg/msglist": {
                boolean letter = name.equals("msg/msglist");
                String type = c.query.getOrDefault("show_type", "1");
                List<Msg> all = new ArrayList<>(getMessages(letter ? letterId(c.uid, c.query.getOrDefault("uid", "")) : gid));
                StringBuilder list = new StringBuilder();
                int count = (int) parseLong(c.query.get("count"), 20);
                for (int i = all.size() - 1; i >= 0 && count > 0; i--) {
                    Msg m = all.get(i);
                    if (m.sendTime < ts && (letter || String.valueOf(m.showType).equals(type) || "1".equals(type) && m.showType == 2)) {
                        list.append(list.length() == 0 ? "" : ",").append(m.toJson());
                        count--;
                    }
                }
                c.ok(letter ? "{\"list\":[" + list + "]}" : "[" + list + "]");
                break;
            }
            default: {
                List<Msg> all = new ArrayList<>(getMessages(gid));
                int start = 0;
                for (int i = 0; i < all.size(); i++) {
                    start = all.get(i).mid.equals(c.query.get("mids")) ? i + 1 : start;
                }
                StringBuilder list = new StringBuilder();
                for (Msg m : all.subList(start, all.size())) {
                    if (m.sendTime > ts) {
                        list.append(list.length() == 0 ? "" : ",").append(m.toJson());
                    }
                }
                c.ok("{\"timestamp\":" + quote(String.valueOf(System.currentTimeMillis())) + ",\"curtime\":" + System.currentTimeMillis()
                        + ",\"list\":[" + list + "]}");
                break;
            }
        }
        return true;
    }

    /** The "objects" of a message's extp JSON, or null. */
    static org.json.JSONArray extObjects(String extp) {
        try {
            return extp.startsWith("{") ? new org.json.JSONObject(extp).optJSONArray("objects") : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    static long parseLong(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * im/remindme (gid, page from 1, count): the room's messages that mention the caller (an extp object of type 100
     * with the caller's uid) or reply to the caller (type 114), newest first, each with its sender and, for a reply,
     * the caller's message it quotes.
     */
    private void serveRemindMe(Call c) throws IOException {
        Studio studio = studios.get(c.query.get("gid"));
        List<Msg> all = new ArrayList<>(getMessages(c.query.getOrDefault("gid", "")));
        Collections.reverse(all);
        int count = (int) parseLong(c.query.get("count"), 20);
        int skip = (int) (parseLong(c.query.get("page"), 1) - 1) * count;
        StringBuilder list = new StringBuilder();
        for (Msg m : all) {
            org.json.JSONArray objects = extObjects(m.extp);
            for (int i = 0; objects != null && i < objects.length(); i++) {
                org.json.JSONObject o = objects.optJSONObject(i);
                String type = o == null ? "" : o.optString("type");
                if ((type.equals("100") || type.equals("114")) && c.uid.equals(o.optString("uid")) && skip-- <= 0 && count-- > 0) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(m.mid)).append(",\"type\":").append(quote(type))
                            .append(",\"gid\":").append(quote(m.recv)).append(",\"send\":").append(quote(m.send))
                            .append(",\"send_name\":").append(quote(server.userName(m.send))).append(",\"send_img\":\"\"")
                            .append(",\"send_role\":").append(quote(studio != null && studio.hostUid.equals(m.send) ? "1" : "0"))
                            .append(",\"send_msg\":").append(quote(m.msg)).append(",\"send_extp\":").append(quote(m.extp))
                            .append(",\"send_time\":").append(quote(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(m.sendTime))))
                            .append(",\"recv\":").append(quote(c.uid)).append(",\"recv_msg\":").append(quote(type.equals("114") ? o.optString("msg") : ""))
                            .append(",\"recv_extp\":\"{}\"}");
                    break;
                }
            }
        }
        c.ok("[" + list + "]");
    }

    /** A member's role in the room: "1" the host, "2" an admin, "0" anyone else. */
    static String roleOf(Studio studio, String uid) {
        return studio.hostUid.equals(uid) ? "1" : studio.admins.contains(uid) ? "2" : "0";
    }

    /**
     * The room as group/info answers it for the user (StudioParser reads its fields at top level and under "group",
     * with owner, admin, subscribe and the last message as msg).
     */
    String roomJson(Studio studio, String user) {
        boolean subscribed = studio.subscribers.contains(user);
        String group = "\"gid\":" + quote(studio.gid) + ",\"chattype\":\"1\",\"type\":\"1\",\"name\":" + quote(studio.name)
                + ",\"topic\":" + quote(studio.topic) + ",\"description\":" + quote(studio.description) + ",\"notice\":" + quote(studio.notice)
                + ",\"private_flag\":\"0\",\"unread_msg_num\":\"0\",\"mute_free\":" + quote(studio.muteFree ? "1" : "0");
        StringBuilder members = new StringBuilder();
        synchronized (studio.subscribers) {
            for (String member : studio.subscribers) {
                members.append(members.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(member))
                        .append(",\"user_name\":").append(quote(server.userName(member))).append(",\"img_url\":\"\"}");
            }
        }
        List<Msg> messages = getMessages(studio.gid);
        return "{" + group + ",\"group\":{" + group + "}"
                + ",\"owner\":{\"uid\":" + quote(studio.hostUid) + ",\"user_name\":" + quote(studio.hostName) + ",\"img_url\":\"\",\"user_type\":\"1\"}"
                + ",\"admin\":{\"role_flag\":" + quote(roleOf(studio, user)) + ",\"is_subscribe\":" + quote(subscribed ? "1" : "0")
                + ",\"mute_flag\":" + quote(studio.muted.getOrDefault(user, "0")) + ",\"push_flag\":" + quote(studio.pushOff.contains(user) ? "0" : "1") + "}"
                + ",\"is_subscribe\":" + quote(subscribed ? "1" : "0")
                + (messages.isEmpty() ? "" : ",\"msg\":" + messages.get(messages.size() - 1).toJson())
                + ",\"subscribe\":{\"total\":" + quote(String.valueOf(studio.subscribers.size())) + ",\"list\":[" + members + "]}}";
    }

    /**
     * app/groupsessions: the rooms the caller hosts or subscribed to, each as group/info answers it, the groups
     * (PeopleRoutes) the caller is in (chat type 2, with its last message as msg and his push_flag) and, when the caller has group notices (group/notifications), the
     * group helper's chat "groupnotice" (chat type 7) with the notices still open as its unread count. group/list (type,
     * page from 1, count): all rooms, type 1 by subscribers and 2 by their last message (newest first), each with its
     * host, counts, the caller's subscription and its last message as lastest.
     */
    private boolean serveRoomLists(Call c, String name) throws IOException {
        if (name.equals("group/privateinfo") || name.equals("app/privatepayinfo")) {
            // A room's private service as its host set it up (seeded with setStudioInfo: title, product_id,
            // teacher_introduction, features, category, tip, price): by the room (gid) or by its host (uid).
            Studio room = null;
            for (Studio studio : new ArrayList<>(studios.values())) {
                if (studio.gid.equals(c.query.get("gid")) || studio.hostUid.equals(c.query.get("uid"))) {
                    room = studio;
                }
            }
            if (room == null) {
                c.fail(404, "直播室不存在");
                return true;
            }
            Map<String, String> info = studioInfos.getOrDefault(room.gid, Collections.<String, String>emptyMap());
            if (name.equals("group/privateinfo")) {
                c.ok("{\"title\":" + quote(info.getOrDefault("title", "")) + ",\"product_id\":" + quote(info.getOrDefault("product_id", ""))
                        + ",\"teacher_introduction\":" + quote(info.getOrDefault("teacher_introduction", ""))
                        + ",\"features\":" + quote(info.getOrDefault("features", "")) + "}");
            } else {
                String card = info.containsKey("price") ? "{\"card_name\":" + quote(info.getOrDefault("title", "")) + ",\"price\":"
                        + quote(info.get("price")) + ",\"package\":\"1\",\"gid\":" + quote(room.gid) + "}" : "";
                c.ok("{\"category\":" + quote(info.getOrDefault("category", "")) + ",\"tip\":" + quote(info.getOrDefault("tip", ""))
                        + ",\"is_buy\":\"0\",\"list\":[" + card + "]}");
            }
            return true;
        }
        if (name.equals("group/memberlist") || name.equals("app/membersearch")) {
            return serveMemberList(c, name);
        }
        if (name.equals("group/membermanage") || name.startsWith("admin/") || name.startsWith("mute/")) {
            return serveMembers(c, name);
        }
        if (!name.equals("app/groupsessions") && !name.equals("group/list")) {
            return false;
        }
        List<Studio> rooms = new ArrayList<>(studios.values());
        StringBuilder list = new StringBuilder();
        if (name.equals("app/groupsessions")) {
            for (Studio studio : rooms) {
                if (studio.hostUid.equals(c.uid) || studio.subscribers.contains(c.uid)) {
                    list.append(list.length() == 0 ? "" : ",").append(roomJson(studio, c.uid));
                }
            }
            for (PeopleRoutes.Group g : server.people.groups.values()) {
                if (g.members.contains(c.uid)) {
                    List<Msg> said = getMessages(g.gid);
                    list.append(list.length() == 0 ? "" : ",").append("{\"gid\":").append(quote(g.gid)).append(",\"chattype\":\"2\",\"type\":\"2\",\"name\":")
                            .append(quote(g.name)).append(",\"img\":").append(quote(g.portrait)).append(",\"owner\":{\"uid\":").append(quote(g.hostUid))
                            .append("},\"admin\":{\"role_flag\":").append(quote(g.hostUid.equals(c.uid) ? "1" : "0")).append(",\"is_subscribe\":\"1\",\"mute_flag\":\"0\",\"push_flag\":").append(quote(server.people.pushFlag(c.uid, g.gid))).append("}")
                            .append(said.isEmpty() ? "" : ",\"msg\":" + said.get(said.size() - 1).toJson()).append("}");
                }
            }
            List<String> notices = new ArrayList<>();
            for (Map.Entry<String, java.util.Set<String>> invited : invitedUsers.entrySet()) {
                if (invited.getValue().contains(c.uid)) {
                    notices.add(invited.getKey() + "/" + c.uid);
                }
            }
            for (Map.Entry<String, String[]> request : new ArrayList<>(joinRequests.entrySet())) {
                if (c.uid != null && c.uid.equals(hostOf(request.getValue()[0]))) {
                    notices.add(request.getKey());
                }
            }
            if (!notices.isEmpty()) {
                notices.removeIf(inviteAnswers::containsKey);
                list.append(list.length() == 0 ? "" : ",").append("{\"gid\":\"groupnotice\",\"chattype\":\"7\",\"type\":\"7\",\"name\":\"群助手\",\"unread_msg_num\":")
                        .append(quote(String.valueOf(notices.size()))).append("}");
            }
            c.ok("[" + list + "]");
            return true;
        }
        String type = c.query.getOrDefault("type", "1");
        rooms.sort((a, b) -> type.equals("1") ? b.subscribers.size() - a.subscribers.size()
                : type.equals("2") ? Long.compare(lastTime(b), lastTime(a)) : 0);
        int count = (int) parseLong(c.query.get("count"), 20);
        int from = (int) Math.max(0, parseLong(c.query.get("page"), 1) - 1) * count;
        for (Studio studio : rooms.subList(Math.min(from, rooms.size()), Math.min(from + count, rooms.size()))) {
            List<Msg> messages = getMessages(studio.gid);
            list.append(list.length() == 0 ? "" : ",").append("{\"gid\":").append(quote(studio.gid))
                    .append(",\"name\":").append(quote(studio.name)).append(",\"topic\":").append(quote(studio.topic))
                    .append(",\"user_name\":").append(quote(studio.hostName)).append(",\"img_url\":\"\",\"user_type\":\"1\",\"is_free\":\"1\"")
                    .append(",\"sub_num\":").append(quote(String.valueOf(studio.subscribers.size())))
                    .append(",\"online_num\":\"0\",\"private_flag\":\"0\",\"is_subscribe\":").append(quote(studio.subscribers.contains(c.uid) ? "1" : "0"))
                    .append(messages.isEmpty() ? "" : ",\"lastest\":" + messages.get(messages.size() - 1).toJson()).append("}");
        }
        c.ok("[" + list + "]");
        return true;
    }

    private long lastTime(Studio studio) {
        List<Msg> messages = getMessages(studio.gid);
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).sendTime;
    }

    /**
     * group/membermanage (gid, uid): the caller's role in the room (role_flag) and the member: owner {uid, user_name,
     * desc, user_type}, admin {role_flag, mute_flag, privacy_switch}, the rooms the member hosts or subscribed to
     * (subList) and whether the caller follows the member. The host's and admins' changes (form gid, uid): admin/add
     * and admin/del (host only), mute/add (type "1" 24 hours, "2" 7 days, "3" forever), mute/del, admin/goout (out of
     * the subscribers) and admin/addblack (out, and muted forever); none on the host, nor by an admin on an admin.
     * mute/mutefree (gid, mute_free "1"/"0", host only): whether members who have not paid may talk.
     */
    private boolean serveMembers(Call c, String name) throws IOException {
        String gid = c.query.containsKey("gid") ? c.query.get("gid") : c.form.get("gid");
        Studio studio = gid == null ? null : studios.get(gid);
        String member = c.query.containsKey("uid") ? c.query.get("uid") : c.form.getOrDefault("uid", "");
        if (studio == null || c.uid == null) {
            c.fail(404, "直播室不存在");
            return true;
        }
        String callerRole = roleOf(studio, c.uid);
        if (name.equals("group/membermanage")) {
            if (server.accountByUid(member) == null) {
                c.fail(404, "用户不存在");
                return true;
            }
            StringBuilder rooms = new StringBuilder();
            for (Studio room : new ArrayList<>(studios.values())) {
                if (room.hostUid.equals(member) || room.subscribers.contains(member)) {
                    rooms.append(rooms.length() == 0 ? "" : ",").append("{\"gid\":").append(quote(room.gid))
                            .append(",\"name\":").append(quote(room.name)).append(",\"img_url\":\"\"}");
                }
            }
            c.ok("{\"role_flag\":" + quote(callerRole) + ",\"owner\":{\"uid\":" + quote(member) + ",\"user_name\":"
                    + quote(server.userName(member)) + ",\"desc\":\"\",\"img_url\":\"\",\"user_type\":\"0\"}"
                    + ",\"admin\":{\"role_flag\":" + quote(roleOf(studio, member)) + ",\"mute_flag\":"
                    + quote(studio.muted.getOrDefault(member, "0")) + ",\"privacy_switch\":\"1\"}"
                    + ",\"subList\":[" + rooms + "],\"is_subscribe\":" + studio.subscribers.contains(member) + "}");
            return true;
        }
        boolean hostOnly = name.startsWith("admin/add") && !name.equals("admin/addblack") || name.equals("admin/del") || name.equals("mute/mutefree");
        if (callerRole.equals("0") || hostOnly && !callerRole.equals("1") || !name.equals("mute/mutefree")
                && (roleOf(studio, member).equals("1") || callerRole.equals("2") && roleOf(studio, member).equals("2"))) {
            c.fail(403, "没有权限");
            return true;
        }
        switch (name) {
            case "admin/add": studio.admins.add(member); break;
            case "admin/del": studio.admins.remove(member); break;
            case "mute/add": studio.muted.put(member, c.form.getOrDefault("type", "")); break;
            case "mute/del": studio.muted.remove(member); break;
            case "admin/goout": studio.subscribers.remove(member); break;
            case "admin/addblack": studio.subscribers.remove(member); studio.muted.put(member, "3"); break;
            case "mute/mutefree": studio.muteFree = "1".equals(c.form.get("mute_free")); break;
            default: c.fail(404, "no such path"); return true;
        }
        if (name.startsWith("mute/") && !name.equals("mute/mutefree") || name.equals("admin/addblack")) {
            // The member's app learns his new gag state from a mute command over its chat connection.
            commands.add(new Object[]{member, new Msg("m" + nextTime(), c.uid, gid, "{\"type\":\"mute\",\"mute_flag\":"
                    + quote(studio.muted.getOrDefault(member, "0")) + ",\"mute_time\":\"\"}", "5", 0, lastSendTime, "")});
        }
        c.ok("true");
        return true;
    }

    /**
     * group/memberlist (gid, page from 1, count): the room's members, host first, then its subscribers; app/membersearch
     * (gid, keyword): those whose name holds the keyword. Each with uid, user_name, role_flag and mute_flag.
     */
    private boolean serveMemberList(Call c, String name) throws IOException {
        Studio studio = studios.get(c.query.getOrDefault("gid", ""));
        if (studio == null) {
            c.fail(404, "直播室不存在");
            return true;
        }
        List<String> members = new ArrayList<>();
        members.add(studio.hostUid);
        members.addAll(studio.subscribers);
        String keyword = c.query.get("keyword");
        int count = (int) parseLong(c.query.get("count"), members.size());
        int from = keyword != null ? 0 : (int) Math.max(0, parseLong(c.query.get("page"), 1) - 1) * count;
        StringBuilder list = new StringBuilder();
        for (String uid : members.subList(Math.min(from, members.size()), Math.min(from + count, members.size()))) {
            if (keyword == null || server.userName(uid).contains(keyword)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(uid)).append(",\"user_name\":")
                        .append(quote(server.userName(uid))).append(",\"img_url\":\"\",\"user_type\":\"0\",\"role_flag\":")
                        .append(quote(roleOf(studio, uid))).append(",\"mute_flag\":").append(quote(studio.muted.getOrDefault(uid, "0"))).append("}");
            }
        }
        c.ok("[" + list + "]");
        return true;
    }

    /** Chat service sessions (chat/init): session id -> {uid, time of the last message handed out, login token}. */
    private final Map<String, String[]> chatSessions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Commands for one user (msg_type 5, only on the chat connection): {target uid, the command without its "uid"}. */
    private final List<Object[]> commands = Collections.synchronizedList(new ArrayList<Object[]>());

    /**
     * The chat service's long poll (studio.chat.connect.ChatApi): chat/init (token: the login token) opens a session
     * for its account ({session_id, token}; code 1003 for a token this server never gave); chat/connect (sid) answers
     * the session; chat/pull (sid) hands out the messages sent since the session's last pull (from the time it opened)
     * in the rooms the user hosts or subscribed to and in the user's private letters, and the commands for the user
     * (their "uid" the session's login token), oldest first; code 1008 for an unknown session.
     */
    private boolean serveChat(Call c, String name) throws IOException {
        switch (name) {
            case "chat/init": {
                LocalServer.Account account = server.accountByToken(c.query.get("token"));
                if (account == null) {
                    c.fail(1003, "token invalid");
                    break;
                }
                String sid = "s" + nextTime();
                chatSessions.put(sid, new String[]{account.uid, String.valueOf(lastSendTime), c.query.get("token")});
                c.ok("{\"session_id\":" + quote(sid) + ",\"token\":" + quote(c.query.get("token")) + "}");
                break;
            }
            case "chat/connect":
            case "chat/pull": {
                String[] session = chatSessions.get(c.query.getOrDefault("sid", ""));
                if (session == null) {
                    c.fail(1008, "session invalid");
                    break;
                }
                if (name.equals("chat/connect")) {
                    c.ok("{\"session_id\":" + quote(c.query.get("sid")) + "}");
                    break;
                }
                List<Msg> news = new ArrayList<>();
                synchronized (session) {
                    long since = Long.parseLong(session[1]);
                    for (Map.Entry<String, List<Msg>> chat : chats.entrySet()) {
                        Studio studio = studios.get(chat.getKey());
                        boolean mine = studio != null ? studio.hostUid.equals(session[0]) || studio.subscribers.contains(session[0])
                                : java.util.Arrays.asList(chat.getKey().split("\\|")).contains(session[0]);
                        for (Msg m : new ArrayList<>(chat.getValue())) {
                            if (mine && m.sendTime > since) {
                                news.add(m);
                            }
                        }
                    }
                    synchronized (commands) {
                        for (Object[] command : commands) {
                            Msg m = (Msg) command[1];
                            if (command[0].equals(session[0]) && m.sendTime > since) {
                                // Addressed as the app knows itself on the connection: by its login token.
                                news.add(new Msg(m.mid, m.send, m.recv, "{\"uid\":" + quote(session[2]) + "," + m.msg.substring(1),
                                        m.msgType, m.showType, m.sendTime, m.extp));
                            }
                        }
                    }
                    news.sort((a, b) -> Long.compare(a.sendTime, b.sendTime));
                    session[1] = String.valueOf(news.isEmpty() ? since : news.get(news.size() - 1).sendTime);
                }
                StringBuilder list = new StringBuilder();
                for (Msg m : news) {
                    list.append(list.length() == 0 ? "" : ",").append(m.toJson());
                }
                c.ok("[" + list + "]");
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
