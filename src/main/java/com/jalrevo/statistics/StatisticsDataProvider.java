package com.jalrevo.statistics;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The values the statistics payload carries (device, channel, version, user) and the event source
 * of the app, in one place for {@link StatisticsManager}.
 */
public class StatisticsDataProvider {

    private static final String DEFAULT_CHANNEL = "default";

    private List<String> whitelistEvents = new ArrayList<>();
    private String channel;
    private String deviceInfo;
    private String userId;
    private EventDataSource eventDataSource;

    /**
     * Events uploaded as soon as they happen, whatever the upload strategy.
     */
    public void setEventIds(String[] eventIds) {
        whitelistEvents = eventIds == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(eventIds));
    }

    public List<String> getWhitelistEvents() {
        return whitelistEvents;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getDefaultChannel() {
        return DEFAULT_CHANNEL;
    }

    public String getVersion() {
        return StatisticsBuildConfig.VERSION_NAME;
    }

    /**
     * Device information: a JSON object ({"mac": …, "device_id": …}) or a bare mac address.
     */
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * The device information as a JSON object text.
     */
    public String getDeviceInfo() {
        if (TextUtils.isEmpty(deviceInfo)) {
            return "{}";
        }
        if (deviceInfo.trim().startsWith("{")) {
            return deviceInfo;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("mac", deviceInfo);
        } catch (Exception e) {
            // not reached
        }
        return info.toString();
    }

    public void setEventDataSource(EventDataSource eventDataSource) {
        this.eventDataSource = eventDataSource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user set last, else the user the app's source gives.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return eventDataSource == null ? null : eventDataSource.getUserId();
    }

    public StatisticsEvent parseEvent(JSONObject object) {
        return eventDataSource == null || object == null ? null : eventDataSource.parseEvent(object);
    }

    public void initEventTime(StatisticsEvent event, String now) {
        if (eventDataSource != null) {
            eventDataSource.resetEvent(event, now);
        }
    }

    public StatisticsEvent createEvent(String name, String now) {
        return eventDataSource == null ? null : eventDataSource.createEvent(name, now);
    }

    public void updateEvent(StatisticsEvent event, String now) {
        if (eventDataSource != null) {
            eventDataSource.refreshEvent(event, now);
        }
    }

    public StatisticsEvent createKeyedEvent(String name, String key, String now) {
        return eventDataSource == null ? null : eventDataSource.createKeyedEvent(name, key, now);
    }
}
