/*
 * Builds a home feed row from one JSON object and exposes it read-only, except for the studio info
 * attached after parsing. parse reads each key with optString, optBoolean and optInt, so a missing
 * key becomes an empty string, false or 0 rather than null or an error. The stocks and topics
 * arrays are mapped with Gson into lists, and each list stays null when its key is absent. parse
 * never fills studioInfo; a caller sets it through setStudioInfo.
 */
package com.jalrevo.moerfinance.core.home.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.home.StudioInfo;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.topic.model.Topic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One row of the home feed: its id, type and title, what the row holders show of it (author, time,
 * images, stocks, tags, topics, link) and for studio rows the studio it shows.
 */
public class StudioItem {
    private String contentId, type, title, studioId;
    private String content, titleTag, name, authorId, time, imageUrl, coverUrl, url, trackId, subjectTag, source;
    private String groupId, studioMessageId, studioMessageTime;
    private boolean video, stockRelated, topic, hot, recommended;
    /** The view type of the row in the home list (5 big image … 14 topic list). */
    private int style;
    private List<StockInfo> stockList;
    private List<Topic> topics;
    private StudioInfo studioInfo;

    /**
     * Never returns null. Each field comes from a fixed JSON key whose name can differ from the
     * field, e.g. gid becomes groupId, img_url becomes imageUrl and is_video becomes video.
     */
    public static StudioItem parse(JSONObject jo) {
        StudioItem item = new StudioItem();
        item.contentId = jo.optString("id");
        item.type = jo.optString("type");
        item.title = jo.optString("title");
        item.studioId = jo.optString("studio_id");
        item.content = jo.optString("content");
        item.titleTag = jo.optString("title_tag");
        item.name = jo.optString("name");
        item.authorId = jo.optString("author_id");
        item.time = jo.optString("time");
        item.imageUrl = jo.optString("img_url");
        item.coverUrl = jo.optString("cover_url");
        item.url = jo.optString("url");
        item.trackId = jo.optString("track_id");
        item.subjectTag = jo.optString("subject_tag");
        item.source = jo.optString("source");
        item.groupId = jo.optString("gid");
        item.studioMessageId = jo.optString("studio_message_id");
        item.studioMessageTime = jo.optString("studio_message_time");
        item.video = jo.optBoolean("is_video");
        item.stockRelated = jo.optBoolean("is_stock_related");
        item.topic = jo.optBoolean("is_topic");
        item.hot = jo.optBoolean("is_hot");
        item.recommended = jo.optBoolean("is_recommended");
        // A missing style key yields 0.
        item.style = jo.optInt("style");
        JSONArray stocks = jo.optJSONArray("stocks");
        if (stocks != null) {
            // Turns the array back into JSON text so Gson can map each element onto StockInfo
            // fields. An empty array gives an empty list, and an element of the wrong shape makes
            // Gson throw out of parse.
            item.stockList = new Gson().fromJson(stocks.toString(), new TypeToken<List<StockInfo>>() { }.getType());
        }
        JSONArray topicList = jo.optJSONArray("topics");
        if (topicList != null) {
            // Same round trip as for stocks, mapping each element onto Topic.
            item.topics = new Gson().fromJson(topicList.toString(), new TypeToken<List<Topic>>() { }.getType());
        }
        return item;
    }

    public String getContentId() { return contentId; }
    public String getType() { return type; }

    public int getStyle() { return style; }
    public String getTitle() { return title; }
    public String getStudioId() { return studioId; }
    public String getContent() { return content; }
    public String getTitleTag() { return titleTag; }
    public String getName() { return name; }
    public String getAuthorId() { return authorId; }
    public String getTime() { return time; }
    public String getImageUrl() { return imageUrl; }
    public String getCoverUrl() { return coverUrl; }
    public String getUrl() { return url; }
    public String getTrackId() { return trackId; }
    public String getSubjectTag() { return subjectTag; }
    public String getSource() { return source; }
    public String getGroupId() { return groupId; }
    public String getStudioMessageId() { return studioMessageId; }
    public String getStudioMessageTime() { return studioMessageTime; }
    public boolean isVideo() { return video; }
    public boolean isStockRelated() { return stockRelated; }
    public boolean isTopic() { return topic; }
    public boolean isHot() { return hot; }
    public boolean isRecommended() { return recommended; }
    /**
     * Null, not empty, when the JSON had no stocks array.
     */
    public List<StockInfo> getStockList() { return stockList; }
    public List<Topic> getTopics() { return topics; }
    /**
     * Null until setStudioInfo is called, because parse reads no studio object.
     */
    public StudioInfo getStudioInfo() { return studioInfo; }
    public void setStudioInfo(StudioInfo studioInfo) { this.studioInfo = studioInfo; }
}
