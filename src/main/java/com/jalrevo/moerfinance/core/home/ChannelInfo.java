/*
 * Holds one home channel tab, as built by HomeFeedManager.parseChannels from the channel answer.
 * Every value is set once in the constructor and only read afterwards.
 */
package com.jalrevo.moerfinance.core.home;

/**
 * A channel tab of the home page.
 */
public class ChannelInfo {
    private int type;
    private int sourceType;
    private String title, sourceTag, categoryCode, eventId, extraEventId;

    /**
     * The argument order differs from the field order: title comes second and sourceType third,
     * before sourceTag.
     */
    public ChannelInfo(int type, String title, int sourceType, String sourceTag, String categoryCode, String eventId,
                       String extraEventId) {
        this.type = type;
        this.title = title;
        this.sourceType = sourceType;
        this.sourceTag = sourceTag;
        this.categoryCode = categoryCode;
        this.eventId = eventId;
        this.extraEventId = extraEventId;
    }

    public int getType() { return type; }
    public String getTitle() { return title; }
    public int getSourceType() { return sourceType; }
    public String getSourceTag() { return sourceTag; }
    public String getCategoryCode() { return categoryCode; }
    public String getEventId() { return eventId; }
    public String getExtraEventId() { return extraEventId; }
}
