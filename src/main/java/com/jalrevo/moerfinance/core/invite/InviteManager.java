package com.jalrevo.moerfinance.core.invite;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.common.ServiceItem;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.group.GroupQuota;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.studio.StudioParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.i.notification.GroupNotificationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The work groups: their detail, creating one, editing its name/notice/description/portrait,
 * associating a studio, the services offered with invitations, inviting users (the users picked
 * are kept here) and the group notifications (invitations and join requests).
 * Each request has its parse method for the answer.
 */
public class InviteManager extends NetworkParser {
    private static InviteManager instance;

    private final StudioParser studioParser = new StudioParser();
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private GroupInfo currentStudio;
    private InviteApi api;

    public static synchronized InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    // ---- group detail ----

    /** Loads the record of a group or studio (group/info). */
    public void fetchDetail(String groupId, HttpCallback callback) {
        RequestBuilder.start(getApi().groupInfo(groupId), callback);
    }

    /** The chat type of the loaded record: "2" for a group, "1" for a studio. */
    public String parseChatType(String response) throws MoerException {
        JSONObject data = dataObject(response);
        JSONObject group = data.optJSONObject("group");
        return group != null ? group.optString("chattype", "1") : data.optString("chattype", "1");
    }

    /** The loaded group, filled into the cached one when given. */
    public GroupInfo parseGroupInfo(String response, GroupInfo cached) throws MoerException {
        ChatSession session = studioParser.parseSubscribedChatInfo(response, cached != null ? cached : new GroupInfo());
        return (GroupInfo) session;
    }

    /** The loaded chat, filled into the given one. */
    @SuppressWarnings("unchecked")
    public <T extends ChatSession> T loadInfo(String response, T chat) throws MoerException {
        return (T) studioParser.parseSubscribedChatInfo(response, chat);
    }

    // ---- creating and editing ----

    /** How many groups the user created and the member limit. */
    public void fetchQuota(HttpCallback callback) {
        RequestBuilder.start(getApi().quota(), callback);
    }

    public GroupQuota parseQuota(String response) throws MoerException {
        String data = extractData(response);
        return data == null ? null : JsonUtils.fromJson(data, GroupQuota.class);
    }

    /** Creates a group; payPrices is the JSON of days to price, or null for a free group. */
    public void createGroup(String name, String portrait, String description, String condition,
                                String payPrices, HttpCallback callback) {
        RequestBuilder.start(getApi().create(name, portrait, description, condition, payPrices == null ? "" : payPrices), callback);
    }

    /** The group just created; it is kept as the current one. */
    public GroupInfo parseCreatedGroup(String response) throws MoerException {
        currentStudio = (GroupInfo) studioParser.parseSubscribedChatInfo(response, new GroupInfo());
        return currentStudio;
    }

    public GroupInfo getCurrentStudio() {
        return currentStudio;
    }

    /** Changes the group's name, notice or description, as infoType says. */
    public void updateGroupInfo(String content, String groupId, int infoType, HttpCallback callback) {
        RequestBuilder.start(getApi().update(groupId, String.valueOf(infoType), content), callback);
    }

    /** Changes the group's portrait. */
    public void updateGroupPortrait(String portraitUrl, String groupId, HttpCallback callback) {
        RequestBuilder.start(getApi().updatePortrait(groupId, portraitUrl), callback);
    }

    /** Associates (1) or dissociates (2) a studio with the group. */
    public void associateStudio(String groupId, String studioId, int operation, HttpCallback callback) {
        RequestBuilder.start(getApi().associate(groupId, studioId, String.valueOf(operation)), callback);
    }

    // ---- invitations ----

    /** The owner's services that can be offered with an invitation to the group. */
    public void fetchInviteServices(String groupId, HttpCallback callback) {
        RequestBuilder.start(getApi().inviteServices(groupId), callback);
    }

