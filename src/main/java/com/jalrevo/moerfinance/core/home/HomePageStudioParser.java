/*
 * Turns server responses for home-page chat rooms into model objects. The two handpick parsers
 * fill the handpick list of a StudioInfo, creating it through ensureStudioList when the caller
 * passes none. They replace that list's contents only when the response carries a message array.
 * The intraday parser builds an IntradayStudio with its stock groups and hands it to a callback
 * before returning it. The public response methods first pass the raw string through
 * BaseParser.extractData, whose MoerException reaches the caller, while JSON errors are logged
 * with the raw text.
 */
package com.jalrevo.moerfinance.core.home;

import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.homepage.IntradayStudioCallback;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.home.StudioInfo;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.studio.data.IntradayStudio;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageStudioParser extends BaseParser {

    private static final String TAG = "HomePageStudioParser";

    /**
     * 添加铁板钉钉的推荐的聊天消息到聊天室
     *
     * @param mStudioInfo 聊天室
     * @param response    服务器返回的聊天消息
     */
    public StudioInfo parseHandpickStudioResponse(StudioInfo mStudioInfo, String response) throws MoerException {
        String json = extractData(response);
        return parseHandpickStudioJson(mStudioInfo, json);
    }

    /**
     * Takes an already extracted data string. Top-level total_online_num becomes the room's user
     * count, and each entry of "list" becomes one StudioHandpick. If "list" is absent, the
     * previous handpicks stay as they were; an empty array clears them.
     */
    public StudioInfo parseHandpickStudioJson(StudioInfo mStudioInfo, String json) {
        final StudioInfo mInfo = ensureStudioList(mStudioInfo);
        final List<StudioHandpick> mData = mInfo.getHandpicks();
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            JSONArray ja = jo.optJSONArray("list");
            // The user count is stored before the loop so that every handpick built below can copy
            // the same value from mInfo.
            mInfo.setUserCount(jo.optString("total_online_num"));
            if (ja != null) {
                mData.clear();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject subJo = ja.optJSONObject(i);
                    StudioHandpick handpick = new StudioHandpick();
                    handpick.setUrl(subJo.optString("url"));
                    handpick.setName(subJo.optString("name"));
                    handpick.setMessage(subJo.optString("msg"));
                    handpick.setUserCount(mInfo.getUserCount());
                    handpick.setGroupId(subJo.optString("gid"));
                    handpick.setSendTime(subJo.optString("send_time"));
                    handpick.setImage(subJo.optString("img"));
                    mData.add(handpick);
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseHandpickStudio:固定推荐正在聊天解析错误", e, json);
        }
        return mInfo;
    }

    /**
     * Returns the given object, or a new one when it is null, and guarantees a non-null handpick
     * list so the parsers can clear and add without checks. The passed object is modified in
     * place, not copied.
     */
    public StudioInfo ensureStudioList(StudioInfo studioInfo) {
        if (studioInfo == null) {
            studioInfo = new StudioInfo();
        }
        if (studioInfo.getHandpicks() == null) {
            studioInfo.setHandpicks(new ArrayList<>());
        }
        return studioInfo;
    }

    /**
     * 设置聊天室的信息
     *
     * @param key         解析数据的关键字
     * @param mStudioInfo 聊天室对象
     * @param response    数据
     */
    public StudioInfo parseHandpickSingleStudio(String key, StudioInfo mStudioInfo, String response) throws MoerException {
        // Unlike the JSON variant, this extracts the result first, so a MoerException from
        // extractData reaches the caller instead of being logged.
        String json = extractData(response);

        final StudioInfo mInfo = ensureStudioList(mStudioInfo);
        final List<StudioHandpick> mData = mInfo.getHandpicks();
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            // The key selects one nested room object; if it is missing, nothing beyond
            // ensureStudioList changes.
            jo = jo.optJSONObject(key);
            if (jo != null) {
                // This parser reads sub_num for the user count, where the list parser reads
                // total_online_num.
                mInfo.setUserCount(jo.optString("sub_num"));
                mInfo.setTopic(jo.optString("topic"));
                JSONArray msg_list = jo.optJSONArray("msg_list");
                // Owner name, gid and image are read once from the room and repeated on every
                // message handpick. The URL is never set in this parser.
                String owner_name = jo.optString("owner_name");
                String gid = jo.optString("gid");
                String img = jo.optString("img");
                // When msg_list is absent, the earlier handpicks are kept; the topic and user
                // count above are still updated.
                if (msg_list != null) {
                    mData.clear();
                    for (int i = 0; i < msg_list.length(); i++) {
                        JSONObject jms = msg_list.optJSONObject(i);
                        StudioHandpick handpick1 = new StudioHandpick();
                        handpick1.setName(owner_name);
                        handpick1.setMessage(jms.optString("msg"));
                        handpick1.setUserCount(mInfo.getUserCount());
                        handpick1.setGroupId(gid);
                        handpick1.setSendTime(jms.optString("send_time"));
                        handpick1.setImage(img);
                        mData.add(handpick1);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseHandpickSingleStudio:单个推荐聊天解析错误", e, json);
        }
        return mInfo;
    }

    /**
     * Returns null when "lecture" is missing or the JSON is malformed. The callback runs
     * synchronously, and only once a studio has been fully built, just before the return.
     */
    public IntradayStudio parseIntradayStudio(String response, IntradayStudioCallback callback) throws MoerException {
        String json = extractData(response);
        IntradayStudio studio = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject lectureJo = object.optJSONObject("lecture");//直播间所在组
            if (lectureJo != null) {// 有嘉宾直播群
                studio = new IntradayStudio();
                studio.setGroupId(lectureJo.optString("gid"));
                studio.setTag(lectureJo.optString("tag"));
                studio.setTopic(lectureJo.optString("topic"));
                studio.setSpeechUrl(lectureJo.optString("speech_url"));
                studio.setUrl(lectureJo.optString("url"));
                JSONArray ja = object.optJSONArray("groups");
                // Stays null when "groups" is absent, so the studio's groups can be null rather
                // than an empty list.
                ArrayList<StockGroup> data = null;
                if (ja != null) {
                    data = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        // A non-object element makes getJSONObject throw. In that case the studio
                        // already exists but never gets its groups, the callback is skipped, and
                        // that partial studio is still returned.
                        JSONObject jo = ja.getJSONObject(i);
                        StockGroup group = new StockGroup();
                        group.setGroupId(jo.optString("gid"));
                        group.setName(jo.optString("name"));
                        group.setDescription(jo.optString("desc"));
                        group.setType(jo.optString("type"));

                        // Each group gets its own fresh ChatConfig that holds only the
                        // subscription state.
                        ChatConfig config = new ChatConfig();
                        config.setSubscribeState(jo.optString("is_subscribe"));
                        group.setConfig(config);
                        group.setOnlineNum(jo.optString("online_num"));
                        group.setShortGid(jo.optString("short_gid"));
                        group.setSubscribeNum(jo.optString("sub_num"));
                        group.setTopic(jo.optString("topic"));

                        // The group owner is built from the uid and user_name fields of the same
                        // group entry.
                        StudioUser owner = new StudioUser();
                        owner.setId(jo.optString("uid"));
                        owner.setNickName(jo.optString("user_name"));
                        group.setOwner(owner);
                        group.setTag(jo.optString("tag"));
                        data.add(group);
                    }
                }
                studio.setGroups(data);
                callback.onIntradayStudioParsed(studio);
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseIntradayStudio:盘中聊天 数据解析错误 ", e, json);
        }
        return studio;
    }
}
