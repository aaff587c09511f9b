/*
 * Parses chat-related server responses into model lists of banners and lectures. Each public
 * method takes the payload from extractData() and builds items from the JSON. A JSONException is
 * logged together with the raw response rather than being thrown, and the method then returns
 * whatever it built up to that point. Lecture parsing sends both the upcoming lecture and the
 * history array through addLesson(), which applies the first-page highlight rule.
 */
package com.jalrevo.moerfinance.core.studio.chat;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.BaseParser;
import com.jalrevo.moerfinance.core.studio.chat.ChatBanner;
import com.jalrevo.moerfinance.core.studio.chat.LectureItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.interfaces.studio.chat.ChatParser;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现对聊天相关接口的解析
 */

public class MasterStudioChatParser extends BaseParser implements ChatParser {
    private static final String TAG = "MasterStockChatParser";

    @Override
    public List<ChatBanner> parseBanners(String jsonData) throws MoerException {
        // If the content is not a JSON array, null is returned; if an element fails part way
        // through the loop, the banners parsed before it are returned.
        List<ChatBanner> list = null;
        JSONArray srcObj = null;
        String content = extractData(jsonData);
        try {
            srcObj = new JSONArray(content);
            list = new ArrayList<>();
            int l= srcObj.length();
            for(int i=0;i<l;i++){
                list.add(new ChatBanner(srcObj.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseChat:聊天发现banner解析错误", e, jsonData);
        }
        return list;
    }

    @Override
    public List<LectureItem> parseSuperMasterLessons(String jsonData, ArticleDraft pager) throws MoerException {
        List<LectureItem> list = null;
        JSONObject srcObj = null;
        String content = extractData(jsonData);
        try {
            srcObj = new JSONObject(content);
            list = new ArrayList<>();
            // The upcoming lecture gets index -1 and the history entries get indices 0 and up, and
            // every entry gets an empty position string.
            addLesson(pager,list,srcObj.optJSONObject("will_lecture"),"",-1);
            addLessonArray(pager,list,srcObj.optJSONArray("history_lectures"),"");
        } catch (JSONException e) {
            Logger.exceptionWithRawInfo(TAG, "parseSuperMasterLesson:大V开讲解析错误", e, jsonData);
        }
        return list;
    }

    /**
     * A null array adds nothing; a non-object element throws, which ends parsing of the remaining
     * history.
     */
    private void addLessonArray(ArticleDraft pager,List<LectureItem> list,  JSONArray src, String position) throws JSONException {
        if(src!=null){
            int l = src.length();
            for(int i=0 ; i<l ;i++){
                addLesson(pager,list, src.getJSONObject(i), position,i);
            }
        }
    }

    /**
     * A null object is skipped. pager is read only when the object exists, but it must then be
     * non-null.
     */
    private void addLesson(ArticleDraft pager,List<LectureItem> list,  JSONObject src, String position,int index) throws JSONException {
        if( src!=null){
            LectureItem lectureItem = new LectureItem(src, position);
            // index -1 为即将开讲，0 为第一条历史；只在第一页高亮
            if(pager.getPage()==1&&(index==0||index==-1)){
                lectureItem.setHighlighted(true);
            }
            list.add(lectureItem);
        }
    }
}
