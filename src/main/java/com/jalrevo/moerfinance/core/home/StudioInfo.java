/*
 * Holds a home page studio's online count, topic and handpick list. Several getters are aliases
 * over the same two fields, so a change made through one name shows through all of its aliases.
 */
package com.jalrevo.moerfinance.core.home;

import java.util.ArrayList;
import java.util.List;

/**
 * A studio shown on the home page: its online count, topic and handpicked messages.
 */
public class StudioInfo {
    private String onlineNumber, topic;
    /**
     * Starts as an empty list, but setHandpicks stores whatever it is given, null included. Both
     * list getters return this same object.
     */
    private List<StudioHandpick> handpicks = new ArrayList<>();

    public String getOnlineNumber() { return onlineNumber; }
    public void setOnlineNumber(String onlineNumber) { this.onlineNumber = onlineNumber; }
    public String getUserCount() { return onlineNumber; }
    public String getOnlineCount() { return onlineNumber; }
    /**
     * Writes onlineNumber, the same field that setOnlineNumber writes.
     */
    public void setUserCount(String userCount) { this.onlineNumber = userCount; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public List<StudioHandpick> getHandpicks() { return handpicks; }
    public List<StudioHandpick> getHandpickList() { return handpicks; }
    public void setHandpicks(List<StudioHandpick> handpicks) { this.handpicks = handpicks; }
}
