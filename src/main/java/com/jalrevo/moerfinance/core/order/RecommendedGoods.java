package com.jalrevo.moerfinance.core.order;

import java.io.Serializable;

/**
 * One recommended goods row (an article, a user's service or a group) under an article or a paid order.
 * type: "1" article, "2" user, "3" group.
 */
public class RecommendedGoods implements Serializable {

    private String id;

    private String type;

    private String title;

    private String tag;

    private String time;

    private String description;

    private String userName;

    private String trackId;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getUserName() {
        return userName;
    }

    public String getTrackId() {
        return trackId;
    }
}
