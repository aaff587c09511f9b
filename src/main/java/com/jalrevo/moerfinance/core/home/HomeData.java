/*
 * Collects the home page state that HomeFeedManager fills while parsing. The list fields are
 * created once and changed in place through their getters; the other fields are set through
 * setters.
 */
package com.jalrevo.moerfinance.core.home;

import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.statistics.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the home page shows: the channel, the feed rows with the cursor of the next page, the
 * banners, the handpicked studio and the advertisement.
 */
public class HomeData implements IntradayStudioCallback {
    private String channelId;
    private String cursor;
    private String updateText;
    /**
     * getFlowItems and getStudioItems return this same live list, so rows added or cleared through
     * either one show in both.
     */
    private final List<StudioItem> flowItems = new ArrayList<>();
    /**
     * getBanners and getBannerList both return this list, and HomeFeedManager clears and refills
     * it in place.
     */
    private final ArrayList<BannerData> banners = new ArrayList<>();
    private StudioInfo studioInfo;
    private AdInfo adInfo;

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getCursor() { return cursor; }
    public void setCursor(String cursor) { this.cursor = cursor; }
    public String getUpdateText() { return updateText; }
    public void setUpdateText(String updateText) { this.updateText = updateText; }
    public List<StudioItem> getFlowItems() { return flowItems; }
    public List<StudioItem> getStudioItems() { return flowItems; }
    public ArrayList<BannerData> getBanners() { return banners; }
    public ArrayList<BannerData> getBannerList() { return banners; }
    public StudioInfo getStudioInfo() { return studioInfo; }
    public void setStudioInfo(StudioInfo studioInfo) { this.studioInfo = studioInfo; }
    public void setAdInfo(AdInfo adInfo) { this.adInfo = adInfo; }

    /**
     * Answers the callback with the advertisement given to setAdInfo, and null until that is
     * called.
     */
    @Override
    public AdInfo getAdvertisement() { return adInfo; }
}