    public InviteDetail parseInviteServices(String response) throws MoerException {
        InviteDetail detail = new InviteDetail();
        String data = extractData(response);
        if (data != null && data.trim().startsWith("[")) {
            detail.setServiceList(JsonUtils.parseList(data, ServiceItem.class));
        } else if (data != null) {
            try {
                detail.setServiceList(JsonUtils.parseList(new JSONObject(data).optString("services"), ServiceItem.class));
            } catch (JSONException e) {
                throw new MoerException(response, ErrorCodes.DATA_FETCH_FAILED);
            }
        }
        return detail;
    }

    /**
     * Saves the invitation of a group: the users invited and the services offered ("-1" for
     * none of either).
     */
    public void sendInvitation(String groupId, String userIds, String type, String serviceIds, HttpCallback callback) {
        RequestBuilder.start(getApi().invite(groupId, userIds, type, serviceIds), callback);
    }

    public void toggleSelection(String userId) {
        if (!selectedIds.remove(userId)) {
            selectedIds.add(userId);
        }
    }

    public void clearSelection() {
        selectedIds.clear();
    }

    public boolean isSelected(String userId) {
        return selectedIds.contains(userId);
    }

    /** The picked user ids joined with commas; empty when none is picked. */
    public String getSelectedIdsText() {
        return InviteUtils.joinIds(selectedIds);
    }

    // ---- notifications ----

    /** Loads a page of the group notifications. */
    public void fetchNotifications(ArticleDraft draft, HttpCallback callback) {
        RequestBuilder.start(getApi().notifications(draft.getPage()), callback);
    }

    public ArrayList<GroupNotificationInfo> parseNotifications(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            String list = data.trim().startsWith("[") ? data : String.valueOf(new JSONObject(data).optJSONArray("list"));
            return list == null || "null".equals(list) ? new ArrayList<GroupNotificationInfo>()
                    : JsonUtils.parseList(new JSONArray(list).toString(), GroupNotificationInfo.class);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_FETCH_FAILED);
        }
    }

    /** Accepts (true) or refuses (false) an invitation or a join request. */
    public void answerNotification(String notificationId, boolean accept, HttpCallback callback) {
        RequestBuilder.start(getApi().answer(notificationId, accept ? "1" : "0"), callback);
    }

    // ---- plumbing ----

    private JSONObject dataObject(String response) throws MoerException {
        String data = extractData(response);
        try {
            return data == null ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_FETCH_FAILED);
        }
    }

    private InviteApi getApi() {
        if (api == null) {
            api = RetrofitFactory
                    .newGroupApiBuilder()
                    .addConverterFactory(JsonConverters.create())
                    .build()
                    .create(InviteApi.class);
        }
        return api;
    }

    interface InviteApi {
        @GET("group/info")
        Observable<String> groupInfo(@Query("gid") String gid);

        @GET("group/quota")
        Observable<String> quota();

        @FormUrlEncoded
        @POST("group/create")
        Observable<String> create(@Field("name") String name, @Field("img") String portrait,
                                  @Field("description") String description, @Field("condition") String condition,
                                  @Field("pay_prices") String payPrices);

        @FormUrlEncoded
        @POST("group/updateinfo")
        Observable<String> update(@Field("gid") String gid, @Field("info_type") String infoType,
                                  @Field("content") String content);

        @FormUrlEncoded
        @POST("group/updateportrait")
        Observable<String> updatePortrait(@Field("gid") String gid, @Field("img") String portraitUrl);

        @FormUrlEncoded
        @POST("group/associate")
        Observable<String> associate(@Field("gid") String gid, @Field("studio_id") String studioId,
                                     @Field("operation") String operation);

        @GET("group/inviteservices")
        Observable<String> inviteServices(@Query("gid") String gid);

        @FormUrlEncoded
        @POST("group/invite")
        Observable<String> invite(@Field("gid") String gid, @Field("uids") String userIds,
                                  @Field("type") String type, @Field("service_ids") String serviceIds);

        @GET("group/notifications")
        Observable<String> notifications(@Query("page") int page);

        @FormUrlEncoded
        @POST("group/answer")
        Observable<String> answer(@Field("id") String notificationId, @Field("accept") String accept);
    }
}
