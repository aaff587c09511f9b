package server;

import static server.LocalServer.quote;
import static server.LocalServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.LocalServer.Account;

/**
 * Routes of the people part (user info, follows, user name, personal services, invitations, courses and tutorial
 * camps), under the app API path:
 * <ul>
 * <li>{@code POST userInfo.json}, {@code updateAttentionStatus.json}, {@code v210/updateUserName.json}: the user's
 * profile, follows and name, from what the app sent (see serveUser).</li>
 * <li>{@code user/personalService.json}, {@code promotion/inviteInfo.json}, {@code course/detail.json},
 * {@code tutorial/*.json}: from the seeds ({@link #setPersonalService}, {@link #setInvitePromotion},
 * {@link #addCourse}, {@link #addTutorialCamp}).</li>
 * </ul>
 */
public class PeopleRoutes extends Routes {

    /** Paths of the group API that are the people part's (StudioRoutes passes them on): a user's private-studio plans, groups. */
    static final java.util.Set<String> GROUP_PATHS = new java.util.HashSet<>(java.util.Arrays.asList("order/stuplan",
            "group/quota", "group/create"));

    /** Paths of the group API that the people part answers for its groups (the studio part for its studios). */
    static final java.util.Set<String> GROUP_PAGE_PATHS = new java.util.HashSet<>(java.util.Arrays.asList("group/info",
            "group/updateinfo", "group/updateportrait", "group/member", "group/membermanage", "group/memberlist", "group/subscribe",
            "group/unsubscribe", "admin/goout", "push/set"));

    /** Whether the group API path is the people part's: its own paths, or a group page path of one of its groups. */
    boolean servesGroupPath(String path, Call c) {
        String gid = c.query.containsKey("gid") ? c.query.get("gid") : c.form.get("gid");
        return GROUP_PATHS.contains(path) || GROUP_PAGE_PATHS.contains(path) && gid != null && groups.containsKey(gid)
                || (path.equals("group/info") || path.equals("group/member") || path.equals("push/set")) && gid != null && server.accountByUid(gid) != null;
    }

    PeopleRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> form = c.form;
        if (name.equals("userInfo.json") || name.equals("updateAttentionStatus.json")
                || name.equals("v210/updateUserName.json") || name.equals("updateUserInfo.json")
                || name.equals("appUpdateBlackUser.json") || name.equals("v420/isOpenAuthority.json")) {
            serveUser(exchange, name, form.isEmpty() ? c.query : form, c.uid);
        } else if (name.equals("course/detail.json")) {
            serveCourseDetail(exchange, form, c.uid);
        } else if (name.equals("doOrCancelCollect.json") && "60".equals(form.get("collectType"))) {
            // a course collected or taken back for the caller (the article part serves the other collects)
            java.util.Set<String> mine = courseCollects.computeIfAbsent(c.uid == null ? "" : c.uid,
                    k -> Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
            if ("Y".equals(form.get("isDoCollect"))) mine.add(form.get("targetId")); else mine.remove(form.get("targetId"));
            c.ok("true");
        } else if (name.startsWith("tutorial/")) {
            serveTutorial(exchange, name.substring("tutorial/".length()), form, c.uid);
        } else if (name.equals("unt/v580/tryReadList")) {
            // the author's articles to read for free (form authorId), as ArticleParser.parseArticlePreview reads them
            StringBuilder list = new StringBuilder();
            for (ArticleRoutes.ArticleRecord a : server.article.getArticles()) {
                if (a.authorId.equals(form.get("authorId"))) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"authorArticle_id\":").append(quote(a.id))
                            .append(",\"authorArticle_title\":").append(quote(a.title)).append(",\"authorArticle_summary\":")
                            .append(quote(a.summary)).append(",\"authorArticle_freeFlag\":\"1\",\"authorArticle_tryReadStatus\":\"1\"")
                            .append(",\"authorArticle_pubTime\":").append(quote(a.pubTime))
                            .append(",\"authorArticle_commentCount\":").append(quote(String.valueOf(server.article.countArticleComments(a.id))))
                            .append(",\"authorArticle_zan\":").append(quote(String.valueOf(a.praisedBy.size()))).append("}");
                }
            }
            c.ok("{\"authorId\":" + quote(form.get("authorId")) + ",\"authorName\":" + quote(server.userName(form.get("authorId")))
                    + ",\"articleCount\":" + quote(String.valueOf(list.length() == 0 ? 0 : list.toString().split("authorArticle_id").length - 1))
                    + ",\"imgUrl\":\"\",\"authorLevel\":\"0\",\"lstArticle\":[" + list + "]}");
        } else if (name.equals("t/v490/findUserCollect") || name.equals("deleteUserCollection.json")) {
            serveFavorites(c);
        } else if (name.equals("v1/user/personList.json")) {
            servePersonList(c);
        } else if (name.equals("unt/v510/investmentGifts.json")) {
            // the investment gift pack (seeded: the editors' pick) for the rank type asked
            String pack = investmentGifts.get(form.getOrDefault("rankType", ""));
            if (pack == null) {
                c.fail(404, "礼包不存在");
            } else {
                c.ok(pack);
            }
        } else if (name.equals("submitOpinion.json")) {
            // a user's feedback (form content, contact, imgUrl1, imgUrl2), kept with the caller
            if (c.form.getOrDefault("content", "").trim().isEmpty()) {
                c.fail(400, "反馈内容不能为空");
            } else {
                feedback.add(new String[]{c.uid, c.form.get("content"), c.form.get("contact"), c.form.get("imgUrl1"), c.form.get("imgUrl2")});
                c.ok("true");
            }
        } else if (name.equals("uploadImg.json")) {
            // a photo the app uploads (multipart photo_file): its file part kept by its number, answered with its address
            String raw = new String(c.bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            int start = raw.indexOf("\r\n\r\n") + 4;
            synchronized (uploads) {
                uploads.add(java.util.Arrays.copyOfRange(c.bytes, start, Math.max(start, raw.lastIndexOf("\r\n--"))));
                c.ok(quote(server.getBaseUrl() + "/img/" + uploads.size() + ".jpg"));
            }
        } else if (c.path.matches("/img/[1-9]\\d*\\.jpg") && Integer.parseInt(c.path.replaceAll("\\D", "")) <= uploads.size()) {
            // an uploaded photo, served at the address its upload answered
            byte[] picture = uploads.get(Integer.parseInt(c.path.replaceAll("\\D", "")) - 1);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.getResponseBody().close();
        } else if (name.equals("salon/detail.json") || name.equals("salon/reserve.json")) {
            serveSalon(c);
        } else if (name.equals("purchase/records.json")) {
            servePurchaseRecords(c);
        } else if (name.startsWith("income/") || name.equals("order/articleOrderInfo.json")) {
            serveIncome(c);
        } else if (c.path.startsWith(LocalServer.GROUP_API) && !c.path.endsWith("order/stuplan")) {
            serveGroup(c, c.path.substring(LocalServer.GROUP_API.length()));
        } else if (name.equals("v320/appUserPacketPay.json") || name.equals("researchService/myServices.json")
                || c.path.equals(LocalServer.GROUP_API + "order/stuplan")) {
            serveServiceOrders(c);
        } else if (name.equals("promotion/inviteInfo.json")) {
            serveInviteInfo(exchange, c.uid);
        } else if (name.equals("user/personalService.json")) {
            servePersonalService(exchange, form.get("uid"));
        } else {
            return false;
        }
        return true;
    }

    /** Whom each user blacklisted: uid -> blacklisted uids (appUpdateBlackUser.json). */
    private final Map<String, java.util.Set<String>> blacklists = new java.util.concurrent.ConcurrentHashMap<>();

    /** The users the user blacklisted. */
    public java.util.Set<String> getBlacklisted(String uid) {
        return new java.util.LinkedHashSet<>(blacklists.getOrDefault(uid, Collections.<String>emptySet()));
    }

    /** The users' descriptions, as their profile editor sent them. */
    private final Map<String, String> descriptions = new java.util.concurrent.ConcurrentHashMap<>();

    /** The user's description, "" where the profile editor sent none. */
    String getDescription(String uid) {
        return descriptions.getOrDefault(uid, "");
    }

    /**
     * The user's own requests (core.ai.user.UserManager): {@code userInfo.json} (theId) answers the account's
     * fields with its fan and follow counts (and the caller's own balance, and the studio the user hosts as studioInfo); {@code updateAttentionStatus.json} (attentionUser, isAdd "true"/"false")
     * follows or unfollows for the caller (the uid of the login token); {@code v210/updateUserName.json}
     * (nickname) renames the caller, unless another account has that name (code 1010010, as
     * RegisterSettingPresenter reads it); {@code updateUserInfo.json} (the profile editor: nickname,
     * personal_description) also keeps the caller's description. The app asks for its own profile with its token as theId.
     * {@code appUpdateBlackUser.json} (theId, is_black_user "1"/"0") blacklists the user for the caller or lifts it
     * (userInfo.json tells it as is_black_user); {@code v420/isOpenAuthority.json} (theId) answers the user's
     * account-opening authority, which nothing in the app opens ("0").
     */
    private void serveUser(HttpExchange exchange, String name, Map<String, String> form, String uid) throws IOException {
        Account me = server.accountByUid(uid);
        if (name.equals("userInfo.json")) {
            String theId = form.get("theId");
            Account user = server.accountByUid(theId);
            if (user == null) {
                user = server.accountByToken(theId);
            }
            if (user == null) {
                send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"用户不存在\"}");
                return;
            }
            int fans = 0;
            synchronized (server.follows) {
                for (java.util.Set<String> followed : server.follows.values()) {
                    fans += followed.contains(user.uid) ? 1 : 0;
                }
            }
            java.util.Set<String> followed = server.follows.get(user.uid);
            StudioRoutes.Studio studio = server.studio.ownStudio(user.uid);
            String studioInfo = studio == null ? "" : ",\"studioInfo\":{\"gid\":" + quote(studio.gid) + ",\"subject\":" + quote(studio.topic)
                    + ",\"studioName\":" + quote(studio.name) + ",\"img\":\"\"}";
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"uid\":" + quote(user.uid)
                    + ",\"nickname\":" + quote(user.nickname) + ",\"portrait_url\":\"\",\"writer_type\":" + quote(user.writerType)
                    + ",\"fans_count\":" + fans + ",\"follow_count\":" + (followed == null ? 0 : followed.size())
                    + ",\"article_count\":0,\"personal_description\":" + quote(descriptions.getOrDefault(user.uid, "")) + ",\"privacy_switch\":\"1\",\"attentionstatus\":"
                    + quote(me != null && follows(me.uid, user.uid) ? "Y" : "N") + ",\"is_black_user\":"
                    + (me != null && blacklists.getOrDefault(me.uid, Collections.<String>emptySet()).contains(user.uid))
                    + (user == me ? ",\"balance\":" + quote(server.login.getBalance(me.uid)) : "") + studioInfo + "}}");
        } else if (me == null) {
            send(exchange, 200, "{\"success\":false,\"code\":1010015,\"msg\":\"未登录或登录已过期\"}");
        } else if (name.equals("v420/isOpenAuthority.json")) {
            send(exchange, 200, server.accountByUid(form.get("theId")) == null ? "{\"success\":false,\"code\":404,\"msg\":\"用户不存在\"}"
                    : "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"isOpenAuthority\":\"0\",\"privateLetter\":\"\",\"cooperativePartner\":\"\"}}");
        } else if (name.equals("appUpdateBlackUser.json")) {
            java.util.Set<String> blacklisted = blacklists.computeIfAbsent(me.uid,
                    k -> Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
            if ("1".equals(form.get("is_black_user"))) {
                blacklisted.add(form.get("theId"));
            } else {
                blacklisted.remove(form.get("theId"));
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}");
        } else if (name.equals("updateAttentionStatus.json")) {
            java.util.Set<String> followed = server.follows.get(me.uid);
            if (followed == null) {
                followed = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
                server.follows.put(me.uid, followed);
            }
            if ("true".equals(form.get("isAdd"))) {
                followed.add(form.get("attentionUser"));
            } else {
                followed.remove(form.get("attentionUser"));
            }
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}");
        } else {
            String nickname = form.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"昵称不能为空\"}");
            } else if (nicknameTaken(nickname, me)) {
                send(exchange, 200, "{\"success\":false,\"code\":1010010,\"msg\":\"昵称已经被使用\"}");
            } else {
                me.nickname = nickname;
                if (name.equals("updateUserInfo.json") && form.get("personal_description") != null) {
                    descriptions.put(me.uid, form.get("personal_description"));
                }
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}");
            }
        }
    }

    private boolean nicknameTaken(String nickname, Account me) {
        synchronized (server.accounts) {
            for (Account account : server.accounts.values()) {
                if (account != me && nickname.equals(account.nickname)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The caller's favourites: the articles collected (doOrCancelCollect.json, kept by the article part) and the
     * courses (collectType 60, kept here). {@code t/v490/findUserCollect} lists them (collection_article: article_id,
     * a course's period id for a course; collectType "1" or "60"; collection_id "a-" or "c-" and the id);
     * {@code deleteUserCollection.json} (form collection_ids, comma separated) takes them back.
     */
    private void serveFavorites(Call c) throws IOException {
        String me = c.uid == null ? "" : c.uid;
        java.util.Set<String> courses = courseCollects.computeIfAbsent(me, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
        if (c.name.equals("deleteUserCollection.json")) {
            for (String id : c.form.getOrDefault("collection_ids", "").split(",")) {
                ArticleRoutes.ArticleRecord a = id.startsWith("a-") ? server.article.getArticle(id.substring(2)) : null;
                if (a != null) {
                    a.collectedBy.remove(me);
                }
                courses.remove(id.startsWith("c-") ? id.substring(2) : "");
            }
            c.ok("true");
            return;
        }
        StringBuilder list = new StringBuilder();
        for (ArticleRoutes.ArticleRecord a : server.article.getArticles()) {
            if (a.collectedBy.contains(me)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"article_id\":").append(quote(a.id)).append(",\"article_title\":")
                        .append(quote(a.title)).append(",\"user_id\":").append(quote(a.authorId)).append(",\"user_name\":")
                        .append(quote(a.authorName)).append(",\"collectType\":\"1\",\"collection_id\":").append(quote("a-" + a.id)).append("}");
            }
        }
        synchronized (courses) {
            for (String id : courses) {
                String[] course = courses.contains(id) ? this.courses.get(id) : null;
                if (course != null) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"article_id\":").append(quote(course[1])).append(",\"article_title\":")
                            .append(quote(course[3])).append(",\"user_id\":").append(quote(course[5])).append(",\"user_name\":")
                            .append(quote(server.userName(course[5]))).append(",\"collectType\":\"60\",\"collection_id\":")
                            .append(quote("c-" + id)).append("}");
                }
            }
        }
        c.ok("{\"collection_article\":[" + list + "]}");
    }

    /**
     * {@code v1/user/personList.json} (form uid, type "attention" | "fans", page from 1): 20 a page of the users the
     * user follows, or who follow the user (updateAttentionStatus.json), each with whether the caller follows them.
     */
    private void servePersonList(Call c) throws IOException {
        String uid = c.form.getOrDefault("uid", "");
        List<String> people = new ArrayList<>();
        if ("fans".equals(c.form.get("type"))) {
            synchronized (server.follows) {
                for (Map.Entry<String, java.util.Set<String>> e : server.follows.entrySet()) {
                    if (e.getValue().contains(uid)) {
                        people.add(e.getKey());
                    }
                }
            }
        } else {
            people.addAll(getFollowed(uid));
        }
        int page = Math.max(1, Integer.parseInt(c.form.getOrDefault("page", "1")));
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * 20; i < Math.min(people.size(), page * 20); i++) {
            String p = people.get(i);
            list.append(list.length() == 0 ? "" : ",").append("{\"uid\":").append(quote(p)).append(",\"nickname\":")
                    .append(quote(server.userName(p))).append(",\"portrait_url\":\"\",\"writer_type\":\"0\",\"fans_count\":")
                    .append(fansOf(p)).append(",\"description\":\"\",\"followed\":").append(follows(c.uid, p)).append("}");
        }
        c.ok("[" + list + "]");
    }

    /** Tutorial camps (seeded by a test): id, title, price, author id, author name; their lessons and comments. */
    private final Map<String, String[]> tutorialCamps = new java.util.concurrent.ConcurrentHashMap<>();
    /** Lessons per camp: article id, title, content, free ("1"/"0"). */
    private final Map<String, List<String[]>> tutorialLessons = new java.util.concurrent.ConcurrentHashMap<>();
    /** Comments per camp: comment id, user id, user name, content. */
    private final Map<String, List<String[]>> tutorialComments = new java.util.concurrent.ConcurrentHashMap<>();
    /** Who liked each lesson (article id -> user ids). */
    private final Map<String, java.util.Set<String>> tutorialPraises = new java.util.concurrent.ConcurrentHashMap<>();
    /** The coupon a share of the camp earns: title, money, period; and who has received it (camp id + "/" + uid). */
    private final Map<String, String[]> tutorialShareCoupons = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> tutorialCouponsReceived = Collections.synchronizedSet(new java.util.HashSet<String>());

    public void addTutorialCamp(String campId, String title, String price, String authorId, String authorName) {
        tutorialCamps.put(campId, new String[]{campId, title, price, authorId, authorName});
    }

    public void addTutorialLesson(String campId, String articleId, String title, String content, boolean free) {
        tutorialLessons.computeIfAbsent(campId, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{articleId, title, content, free ? "1" : "0"});
    }

    public void addTutorialComment(String campId, String userId, String userName, String content) {
        List<String[]> list = tutorialComments.computeIfAbsent(campId, k -> Collections.synchronizedList(new ArrayList<String[]>()));
        list.add(new String[]{campId + "-" + (list.size() + 1), userId, userName, content});
    }

    public java.util.Set<String> getTutorialPraises(String articleId) {
        return tutorialPraises.getOrDefault(articleId, Collections.<String>emptySet());
    }

    public void setTutorialShareCoupon(String campId, String title, String money, String period) {
        tutorialShareCoupons.put(campId, new String[]{title, money, period});
    }

    /** tutorial/*.json: camp introduction, lesson, like, catalogue, comments and share reward, as TutorialParser reads them. */
    private void serveTutorial(HttpExchange exchange, String name, Map<String, String> form, String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        String campId = form.getOrDefault("campId", "");
        String articleId = form.getOrDefault("articleId", "");
        if (campId.isEmpty()) {
            for (Map.Entry<String, List<String[]>> e : tutorialLessons.entrySet()) {
                for (String[] l : e.getValue()) {
                    campId = l[0].equals(articleId) ? e.getKey() : campId;
                }
            }
        }
        String[] camp = tutorialCamps.get(campId);
        if (camp == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"训练营不存在\"}");
            return;
        }
        List<String[]> lessons = tutorialLessons.getOrDefault(campId, Collections.<String[]>emptyList());
        switch (name) {
            case "campInfo.json": {
                StringBuilder index = new StringBuilder();
                for (String[] l : lessons) {
                    java.util.Set<String> p = tutorialPraises.getOrDefault(l[0], Collections.<String>emptySet());
                    index.append(index.length() == 0 ? "" : ",").append("{\"articleId\":").append(quote(l[0]))
                            .append(",\"articleTitle\":").append(quote(l[1])).append(",\"freeBrowse\":").append(quote(l[3]))
                            .append(",\"writeStatus\":\"1\",\"zanCount\":").append(quote(String.valueOf(p.size())))
                            .append(",\"zanStatus\":").append(quote(p.contains(user) ? "1" : "0")).append("}");
                }
                StringBuilder comments = new StringBuilder();
                for (String[] c : tutorialComments.getOrDefault(campId, Collections.<String[]>emptyList())) {
                    comments.append(comments.length() == 0 ? "" : ",").append(tutorialCommentJson(c, "user_name"));
                }
                String[] coupon = tutorialShareCoupons.get(campId);
                boolean received = tutorialCouponsReceived.contains(campId + "/" + user);
                send(exchange, 200, ok + "{\"basicInfoOfCamp\":{\"id\":" + quote(camp[0]) + ",\"campTitle\":" + quote(camp[1])
                        + ",\"campIntroduce\":\"\",\"suitablePeople\":\"\",\"purchaseNotes\":\"\",\"price\":" + quote(camp[2])
                        + ",\"discount\":\"\",\"discountLimit\":\"\",\"introAuthor\":\"\"},\"userInfo\":{\"userId\":" + quote(camp[3])
                        + ",\"userName\":" + quote(camp[4]) + ",\"userImg\":\"\",\"fansCount\":\"0\",\"attention_status\":\"N\"}"
                        + ",\"index\":[" + index + "],\"commentList\":[" + comments + "],\"count\":\"0\",\"sold\":false"
                        + ",\"shareFlag\":" + quote(coupon == null ? "0" : "1") + ",\"coupon_msg\":" + quote(received ? coupon[0] : "")
                        + ",\"redpacket_activity\":\"0\",\"live\":{}}}");
                return;
            }
            case "courseDetail.json": {
                int at = -1;
                for (int i = 0; i < lessons.size(); i++) {
                    at = lessons.get(i)[0].equals(articleId) ? i : at;
                }
                if (at < 0) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"课程不存在\"}");
                    return;
                }
                String[] l = lessons.get(at);
                java.util.Set<String> p = tutorialPraises.getOrDefault(l[0], Collections.<String>emptySet());
                String up = at > 0 ? "{\"articleId\":" + quote(lessons.get(at - 1)[0]) + ",\"isTryArticle\":" + quote(lessons.get(at - 1)[3]) + "}" : "";
                String next = at + 1 < lessons.size() ? "{\"articleId\":" + quote(lessons.get(at + 1)[0]) + ",\"isTryArticle\":" + quote(lessons.get(at + 1)[3]) + "}" : "";
                send(exchange, 200, ok + "{\"authorArticle_campId\":" + quote(camp[0]) + ",\"campTitle\":" + quote(camp[1])
                        + ",\"article_id\":" + quote(l[0]) + ",\"article_title\":" + quote(l[1])
                        + ",\"article_orginalContent\":" + quote("1".equals(l[3]) ? l[2] : "") + ",\"zan_status\":" + quote(p.contains(user) ? "1" : "0")
                        + ",\"authorArticle_zan\":" + quote(String.valueOf(p.size())) + ",\"buyFlag\":\"0\",\"authorArticle_createUserId\":" + quote(camp[3])
                        + ",\"authorInfo\":{\"userName\":" + quote(camp[4]) + ",\"headImage\":\"\"},\"authorArticle_isTryArticle\":" + quote(l[3])
                        + ",\"share_flag\":false,\"share_camp\":false,\"share_article\":false,\"remain_num\":0"
                        + ",\"camp_info\":{\"camp_price\":" + quote(camp[2]) + "},\"stockList\":[],\"upLesson\":[" + up + "],\"nextLesson\":[" + next
                        + "],\"hasCompleted\":\"1\"}}");
                return;
            }
            case "praise.json": {
                if (user.isEmpty()) {
                    send(exchange, 200, "{\"success\":false,\"code\":1010015,\"msg\":\"未登录或登录已过期\"}");
                    return;
                }
                java.util.Set<String> p = tutorialPraises.computeIfAbsent(articleId, k -> Collections.synchronizedSet(new java.util.HashSet<String>()));
                if ("1".equals(form.get("praise"))) {
                    p.add(user);
                } else {
                    p.remove(user);
                }
                send(exchange, 200, ok + "true}");
                return;
            }
            case "sections.json": {
                StringBuilder list = new StringBuilder();
                for (String[] l : lessons) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"articleId\":").append(quote(l[0]))
                            .append(",\"title_content\":").append(quote(l[1])).append(",\"title_prefix\":\"\",\"browseFlag\":")
                            .append(quote(l[3])).append(",\"status\":\"1\"}");
                }
                send(exchange, 200, ok + "{\"sold\":false,\"index\":[{\"sectionTitle\":" + quote(camp[1])
                        + ",\"hasCompleted\":\"1\",\"list\":[" + list + "]}]}}");
                return;
            }
            case "comments.json": {
                int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
                List<String[]> all = tutorialComments.getOrDefault(campId, Collections.<String[]>emptyList());
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
                    list.append(list.length() == 0 ? "" : ",").append(tutorialCommentJson(all.get(i), "mComment_initiator"));
                }
                send(exchange, 200, ok + "[" + list + "]}");
                return;
            }
            case "shareReward.json": {
                String[] coupon = tutorialShareCoupons.get(campId);
                if (coupon == null || user.isEmpty() || !tutorialCouponsReceived.add(campId + "/" + user)) {
                    send(exchange, 200, ok + "\"\"}");
                } else {
                    send(exchange, 200, ok + "{\"title\":" + quote(coupon[0]) + ",\"author_name\":" + quote(camp[4])
                            + ",\"money\":" + quote(coupon[1]) + ",\"period_validity\":" + quote(coupon[2]) + "}}");
                }
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":\"not found\"}");
        }
    }

    private static String tutorialCommentJson(String[] c, String nameKey) {
        return "{\"comment_id\":" + quote(c[0]) + ",\"comment_createUserId\":" + quote(c[1]) + "," + quote(nameKey) + ":" + quote(c[2])
                + ",\"comment_content\":" + quote(c[3]) + ",\"comment_createTime\":\"\",\"zanCount\":\"0\",\"isZan\":\"false\"}";
    }

    /** Courses (seeded by a test): id, period id, type ("1" free, "2" paid), title, price, author uid; and their lessons (title, free flag, details). */
    private final Map<String, String[]> courses = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<String[]>> courseLessons = new java.util.concurrent.ConcurrentHashMap<>();
    /** The courses each user collected (doOrCancelCollect.json, collectType 60): uid -> course ids. */
    final Map<String, java.util.Set<String>> courseCollects = new java.util.concurrent.ConcurrentHashMap<>();

    public void addCourse(String courseId, String periodId, String courseType, String title, String price, String authorUid) {
        courses.put(courseId, new String[]{courseId, periodId, courseType, title, price, authorUid});
    }

    public void addCourseLesson(String courseId, String title, boolean free, String... details) {
        courseLessons.computeIfAbsent(courseId, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(java.util.stream.Stream.concat(java.util.stream.Stream.of(title, free ? "1" : "0"), java.util.Arrays.stream(details)).toArray(String[]::new));
    }

    public java.util.Set<String> getCollectedCourses(String uid) {
        return courseCollects.getOrDefault(uid, Collections.<String>emptySet());
    }

    /** The users the user follows. */
    public java.util.Set<String> getFollowed(String uid) {
        java.util.Set<String> followed = server.follows.get(uid);
        return followed == null ? Collections.<String>emptySet() : new java.util.LinkedHashSet<>(followed);
    }

    /** The number of users following the user (updateAttentionStatus.json). */
    int fansOf(String uid) {
        int fans = 0;
        synchronized (server.follows) {
            for (java.util.Set<String> followed : server.follows.values()) {
                fans += followed.contains(uid) ? 1 : 0;
            }
        }
        return fans;
    }

    boolean follows(String uid, String other) {
        java.util.Set<String> followed = uid == null ? null : server.follows.get(uid);
        return followed != null && followed.contains(other);
    }

    /**
     * course/detail.json (form courseId, or periodId): the course with its lessons (title, and the name and details
     * that the catalog row reads) and its author, as CourseParser reads it, with the caller's praise (news/praise.json
     * type 60), collect and follow of the author, and the count of its comments (articleComment/*.json under the course id).
     */
    private void serveCourseDetail(HttpExchange exchange, Map<String, String> form, String uid) throws IOException {
        String[] course = courses.get(form.getOrDefault("courseId", ""));
        if (course == null) {
            for (String[] c : courses.values()) {
                if (c[1] != null && c[1].equals(form.get("periodId"))) {
                    course = c;
                }
            }
        }
        if (course == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"课程不存在\"}");
            return;
        }
        List<String[]> courseLessonList = courseLessons.getOrDefault(course[0], Collections.<String[]>emptyList());
        StringBuilder lessons = new StringBuilder();
        for (String[] lesson : courseLessonList) {
            lessons.append(lessons.length() == 0 ? "" : ",").append("{\"courseId\":").append(quote(course[0]))
                    .append(",\"title\":").append(quote(lesson[0])).append(",\"freeFlag\":").append(quote(lesson[1]))
                    .append(",\"name\":").append(quote(lesson[0])).append(",\"details\":[")
                    .append(java.util.Arrays.stream(lesson, 2, lesson.length).map(LocalServer::quote).collect(java.util.stream.Collectors.joining(","))).append("]}");
        }
        long comments = server.article.countArticleComments(course[0]);
        java.util.Set<String> collected = courseCollects.getOrDefault(uid == null ? "" : uid, Collections.<String>emptySet());
        send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"courseId\":" + quote(course[0])
                + ",\"periodId\":" + quote(course[1]) + ",\"courseType\":" + quote(course[2]) + ",\"title\":" + quote(course[3])
                + ",\"price\":" + quote(course[4]) + ",\"buyStatus\":\"0\",\"purchaseStatus\":\"0\""
                + ",\"userId\":" + quote(course[5]) + ",\"authorId\":" + quote(course[5]) + ",\"userName\":" + quote(server.userName(course[5]))
                + ",\"fansCount\":" + quote(String.valueOf(fansOf(course[5]))) + ",\"followed\":" + follows(uid, course[5])
                + ",\"courseTimes\":" + quote(String.valueOf(courseLessonList.size())) + ",\"playCount\":\"0\""
                + ",\"praised\":" + server.main.getNewsPraises("60", course[0]).contains(uid == null ? "" : uid)
                + ",\"collected\":" + collected.contains(course[0]) + ",\"commentCount\":" + quote(String.valueOf(comments))
                + ",\"lessons\":[" + lessons + "],\"relatedCourses\":[]}}");
    }

    /** Salons (seeded by a test): id -> title, people suitable, purchase notes, lesson titles ("|"-separated). */
    private final Map<String, String[]> salons = new java.util.concurrent.ConcurrentHashMap<>();
    /** Seats reserved: salon id, uid, name, phone, stock age, capital. */
    private final List<String[]> reservations = Collections.synchronizedList(new ArrayList<String[]>());

    public void addSalon(String salonId, String title, String peopleSuitable, String purchaseNotes, String... lessons) {
        salons.put(salonId, new String[]{title, peopleSuitable, purchaseNotes, String.join("|", lessons)});
    }

    public List<String[]> getReservations() {
        synchronized (reservations) {
            return new ArrayList<>(reservations);
        }
    }

    /**
     * {@code salon/detail.json?id=} answers the salon as SalonInfo reads it; {@code salon/reserve.json} (form salonId,
     * name, phone, stockAge, capital) keeps the caller's seat, once per salon and phone.
     */
    private void serveSalon(Call c) throws IOException {
        String id = c.name.equals("salon/detail.json") ? c.query.get("id") : c.form.get("salonId");
        String[] salon = id == null ? null : salons.get(id);
        if (salon == null) {
            c.fail(404, "沙龙不存在");
        } else if (c.name.equals("salon/detail.json")) {
            StringBuilder lessons = new StringBuilder();
            for (String title : salon[3].isEmpty() ? new String[0] : salon[3].split("\\|")) {
                lessons.append(lessons.length() == 0 ? "" : ",").append("{\"title\":").append(quote(title)).append("}");
            }
            c.ok("{\"articleId\":" + quote(id) + ",\"contentId\":" + quote(id) + ",\"title\":" + quote(salon[0])
                    + ",\"imageUrl\":\"\",\"peopleSuitable\":" + quote(salon[1]) + ",\"purchaseNotes\":" + quote(salon[2])
                    + ",\"lessons\":[" + lessons + "]}");
        } else {
            Map<String, String> f = c.form;
            synchronized (reservations) {
                for (String[] r : reservations) {
                    if (r[0].equals(id) && r[3].equals(f.get("phone"))) {
                        c.fail(409, "该手机号已预约");
                        return;
                    }
                }
                reservations.add(new String[]{id, c.uid, f.get("name"), f.get("phone"), f.get("stockAge"), f.get("capital")});
            }
            c.ok("true");
        }
    }

    /**
     * What each user bought (seeded by a test: the pay stand-in answers unpaid, so no purchase completes here): record
     * id, product type (1 article, 4 studio, 6 monthly service, 12 camp, 13 course, …), target id, title, price, the
     * seller's uid.
     */
    private final Map<String, List<String[]>> purchases = new java.util.concurrent.ConcurrentHashMap<>();

    public void addPurchase(String uid, String type, String targetId, String title, String price, String sellerUid) {
        List<String[]> mine = purchases.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String[]>()));
        mine.add(new String[]{"r" + (mine.size() + 1), type, targetId, title, price, sellerUid, uid,
                java.time.LocalDate.now().toString()});
    }

    /** The user's purchases of the product type, oldest first (each as in {@link #addPurchase}, with buyer uid and date). */
    List<String[]> purchasesOf(String uid, String type) {
        List<String[]> bought = new ArrayList<>();
        for (String[] r : purchases.getOrDefault(uid == null ? "" : uid, Collections.<String[]>emptyList())) {
            if (r[1].equals(type)) {
                bought.add(r);
            }
        }
        return bought;
    }

    /** The purchases of the seller's goods, oldest first (each as in {@link #addPurchase}, with buyer uid and date). */
    private List<String[]> salesOf(String sellerUid) {
        List<String[]> sales = new ArrayList<>();
        for (List<String[]> bought : purchases.values()) {
            synchronized (bought) {
                for (String[] r : bought) {
                    if (r[5].equals(sellerUid)) {
                        sales.add(r);
                    }
                }
            }
        }
        return sales;
    }

    private static String sum(List<String[]> sales, boolean todayOnly) {
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (String[] r : sales) {
            if (!todayOnly || r[7].equals(java.time.LocalDate.now().toString())) {
                total = total.add(new java.math.BigDecimal(r[4]));
            }
        }
        return total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The seller's income from the purchases of its goods: {@code income/info.json} (the total), {@code
     * income/orders.json?status&page&pageSize} (status "0" all, else a product type), {@code income/summary.json} and
     * {@code income/history.json} (today's and total income, income by month), {@code income/articleOrders.json} (the
     * article orders, type 1, with the summary) and {@code order/articleOrderInfo.json?articleId} (one article's
     * today's / total income and order counts as orderNo / orderTime / orderAmount / orderStatus).
     */
    private void serveIncome(Call c) throws IOException {
        List<String[]> sales = salesOf(c.uid == null ? "" : c.uid);
        Map<String, String> q = c.query;
        switch (c.name) {
            case "income/info.json":
                c.ok("{\"income\":" + quote(sum(sales, false)) + ",\"title\":\"累计收入\",\"tips\":\"\"}");
                return;
            case "income/orders.json":
            case "income/articleOrders.json": {
                String type = c.name.equals("income/orders.json") ? q.getOrDefault("status", "0") : "1";
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
                StringBuilder list = new StringBuilder();
                int at = 0;
                for (String[] r : sales) {
                    if (("0".equals(type) || r[1].equals(type)) && at++ >= (Math.max(page, 1) - 1) * size && at <= page * size) {
                        list.append(list.length() == 0 ? "" : ",").append(c.name.equals("income/orders.json")
                                ? "{\"id\":" + quote(r[2]) + ",\"type\":" + quote(r[1]) + ",\"title\":" + quote(r[3])
                                + ",\"buyer\":" + quote(server.userName(r[6])) + ",\"income\":" + quote(r[4]) + ",\"time\":" + quote(r[7])
                                + ",\"payType\":\"13\",\"month\":" + quote(r[7].substring(0, 7)) + ",\"monthIncome\":" + quote(sum(sales.stream().filter(x -> x[7].startsWith(r[7].substring(0, 7)))
                                .collect(java.util.stream.Collectors.toList()), false)) + "}"
                                : "{\"articleId\":" + quote(r[2]) + ",\"title\":" + quote(r[3]) + ",\"time\":" + quote(r[7])
                                + ",\"amount\":" + quote(r[4]) + "}");
                    }
                }
                c.ok(c.name.equals("income/orders.json") ? "[" + list + "]" : "{\"todayIncome\":" + quote(sum(sales, true))
                        + ",\"totalIncome\":" + quote(sum(sales, false)) + ",\"orders\":[" + list + "]}");
                return;
            }
            case "income/summary.json":
                c.ok("{\"todayIncome\":" + quote(sum(sales, true)) + ",\"totalIncome\":" + quote(sum(sales, false)) + "}");
                return;
            case "income/history.json": {
                Map<String, List<String[]>> months = new java.util.TreeMap<>();
                for (String[] r : sales) {
                    months.computeIfAbsent(r[7].substring(0, 7), k -> new ArrayList<String[]>()).add(r);
                }
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, List<String[]>> m : months.entrySet()) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"month\":").append(quote(m.getKey()))
                            .append(",\"amount\":").append(quote(sum(m.getValue(), false))).append("}");
                }
                c.ok("[" + list + "]");
                return;
            }
            case "order/articleOrderInfo.json": {
                List<String[]> orders = new ArrayList<>();
                int today = 0;
                for (String[] r : sales) {
                    if (r[2].equals(q.get("articleId"))) {
                        orders.add(r);
                        today += r[7].equals(java.time.LocalDate.now().toString()) ? 1 : 0;
                    }
                }
                c.ok("{\"orderNo\":" + quote(sum(orders, true)) + ",\"orderTime\":" + quote(sum(orders, false))
                        + ",\"orderAmount\":" + quote(String.valueOf(today)) + ",\"orderStatus\":" + quote(String.valueOf(orders.size())) + "}");
                return;
            }
            default:
                c.fail(404, "no endpoint " + c.name);
        }
    }

    /**
     * {@code purchase/records.json?orderType&status&lastId&pageSize}: the caller's purchases, newest first, after the
     * record lastId; orderType "0" is all of them, another the purchases of that product type.
     */
    private void servePurchaseRecords(Call c) throws IOException {
        List<String[]> mine = new ArrayList<>(purchases.getOrDefault(c.uid == null ? "" : c.uid, Collections.<String[]>emptyList()));
        Collections.reverse(mine);
        String type = c.query.getOrDefault("orderType", "0");
        String lastId = c.query.getOrDefault("lastId", "");
        int size = Integer.parseInt(c.query.getOrDefault("pageSize", "20"));
        StringBuilder list = new StringBuilder();
        boolean after = lastId.isEmpty();
        int count = 0;
        for (String[] r : mine) {
            if (after && count < size && ("0".equals(type) || r[1].equals(type))) {
                count++;
                list.append(list.length() == 0 ? "" : ",").append("{\"recordId\":").append(quote(r[0]))
                        .append(",\"type\":").append(quote(r[1])).append(",\"targetId\":").append(quote(r[2]))
                        .append(",\"title\":").append(quote(r[3])).append(",\"price\":").append(quote(r[4]))
                        .append(",\"userId\":").append(quote(r[5])).append(",\"userName\":").append(quote(server.userName(r[5])))
                        .append(",\"orderNumber\":").append(quote(r[0])).append(",\"status\":\"2\",\"time\":\"\"}");
            }
            after = after || r[0].equals(lastId);
        }
        c.ok("[" + list + "]");
    }

    /**
     * The services the caller bought, one row per seller and product: {@code v320/appUserPacketPay.json} the monthly
     * article services (product type 6), {@code order/stuplan} (group API) the private-studio plans (type 10, target =
     * the studio), {@code researchService/myServices.json} the research services (type 16); each open 30 days from
     * the purchase.
     */
    private void serveServiceOrders(Call c) throws IOException {
        String type = c.name.equals("v320/appUserPacketPay.json") ? "6" : c.name.isEmpty() ? "10" : "16";
        StringBuilder list = new StringBuilder();
        for (String[] r : purchases.getOrDefault(c.uid == null ? "" : c.uid, Collections.<String[]>emptyList())) {
            if (!r[1].equals(type)) {
                continue;
            }
            String end = java.time.LocalDate.parse(r[7]).plusDays(30).toString();
            String seller = quote(r[5]);
            String name = quote(server.userName(r[5]));
            list.append(list.length() == 0 ? "" : ",").append("6".equals(type)
                    ? "{\"uPacketPay_userId\":" + seller + ",\"uPacketPay_userName\":" + name + ",\"uPacketPay_userPortrait\":\"\""
                    + ",\"uPacketPay_userType\":\"1\",\"packetPay_endtime\":" + quote(end) + ",\"packetpay_remainingDays\":\"30\""
                    + ",\"packetpay_ifOpenPacketPay\":\"1\",\"history_records\":[]}"
                    : "10".equals(type)
                    ? "{\"uStuplan_userId\":" + seller + ",\"uStuplan_userName\":" + name + ",\"uStuplan_userPortrait\":\"\""
                    + ",\"uStuplan_userType\":\"1\",\"stuplan_endtime\":" + quote(end) + ",\"stuplan_ifOpenStuplan\":\"1\""
                    + ",\"stuplan_remaingDays\":\"30\",\"stuplan_gid\":" + quote(r[2]) + "}"
                    : "{\"serviceName\":" + quote(r[3]) + ",\"userId\":" + seller + ",\"userType\":\"1\",\"userPortrait\":\"\""
                    + ",\"dueDate\":" + quote(end) + ",\"remainingDays\":\"30\",\"isOpenPay\":\"1\"}");
        }
        c.ok("[" + list + "]");
    }

    /** A group (made through group/create, or seeded by a test): its texts, host, members and their group nicknames. */
    public static class Group {
        public final String gid;
        public volatile String name;
        public volatile String notice = "";
        public volatile String description = "";
        public volatile String portrait = "";
        /** How one joins (group/create's condition, group/info's type): "0" free, "1" paid, "2" with the owner's consent. */
        public volatile String condition = "0";
        public final String hostUid;
        public final java.util.Set<String> members = Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
        public final Map<String, String> nicknames = new java.util.concurrent.ConcurrentHashMap<>();

        Group(String gid, String name, String hostUid) {
            this.gid = gid;
            this.name = name;
            this.hostUid = hostUid;
            members.add(hostUid);
        }
    }

    final Map<String, Group> groups = new java.util.concurrent.ConcurrentHashMap<>();
    /** The groups and private chats whose push a user turned off (push/set flag "0"), as "uid|gid". */
    public final java.util.Set<String> pushOff = Collections.synchronizedSet(new java.util.HashSet<String>());

    /** The push_flag of the user's group or private chat: "0" when he turned its push off, else "1". */
    String pushFlag(String uid, String gid) {
        return pushOff.contains(uid + "|" + gid) ? "0" : "1";
    }
    /** The photos the app uploaded (uploadImg.json), the first at /img/1.jpg. */
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
    /** The investment gift packs by rank type, as RecommendItem reads them (seeded by a test: the editors' pick). */
    private final Map<String, String> investmentGifts = new java.util.concurrent.ConcurrentHashMap<>();

    /** Seeds the gift pack of the rank type: a course section with the courses (title, author) and an article section. */
    public void setInvestmentGifts(String rankType, String courseTitle, String[][] courses, String articleTitle, String[][] articles) {
        StringBuilder c = new StringBuilder();
        for (String[] course : courses) {
            c.append(c.length() == 0 ? "" : ",").append("{\"title\":").append(quote(course[0])).append(",\"user_name\":")
                    .append(quote(course[1])).append(",\"image_url\":\"\",\"course_time\":\"\",\"student_count\":\"0\"}");
        }
        StringBuilder a = new StringBuilder();
        for (String[] article : articles) {
            a.append(a.length() == 0 ? "" : ",").append("{\"title\":").append(quote(article[0])).append(",\"user_name\":")
                    .append(quote(article[1])).append(",\"portrait\":\"\",\"bought_count\":\"0\",\"stocks\":[]}");
        }
        investmentGifts.put(rankType, "{\"user_type\":" + quote(rankType) + ",\"course_section\":{\"title\":" + quote(courseTitle)
                + ",\"courses\":[" + c + "]},\"article_section\":{\"title\":" + quote(articleTitle) + ",\"articles\":[" + a + "]}}");
    }

    /** The feedback users sent: uid, content, contact, the two image addresses. */
    public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<String[]>());

    /** How many groups a user may make, and how many members a group may have. */
    public static final int GROUP_QUOTA = 3;
    public static final int GROUP_MEMBER_LIMIT = 500;

    public Group addGroup(String gid, String name, String hostUid) {
        Group group = new Group(gid, name, hostUid);
        groups.put(gid, group);
        return group;
    }

    public Group getGroup(String gid) {
        return groups.get(gid);
    }

    private String memberJson(Group g, String uid) {
        String nickname = g.nicknames.get(uid);
        return "{\"uid\":" + quote(uid) + ",\"user_name\":" + quote(nickname != null ? nickname : server.userName(uid))
                + ",\"img_url\":\"\",\"user_type\":\"0\",\"role_flag\":" + quote(uid.equals(g.hostUid) ? "1" : "0") + "}";
    }

    /**
     * Groups on the group API: {@code group/quota} (the caller's groups made, the member limit), {@code group/create}
     * (form name, img, description, condition, pay_prices: a group the caller hosts, answered as group/info),
     * {@code group/info?gid} (the group as StudioParser reads a chat of type 2: the group,
     * its owner, the caller's role and membership, the members), {@code group/updateinfo} (form gid, info_type 101
     * name, 102 notice, 103 description, 105 the caller's group nickname; content), {@code group/member?gid&uid} (one member, flat),
     * {@code group/membermanage?gid&uid} (one member (owner: the member, admin: its role, role_flag: the caller's role)), {@code group/memberlist?gid&page&count} (a page of its
 * members), {@code group/subscribe|unsubscribe} (form gid: the caller
 * joins a free group or leaves it), {@code admin/goout} (form uid, gid: the host removes a member).
     */
    private void serveGroup(Call c, String path) throws IOException {
        String gid = c.query.containsKey("gid") ? c.query.get("gid") : c.form.get("gid");
        Group g = gid == null ? null : groups.get(gid);
        String me = c.uid == null ? "" : c.uid;
        int made = 0;
        for (Group other : groups.values()) {
            made += other.hostUid.equals(me) ? 1 : 0;
        }
        if (path.equals("group/quota")) {
            c.ok("{\"createdCount\":" + quote(String.valueOf(made)) + ",\"memberLimit\":" + quote(String.valueOf(GROUP_MEMBER_LIMIT)) + "}");
            return;
        } else if (path.equals("group/create")) {
            String name = c.form.getOrDefault("name", "").trim();
            if (me.isEmpty() || name.length() < 2 || made >= GROUP_QUOTA) {
                c.fail(400, me.isEmpty() ? "未登录或登录已过期" : name.length() < 2 ? "群名称太短" : "建群数量已达上限");
                return;
            }
            g = addGroup("g" + (100 + groups.size()), name, me);
            g.description = c.form.getOrDefault("description", "");
            g.portrait = c.form.getOrDefault("img", "");
            g.condition = c.form.getOrDefault("condition", "0");
            gid = g.gid;
            path = "group/info";
        }
        if (path.equals("push/set")) {
            // the caller turns the push of a group or private chat off ("0") or on, told back as push_flag in group/info
            if ("0".equals(c.form.get("flag"))) pushOff.add(me + "|" + gid); else pushOff.remove(me + "|" + gid);
            c.ok("true");
            return;
        }
        String pushFlag = "\"push_flag\":" + quote(pushFlag(me, gid));
        if (g == null && path.equals("group/info") && server.accountByUid(gid) != null) {
            // a private chat's id is the other user's id: a private letter (chat type 5) named and owned by that user;
            // the caller may write unless that user blacklisted him (ban type 3, as SendMessageChecker reads it)
            String chat = "\"gid\":" + quote(gid) + ",\"name\":" + quote(server.userName(gid)) + ",\"chattype\":\"5\",\"type\":\"0\",\"private_flag\":\"1\"";
            c.ok("{" + chat + ",\"group\":{" + chat + "},\"owner\":{\"uid\":" + quote(gid) + ",\"user_name\":"
                    + quote(server.userName(gid)) + ",\"img_url\":\"\",\"user_type\":\"2\"},\"admin\":{" + pushFlag
                    + ",\"mute_flag\":" + quote(getBlacklisted(gid).contains(me) ? "3" : "0") + "}}");
            return;
        }
        String user = c.query.getOrDefault("uid", "");
        if (g == null && path.equals("group/member") && server.accountByUid(gid) != null && (user.equals(me) || user.equals(gid))) {
            // one of the two users of a private chat: a plain member without a speech interval
            c.ok("{\"uid\":" + quote(user) + ",\"gid\":" + quote(gid) + ",\"user_name\":" + quote(server.userName(user))
                    + ",\"img_url\":\"\",\"role_flag\":\"0\",\"user_type\":\"2\",\"speech_interval\":\"0\"}");
            return;
        }
        if (g == null) {
            c.fail(404, "群组不存在");
            return;
        }
        switch (path) {
            case "group/info": {
                boolean member = g.members.contains(me);
                String group = "\"gid\":" + quote(g.gid) + ",\"short_gid\":" + quote(g.gid) + ",\"chattype\":\"2\",\"type\":" + quote(g.condition)
                        + ",\"name\":" + quote(g.name) + ",\"notice\":" + quote(g.notice) + ",\"description\":" + quote(g.description)
                        + ",\"img\":" + quote(g.portrait) + ",\"private_flag\":\"0\",\"unread_msg_num\":\"0\"";
                StringBuilder list = new StringBuilder();
                synchronized (g.members) {
                    for (String uid : g.members) {
                        list.append(list.length() == 0 ? "" : ",").append(memberJson(g, uid));
                    }
                }
                c.ok("{" + group + ",\"group\":{" + group + "},\"owner\":{\"uid\":" + quote(g.hostUid) + ",\"user_name\":"
                        + quote(server.userName(g.hostUid)) + ",\"img_url\":\"\",\"user_type\":\"1\"},\"admin\":{\"role_flag\":"
                        + quote(g.hostUid.equals(me) ? "1" : "0") + ",\"is_subscribe\":" + quote(member ? "1" : "0") + ",\"mute_flag\":\"0\"," + pushFlag + "}"
                        + ",\"is_subscribe\":" + quote(member ? "1" : "0") + ",\"subscribe\":{\"total\":"
                        + quote(String.valueOf(g.members.size())) + ",\"list\":[" + list + "]}}");
                return;
            }
            case "group/updateinfo": {
                String type = c.form.getOrDefault("info_type", "");
                String content = c.form.getOrDefault("content", "");
                if (!g.members.contains(me) || !"105".equals(type) && !g.hostUid.equals(me)) {
                    c.fail(403, "没有权限");
                    return;
                }
                switch (type) {
                    case "101": g.name = content; break;
                    case "102": g.notice = content; break;
                    case "103": g.description = content; break;
                    case "105": g.nicknames.put(me, content); break;
                    default:
                        c.fail(400, "info_type");
                        return;
                }
                c.ok("true");
                return;
            }
            case "group/memberlist": {
                int page = Math.max(1, Integer.parseInt(c.query.getOrDefault("page", "1")));
                int count = Integer.parseInt(c.query.getOrDefault("count", "20"));
                List<String> members;
                synchronized (g.members) {
                    members = new ArrayList<>(g.members);
                }
                StringBuilder list = new StringBuilder();
                for (int i = (page - 1) * count; i < Math.min(members.size(), page * count); i++) {
                    list.append(list.length() == 0 ? "" : ",").append(memberJson(g, members.get(i)));
                }
                c.ok("[" + list + "]");
                return;
            }
            case "group/subscribe":
            case "group/unsubscribe":
                if (me.isEmpty() || me.equals(g.hostUid)) {
                    c.fail(403, me.isEmpty() ? "未登录或登录已过期" : "群主不能退出");
                    return;
                }
                if (path.equals("group/subscribe")) g.members.add(me); else g.members.remove(me);
                c.ok("true");
                return;
            case "admin/goout":
                if (!g.hostUid.equals(me) || g.hostUid.equals(c.form.get("uid")) || !g.members.remove(c.form.get("uid"))) {
                    c.fail(403, "不能移出");
                    return;
                }
                c.ok("true");
                return;
            case "group/member":
            case "group/membermanage": {
                String uid = c.query.getOrDefault("uid", "");
                if (!g.members.contains(uid)) {
                    c.fail(404, "不是群成员");
                    return;
                }
                String nickname = g.nicknames.get(uid);
                if (path.equals("group/member")) {
                    // one member, flat as StudioParser.parseChatUserInfo reads it: a member without a speech interval
                    c.ok("{\"uid\":" + quote(uid) + ",\"gid\":" + quote(g.gid) + ",\"user_name\":" + quote(nickname != null ? nickname
                            : server.userName(uid)) + ",\"img_url\":\"\",\"role_flag\":" + quote(uid.equals(g.hostUid) ? "1" : "0")
                            + ",\"user_type\":\"0\",\"mute_flag\":\"0\",\"speech_interval\":\"0\"}");
                    return;
                }
                c.ok("{\"owner\":{\"uid\":" + quote(uid) + ",\"user_name\":" + quote(nickname != null ? nickname : server.userName(uid))
                        + ",\"desc\":\"\",\"img_url\":\"\",\"user_type\":\"0\"},\"admin\":{\"role_flag\":"
                        + quote(uid.equals(g.hostUid) ? "1" : "0") + ",\"mute_flag\":\"0\",\"expire_flag\":\"0\",\"privacy_switch\":\"1\"}"
                        + ",\"subList\":[],\"is_subscribe\":true,\"role_flag\":" + quote(g.hostUid.equals(me) ? "1" : "0") + "}");
                return;
            }
            default:
                c.fail(404, "no endpoint " + path);
        }
    }

    /** The invite-friends promotion (seeded by a test): title and rules, and the friends each user invited. */
    private String[] invitePromotion;
    private final Map<String, List<String[]>> invitedFriends = new java.util.concurrent.ConcurrentHashMap<>();

    public void setInvitePromotion(String title, String description) {
        invitePromotion = new String[]{title, description};
    }

    public void addInvitedFriend(String uid, String phone, boolean counted) {
        invitedFriends.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String[]>()))
                .add(new String[]{phone, counted ? "1" : "0"});
    }

    /** promotion/inviteInfo.json (the caller): the promotion and the user's invited friends. */
    private void serveInviteInfo(HttpExchange exchange, String uid) throws IOException {
        if (invitePromotion == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"活动已结束\"}");
            return;
        }
        StringBuilder users = new StringBuilder();
        for (String[] friend : invitedFriends.getOrDefault(uid == null ? "" : uid, Collections.<String[]>emptyList())) {
            users.append(users.length() == 0 ? "" : ",").append("{\"phone\":").append(quote(friend[0]))
                    .append(",\"state\":").append(quote(friend[1])).append("}");
        }
        send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"title\":" + quote(invitePromotion[0])
                + ",\"description\":" + quote(invitePromotion[1]) + ",\"users\":[" + users + "]}}");
    }

    /**
     * The services a writer offers (seeded by a test): a course block, the monthly article packet and Q&A; a
     * part seeded as null is left out of {@code user/personalService.json}.
     */
    private final Map<String, String[]> personalServices = new java.util.concurrent.ConcurrentHashMap<>();

    public void setPersonalService(String uid, String authorName, String courseTitle, String packetTitle,
                                   String packetArticleCount, String qaTitle) {
        personalServices.put(uid, new String[]{authorName, courseTitle, packetTitle, packetArticleCount, qaTitle});
    }

    private void servePersonalService(HttpExchange exchange, String uid) throws IOException {
        String[] service = uid == null ? null : personalServices.get(uid);
        if (service == null) {
            send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"no such writer\"}");
            return;
        }
        StringBuilder data = new StringBuilder("{\"authorName\":").append(quote(service[0]));
        if (service[1] != null) {
            data.append(",\"course\":{\"title\":").append(quote(service[1])).append(",\"subTitle\":\"\",\"courses\":[]}");
        }
        if (service[2] != null) {
            data.append(",\"packet\":{\"title\":").append(quote(service[2])).append(",\"article\":")
                    .append(quote(service[3])).append(",\"zan\":\"0\",\"subTitle\":\"\",\"featureDesc\":\"\",\"welfare\":[]}");
        }
        if (service[4] != null) {
            data.append(",\"qa\":{\"title\":").append(quote(service[4])).append(",\"answer\":\"0\",\"zan\":\"0\",\"subTitle\":\"\",\"featureDesc\":\"\"}");
        }
        send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + data.append('}') + "}");
    }
}
