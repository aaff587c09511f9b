package com.jalrevo.moerfinance.core.commentary;

public class LinkItem {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    private String studioId;

    public String getStudioId() {
        return studioId;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    private String text;

    public String getText() {
        return text;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private int titleLineCount;

    public int getTitleLineCount() {
        return titleLineCount;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setTitleLineCount(int titleLineCount) {
        this.titleLineCount = titleLineCount;
    }
}
