package com.jalrevo.moerfinance.core.studio.data;

import java.util.ArrayList;

/**
 * The intraday guest lecture studio: its group, tag, topic, speech and page links, and the chat
 * groups that go with it.
 */
public class IntradayStudio {
    private String groupId, tag, topic, speechUrl, url;
    private ArrayList<StockGroup> groups;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getSpeechUrl() { return speechUrl; }
    public void setSpeechUrl(String speechUrl) { this.speechUrl = speechUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public ArrayList<StockGroup> getGroups() { return groups; }
    public void setGroups(ArrayList<StockGroup> groups) { this.groups = groups; }
}
