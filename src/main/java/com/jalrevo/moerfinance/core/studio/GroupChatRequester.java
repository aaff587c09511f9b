/*
 * Sends the studio and group-chat requests of StudioRequester over HTTP. Each method builds an
 * Observable<String> from a Retrofit proxy of the nested GroupChatService interface and passes it
 * to a RequestBuilder. The RequestBuilder executes it and reports to the caller's HttpCallback.
 * Two methods instead return an Observable for the caller to subscribe to. The proxies are created
 * lazily from three Retrofit builders and cached in fields, so one interface serves three base
 * URLs, and each method chooses the getter it calls. getGroupMember goes through a TaskRunner
 * keyed by group and user, and getMyGroupMember reuses it with the stored user id.
 */
package com.jalrevo.moerfinance.core.studio;

import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpHandler;
import com.jalrevo.moerfinance.api.studio.StudioRequester;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.network.TaskRunner;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class GroupChatRequester implements StudioRequester {

    /**
     * Proxy built from the group API builder and reached through getService. Every request in this
     * class uses it, except those from getMessageCatalogList and getLatestFeedNum.
     */
    private GroupChatService service;
    /**
     * Proxy of the same interface, built from the app API builder with JsonConverters. Only
     * getMessageCatalogList uses it.
     */
    private GroupChatService altService;
    /**
     * Proxy of the same interface, built from the feed API builder. Only getLatestFeedNum uses it.
     */
    private GroupChatService thirdService;

    /**
     * Each requester owns its own runner, so the keys getGroupMember passes to it are seen only by
     * this instance's runner.
     */
    private TaskRunner taskRunner = new TaskRunner();

    @Override
    public void exitPrivateLetter(String memRid) {
        // No callback is set, so the caller learns nothing of the outcome. memRid is posted as the
        // form field friend.
        Observable<String> observable = getService().exitPrivateLetter(memRid);
        new RequestBuilder().setObservable(observable).build().execute();
    }

    @Override
    public void sendMessage(Map<String, String> params, HttpCallback callback) {
        // Each map entry becomes its own form field. Retrofit rejects a @FieldMap with a null key
        // or value when it builds the request, so callers must fill the map with non-null entries.
        Observable<String> observable = getService().sendMessage(params);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMessageHistory(String gid, String showType, String ts, final int count, HttpCallback callback) {
        // The stuplan query is "1" only when showType equals "1" exactly. For any other value,
        // including null, it is null, and Retrofit leaves a null query out. Example: showType "1",
        // ts "0" and count 20 send show_type=1&stuplan=1&ts=0&count=20, while showType "2" sends
        // no stuplan at all.
        Observable<String> observable = getService().getMessageHistory(gid, showType, !"1".equals(showType)
                ? null : "1", ts, String.valueOf(count));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void applyJoinGroup(String gid, String reason, HttpCallback callback) {
        // gid and reason are posted as form fields to group/apply.
        Observable<String> observable = getService().applyJoinGroup(gid, reason);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getRemindedMessages(String gid, int page, int count, HttpCallback callback) {
        // page and count go as integer queries; getMessageList, by contrast, converts its count to
        // text first.
        Observable<String> observable = getService().getRemindedMessages(gid, page, count);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMessageList(String uid, String ts, int count, HttpCallback callback) {
        // count is sent as text, so 30 becomes count=30. ts passes through unchanged, and Retrofit
        // omits it when it is null.
        Observable<String> observable = getService().getMessageList(uid, ts, String.valueOf(count));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGroupMember(final String groupId, final String userId, HttpCallback callback) {
        // keyed by group and user so that lookups for the same member share one task
        String key = groupId + userId;
        // Instead of executing at once, the request is wrapped in a Task and handed to taskRunner
        // with the key and this caller's callback. The Task builds the request only when its
        // execute is invoked.
        TaskRunner.Task task = new TaskRunner.Task() {
            @Override
            public HttpHandler execute(List<HttpCallback> callbacks) {
                // The Observable is created inside execute, not when the task is made, so each run
                // builds a fresh request. The whole callbacks list is attached through
                // setCallbacks, so one response can reach every callback in it, and the
                // HttpHandler from execute is returned to whoever invoked the task.
                Observable<String> observable = getService().getGroupMember(groupId, userId);
                return new RequestBuilder().setObservable(observable).setCallbacks(callbacks).build().execute();
            }
        };
        taskRunner.run(key, task, callback);
    }

    @Override
    public void getGroupSessions(HttpCallback callback) {
        // No parameters: the group sessions are fetched with only the credentials marked by
        // @AuthRequired.
        Observable<String> observable = getService().getGroupSessions();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public com.jalrevo.moerfinance.api.network.HttpHandler getGroupInfo(String groupId, HttpCallback callback) {
        Observable<String> observable = getService().getGroupInfo(groupId);
        // Unlike most methods here, this returns the HttpHandler from execute, which gives the
        // caller a handle to the running request.
        return new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGroupManage(String groupId, HttpCallback callback) {
        Observable<String> observable = getService().getGroupManage(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void subscribeGroup(String groupId, HttpCallback callback) {
        // groupId is posted as gid. unsubscribeGroup below sends the same field to
        // group/unsubscribe.
        Observable<String> observable = getService().subscribeGroup(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void unsubscribeGroup(String groupId, HttpCallback callback) {
        Observable<String> observable = getService().unsubscribeGroup(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getReceivedGifts(String adminRid, ArticleDraft articleDraft, HttpCallback callback) {
        // adminRid is sent as the gid query. Only the draft's page number is sent, as text, so
        // page 2 gives page=2, and the draft's page size is not used.
        Observable<String> observable = getService().getReceivedGifts(adminRid,
                String.valueOf(articleDraft.getPage()));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getOperationList(HttpCallback callback) {
        // The type query is fixed at "1" for every call.
        Observable<String> observable = getService().getOperationList("1");
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void submitAppGuide(String adminRid, HttpCallback callback) {
        // adminRid is posted as the form field invite to the same appguide path that getAppGuide
        // reads with GET.
        Observable<String> observable = getService().submitAppGuide(adminRid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getAppGuide(HttpCallback callback) {
        Observable<String> observable = getService().getAppGuide();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getRelationList(String groupId, HttpCallback callback) {
        // groupId is sent as the gid query of relation/reflist.
        Observable<String> observable = getService().getRelationList(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getReceiverInfo(String groupId, HttpCallback callback) {
        // groupId is sent as the uid query of msg/receiverinfo, not as gid.
        Observable<String> observable = getService().getReceiverInfo(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void updateGroup(final StockGroup stockGroup, HttpCallback callback) {
        // Each value is turned into text with String.valueOf before posting. They go as the form
        // fields gid, topic, notice and description, in that order.
        Observable<String> observable = getService().updateGroup(String.valueOf(stockGroup.getGroupId()),
                String.valueOf(stockGroup.getTopic()), String.valueOf(stockGroup.getNotice()),
                String.valueOf(stockGroup.getDescription()));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void addAdmin(String roomId, String master, HttpCallback callback) {
        // master is posted as the uid field; deleteAdmin below uses the same gid/uid pair against
        // admin/del.
        Observable<String> observable = getService().addAdmin(roomId, master);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void deleteAdmin(String roomId, String user, HttpCallback callback) {
        Observable<String> observable = getService().deleteAdmin(roomId, user);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void addMute(String gid, String htmlCode, String muteTime, HttpCallback callback) {
        // htmlCode fills the uid form field and muteTime fills the type field of mute/add.
        Observable<String> observable = getService().addMute(gid, htmlCode, muteTime);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void deleteMute(String roomId, String uid, HttpCallback callback) {
        // roomId and uid map to the gid and uid fields of mute/del.
        Observable<String> observable = getService().deleteMute(roomId, uid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getPrivatePayOrderInfo(String groupId, HttpCallback callback) {
        Observable<String> observable = getService().getPrivatePayOrderInfo(groupId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    /**
     * Fetches the current user's own membership by reading the user id from SpManager and
     * delegating to getGroupMember, so it uses the same task key as a direct lookup for that user.
     * If reading the id throws RemoteException, the stack trace is printed and no request is made,
     * so the callback is not called.
     */
    @Override
    public void getMyGroupMember(String groupId, HttpCallback callback) {
        try {
            getGroupMember(groupId, SpManager.getInstance().getUserPreferences().getUserId(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getGiftList(String uid, HttpCallback callback) {
        // An empty or null uid becomes null, and Retrofit then leaves the query out; a non-empty
        // uid is sent as the gid query. Example: "" requests gift/giftlist with no query, while
        // "42" requests gift/giftlist?gid=42.
        Observable<String> observable = getService().getGiftList(TextUtils.isEmpty(uid) ? null : uid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    /** The times at which the studio's gifts were sent, grouped by the parser into a map. */
    public void getGiftTimeList(String gid, HttpCallback callback) {
        Observable<String> observable = getService().getGiftTimeList(gid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGroupList(int type, ArticleDraft articleDraft, int count, HttpCallback callback) {
        // type, page and count are all sent as text, with the page taken from the draft. Example:
        // type 2, draft page 3 and count 20 send type=2&page=3&count=20.
        Observable<String> observable = getService().getGroupList(String.valueOf(type),
                String.valueOf(articleDraft.getPage()), String.valueOf(count));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public Observable<String> getMemberList(final String code, int offset, int limit) {
        // Returns an Observable instead of taking a callback. offset and limit fill the page and
        // count queries, and the result of observeQuietly on an HttpHandler is what the caller
        // subscribes to.
        Observable observable = getService().getMemberList(code, offset, limit);
        return new HttpHandler<String>(observable).observeQuietly();
    }

    @Override
    public Observable<String> searchMembers(final String code, String keyword) {
        // Same pattern as getMemberList: code becomes the gid query and keyword the keyword query
        // of app/membersearch.
        Observable observable = getService().searchMembers(code, keyword);
        return new HttpHandler<String>(observable).observeQuietly();
    }

    @Override
    public void getNoticeMentions(String groupId, ArticleDraft articleDraft, HttpCallback callback) {
        // Unlike getNoticeList, the draft's page and page size go as integer queries without
        // conversion to text.
        Observable<String> observable = getService().getNoticeMentions(groupId, articleDraft.getPage(), articleDraft.getPageSize());
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMemberManage(String cgid, String uid, HttpCallback callback) {
        // cgid and uid are sent as the gid and uid queries of group/membermanage.
        Observable<String> observable = getService().getMemberManage(cgid, uid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void kickOut(String cgid, String uid, HttpCallback callback) {
        // The service declares (uid, gid), so the arguments are passed in swapped order. Passing
        // them as given would post each id in the other's field.
        Observable<String> observable = getService().kickOut(uid, cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void addToBlacklist(String cgid, String uid, HttpCallback callback) {
        // Same swap as kickOut, to match the service's (uid, gid) order.
        Observable<String> observable = getService().addToBlacklist(uid, cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGiftRank(String cgid, String rankType, HttpCallback callback) {
        // rankType comes first in the service signature, so the caller's order is reversed here.
        Observable<String> observable = getService().getGiftRank(rankType, cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getPrivateList(HttpCallback callback) {
        Observable<String> observable = getService().getPrivateList();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void setPush(String flag, String gid, HttpCallback callback) {
        // flag and gid are posted as form fields to push/set.
        Observable<String> observable = getService().setPush(flag, gid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getStudioOpenState(String uid, String title, HttpCallback callback) {
        // uid and title are sent as queries of group/openstate.
        Observable<String> observable = getService().getStudioOpenState(uid, title);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getStudioStatus(HttpCallback callback) {
        Observable<String> observable = getService().getStudioStatus();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMessageCatalogList(HttpCallback callback) {
        // Goes through altService, so the path resolves against the app API base and the response
        // passes through JsonConverters rather than the converter used by the other two proxies.
        Observable<String> observable = getAltService().getMessageCatalogList();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void deleteMembers(String cgid, HttpCallback callback) {
        // cgid is posted as the member_ids form field.
        Observable<String> observable = getService().deleteMembers(cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void deleteSession(String cgid, HttpCallback callback) {
        // cgid is sent as the uid query of msg/delsession.
        Observable<String> observable = getService().deleteSession(cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void deleteMessage(String gid, String mid, HttpCallback callback) {
        // gid and mid are sent as queries, although this call deletes a message.
        Observable<String> observable = getService().deleteMessage(gid, mid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getStudioProtocol(HttpCallback callback) {
        Observable<String> observable = getService().getStudioProtocol();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void share(String type, String sharedId, String sharedCode, String gid, String showType, HttpCallback callback) {
        // The service expects type, gid, shared_code, shared_id and show_type in that order, so
        // sharedId and gid trade places relative to this method's parameters.
        Observable<String> observable = getService().share(type, gid, sharedCode, sharedId, showType);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getLatestFeedNum(String uid, String ts, HttpCallback callback) {
        // Goes through thirdService, so the path resolves against the feed API base.
        Observable<String> observable = getThirdService().getLatestFeedNum(uid, ts);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void cleanUnreadNum(String gid, String chatType, HttpCallback callback) {
        // chatType is posted as the chattype form field.
        Observable<String> observable = getService().cleanUnreadNum(gid, chatType);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGroupPrivateInfo(String cgid, HttpCallback callback) {
        Observable<String> observable = getService().getGroupPrivateInfo(cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getServerInfo(HttpCallback callback) {
        Observable<String> observable = getService().getServerInfo();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getPrivatePayInfo(String uid, HttpCallback callback) {
        Observable<String> observable = getService().getPrivatePayInfo(uid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void isShowNotice(String cgid, HttpCallback callback) {
        // cgid is sent as the gid query of group/isshownotice.
        Observable<String> observable = getService().isShowNotice(cgid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getIndex(HttpCallback callback) {
        // Requested through service, so the "." path fetches the group API base itself.
        Observable<String> observable = getService().getIndex();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getNoticeList(ArticleDraft articleDraft, HttpCallback callback) {
        // type is fixed at "0", and the page and page size come from the draft as text. Example:
        // page 2 with size 10 sends type=0&page=2&count=10.
        Observable<String> observable = getService().getNoticeList("0", String.valueOf(articleDraft.getPage()),
                String.valueOf(articleDraft.getPageSize()));
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void giveGift(String uid, String giftId, String gid, HttpCallback callback) {
        // The count field is always "1", so each call gives exactly one gift.
        Observable<String> observable = getService().giveGift(uid, giftId, String.valueOf(1), gid);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getStudioPlan(HttpCallback callback) {
        Observable<String> observable = getService().getStudioPlan();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void shareCoupon(String sharedId, String tuid, HttpCallback callback) {
        // tuid goes first to match the service signature, the reverse of this method's parameters.
        Observable<String> observable = getService().shareCoupon(tuid, sharedId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void postServerInfo(HttpCallback callback) {
        Observable<String> observable = getService().postServerInfo();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getGuideHistory(String cgid, String type, String ts, HttpCallback callback) {
        // ts and type are swapped into the service's (gid, ts, type) order.
        Observable<String> observable = getService().getGuideHistory(cgid, ts, type);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void setMuteFree(String cgid, String muteFree, HttpCallback callback) {
        // muteFree is posted as the mute_free form field with gid.
        Observable<String> observable = getService().setMuteFree(cgid, muteFree);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getBroadcastGift(HttpCallback callback) {
        Observable<String> observable = getService().getBroadcastGift();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMessagesBetween(String gid, String send, String showType, String startTime, String endTime,
            String count, String msgFrom, HttpCallback callback) {
        // All seven values pass through in the same order as the service's queries, and any that
        // are null are omitted.
        Observable<String> observable = getService().getMessagesBetween(gid, send, showType, startTime, endTime, count, msgFrom);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getLatestMessages(String gid, String showType, String ts, StudioMessageQuery query, HttpCallback callback) {
        // send is always null and so never appears in the request. mids carries the query's last
        // message id, or is omitted when query is null.
        Observable<String> observable = getService().getLatestMessages(gid, null, showType, ts, query == null ? null : query.getLastMessageId());
        new RequestBuilder().setObservable(observable).setCallback(callback).build().execute();
    }

    @Override
    public void getMessageTab(HttpCallback callback) {

    }

    @Override
    public void getOpenAccountPopWindow(String cgid, HttpCallback callback) {
        // The same single-callback request as the others, written inline.
        new RequestBuilder().setObservable(getService().getOpenAccountPopWindow(cgid)).setCallback(callback).build().execute();
    }

    /**
     * Creates the group-API proxy on first call and keeps it in service, so every later call
     * reuses the same proxy and converter.
     */
    private GroupChatService getService() {
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(GroupChatService.class);
        }
        return service;
    }

    /**
     * Same lazy pattern for altService, built from the app API builder with JsonConverters.
     */
    private GroupChatService getAltService() {
        if (altService == null) {
            altService = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build().create(GroupChatService.class);
        }
        return altService;
    }

    /**
     * Same lazy pattern for thirdService, built from the feed API builder with ConverterFactories.
     */
    private GroupChatService getThirdService() {
        if (thirdService == null) {
            thirdService = RetrofitFactory.newFeedApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(GroupChatService.class);
        }
        return thirdService;
    }

    public interface GroupChatService {

        @AuthRequired
        @FormUrlEncoded
        @POST("group/apply")
        Observable<String> applyJoinGroup(@Field("gid") String gid, @Field("reason") String reason);

        @AuthRequired
        @GET("im/remindme")
        Observable<String> getRemindedMessages(@Query("gid") String gid, @Query("page") int page, @Query("count") int count);

        @AuthRequired
        @GET("app/groupsessions")
        Observable<String> getGroupSessions();

        @AuthRequired
        @GET("group/info")
        Observable<String> getGroupInfo(@Query("gid") String gid);

        @GET("group/memberlist")
        Observable<String> getMemberList(@Query("gid") String cgid, @Query("page") int page, @Query("count") int count);

        @GET("app/membersearch")
        Observable<String> searchMembers(@Query("gid") String cgid, @Query("keyword") String query);

        @AuthRequired
        @GET("msg/msglist")
        Observable<String> getMessageList(@Query("uid") String uid, @Query("ts") String ts, @Query("count") String count);

        @AuthRequired
        @FormUrlEncoded
        @POST("group/update")
        Observable<String> updateGroup(@Field("gid") String gid, @Field("topic") String topic,
                    @Field("notice") String content, @Field("description") String description);

        @AuthRequired
        @FormUrlEncoded
        @POST("share")
        Observable<String> share(@Field("type") String type, @Field("gid") String gid,
                    @Field("shared_code") String shareCode, @Field("shared_id") String shareId,
                    @Field("show_type") String showType);

        @AuthRequired
        @GET("msg/getbetweents")
        Observable<String> getMessagesBetween(@Query("gid") String gid, @Query("send") String send, @Query("show_type") String showType,
                    @Query("start_time") String cm_time, @Query("end_time") String ts,
                    @Query("count") String count, @Query("msg_from") String msgFrom);

        @AuthRequired
        @FormUrlEncoded
        @POST("im/sendmsg")
        Observable<String> sendMessage(@FieldMap Map<String, String> map);

        @AuthRequired
        @GET("appguide")
        Observable<String> getAppGuide();

        @AuthRequired
        @GET("group/appmanage")
        Observable<String> getGroupManage(@Query("gid") String gid);

        @AuthRequired
        @GET("noticemention/getnotice")
        Observable<String> getNoticeMentions(@Query("gid") String gid, @Query("page") int page, @Query("count") int count);

        @AuthRequired
        @FormUrlEncoded
        @POST("admin/add")
        Observable<String> addAdmin(@Field("gid") String gid, @Field("uid") String uid);

        @AuthRequired
        @GET("group/list")
        Observable<String> getGroupList(@Query("type") String type, @Query("page") String page, @Query("count") String count);

        @AuthRequired
        @FormUrlEncoded
        @POST("gift/give")
        Observable<String> giveGift(@Field("uid") String uid, @Field("gift_id") String giftId, @Field("count") String count, @Field("gid") String gid);

        @AuthRequired
        @GET("msg/lastestmsg")
        Observable<String> getLatestMessages(@Query("gid") String gid, @Query("send") String send, @Query("show_type") String showType, @Query("ts") String ts,
                    @Query("mids") String mids);

        @AuthRequired
        @GET("msg/privatelist")
        Observable<String> getPrivateList();

        @AuthRequired
        @FormUrlEncoded
        @POST("group/subscribe")
        Observable<String> subscribeGroup(@Field("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("admin/del")
        Observable<String> deleteAdmin(@Field("gid") String gid, @Field("uid") String uid);

        @AuthRequired
        @FormUrlEncoded
        @POST("mute/add")
        Observable<String> addMute(@Field("gid") String gid, @Field("uid") String uid, @Field("type") String type);

        @AuthRequired
        @GET("group/openstate")
        Observable<String> getStudioOpenState(@Query("uid") String uid, @Query("title") String title);

        @AuthRequired
        @GET("group/status")
        Observable<String> getStudioStatus();

        @GET("msg/history")
        Observable<String> getMessageHistory(@Query("gid") String gid, @Query("show_type") String showType, @Query("stuplan") String sendPlan,
                    @Query("ts") String ts, @Query("count") String count);

        /**
         * A file-style path, meant for the app API base that altService resolves against.
         */
        @AuthRequired
        @GET("v450/getAppMsgCatalogList.json")
        Observable<String> getMessageCatalogList();

        @AuthRequired
        @FormUrlEncoded
        @POST("group/unsubscribe")
        Observable<String> unsubscribeGroup(@Field("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("mute/del")
        Observable<String> deleteMute(@Field("gid") String gid, @Field("uid") String uid);

        @AuthRequired
        @GET("msg/guidehistory")
        Observable<String> getGuideHistory(@Query("gid") String gid, @Query("ts") String ts, @Query("type") String showType);

        @AuthRequired
        @POST("order/stuplan")
        Observable<String> getStudioPlan();

        @AuthRequired
        @GET("operation/list")
        Observable<String> getOperationList(@Query("type") String type);

        @AuthRequired
        @GET("gift/recvlist")
        Observable<String> getReceivedGifts(@Query("gid") String gid, @Query("page") String page);

        @AuthRequired
        @GET("notice/list")
        Observable<String> getNoticeList(@Query("type") String type, @Query("page") String page, @Query("count") String count);

        @AuthRequired
        @POST("order/stuprotocol")
        Observable<String> getStudioProtocol();

        @AuthRequired
        @FormUrlEncoded
        @POST("appguide")
        Observable<String> submitAppGuide(@Field("invite") String invite);

        @AuthRequired
        @GET("group/membermanage")
        Observable<String> getMemberManage(@Query("gid") String gid, @Query("uid") String uid);

        /**
         * The same path as postServerInfo, differing only in the HTTP method.
         */
        @AuthRequired
        @GET("sync/serverinfo")
        Observable<String> getServerInfo();

        @AuthRequired
        @GET("relation/reflist")
        Observable<String> getRelationList(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("admin/goout")
        Observable<String> kickOut(@Field("uid") String uid, @Field("gid") String gid);

        /**
         * The path "." resolves to the builder's base, so the URL comes from the builder's base.
         */
        @AuthRequired
        @GET(".")
        Observable<String> getIndex();

        @AuthRequired
        @GET("msg/receiverinfo")
        Observable<String> getReceiverInfo(@Query("uid") String uid);

        @AuthRequired
        @FormUrlEncoded
        @POST("admin/addblack")
        Observable<String> addToBlacklist(@Field("uid") String uid, @Field("gid") String gid);

        @AuthRequired
        @GET("app/messagetab")
        Observable<String> getMessageTab();

        @AuthRequired
        @GET("order/privatepayinfo")
        Observable<String> getPrivatePayOrderInfo(@Query("gid") String gid);

        @AuthRequired
        @GET("gift/rank")
        Observable<String> getGiftRank(@Query("rank_type") String rankType, @Query("gid") String gid);

        @AuthRequired
        @POST("sync/serverinfo")
        Observable<String> postServerInfo();

        @AuthRequired
        @GET("gift/timelist")
        Observable<String> getGiftTimeList(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("push/set")
        Observable<String> setPush(@Field("flag") String flag, @Field("gid") String gid);

        @AuthRequired
        @POST("gift/broadcastgift")
        Observable<String> getBroadcastGift();

        @AuthRequired
        @FormUrlEncoded
        @POST("msg/delmember")
        Observable<String> deleteMembers(@Field("member_ids") String memberIds);

        @AuthRequired
        @GET("msg/sharecoupon")
        Observable<String> shareCoupon(@Query("tuid") String tuid, @Query("shared_id") String shareId);

        @AuthRequired
        @GET("msg/delsession")
        Observable<String> deleteSession(@Query("uid") String uid);

        @AuthRequired
        @GET("msg/delmsg")
        Observable<String> deleteMessage(@Query("gid") String gid, @Query("mid") String mid);

        /**
         * Reached only through thirdService, so it resolves against the feed API base.
         */
        @AuthRequired
        @GET("user/lastestfeednum")
        Observable<String> getLatestFeedNum(@Query("uid") String uid, @Query("ts") String ts);

        @AuthRequired
        @GET("group/privateinfo")
        Observable<String> getGroupPrivateInfo(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("app/cleanunreadnum")
        Observable<String> cleanUnreadNum(@Field("gid") String gid, @Field("chattype") String chattype);

        @AuthRequired
        @GET("app/privatepayinfo")
        Observable<String> getPrivatePayInfo(@Query("uid") String uid);

        /**
         * Called only from the Task in getGroupMember, so its requests always go through
         * taskRunner.
         */
        @AuthRequired
        @GET("group/member")
        Observable<String> getGroupMember(@Query("gid") String gid, @Query("uid") String uid);

        @AuthRequired
        @GET("gift/giftlist")
        Observable<String> getGiftList(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("mute/mutefree")
        Observable<String> setMuteFree(@Field("gid") String gid, @Field("mute_free") String muteFree);

        @AuthRequired
        @GET("group/isshownotice")
        Observable<String> isShowNotice(@Query("gid") String gid);

        @AuthRequired
        @FormUrlEncoded
        @POST("group/appexitprivateletter")
        Observable<String> exitPrivateLetter(@Field("friend") String friend);

        /**
         * Declared as a POST with a single gid field, although the requester's method name reads
         * like a fetch.
         */
        @AuthRequired
        @FormUrlEncoded
        @POST("openaccount/popwindow")
        Observable<String> getOpenAccountPopWindow(@Field("gid") String gid);
    }

}
