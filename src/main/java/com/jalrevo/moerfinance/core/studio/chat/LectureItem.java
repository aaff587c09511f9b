/*
 * Holds one lecture row read from a JSON object. Every field is copied once in the constructor,
 * and only the highlight flag can change afterwards. A missing key becomes an empty string through
 * optString, except period_id, which falls back to "-1". isTitleVisible only mirrors the flag set
 * through setHighlighted.
 */
package com.jalrevo.moerfinance.core.studio.chat;

import org.json.JSONObject;

/**
 * One lecture of a master's studio: the coming one (period id "-1", with its start time) or a past
 * period (opening its article). Highlighted lectures show their title area.
 */
public class LectureItem {

    /**
     * The position comes from the caller, not from the JSON.
     */
    private final String position;
    private final String periodId;
    private final String studioId;
    private final String articleId;
    private final String coverUrl;
    private final String portraitUrl;
    private final String userName;
    private final String number;
    private final String title;
    private final String startTime;
    private final String titleType;
    /**
     * The flag starts false, so a lecture's title area stays hidden until setHighlighted(true) is
     * called.
     */
    private boolean highlighted;

    public LectureItem(JSONObject src, String position) {
        this.position = position;
        // An object without period_id gets "-1", the same id the coming lecture carries.
        periodId = src.optString("period_id", "-1");
        studioId = src.optString("studio_id");
        articleId = src.optString("article_id");
        coverUrl = src.optString("cover_url");
        portraitUrl = src.optString("portrait_url");
        userName = src.optString("user_name");
        number = src.optString("number");
        title = src.optString("title");
        // The start time is kept as the raw text and is empty when the key is missing.
        startTime = src.optString("start_time");
        titleType = src.optString("title_type");
    }

    public String getPosition() {
        return position;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getStudioId() {
        return studioId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** A highlighted lecture shows its title area. */
    public boolean isTitleVisible() {
        return highlighted;
    }
}
