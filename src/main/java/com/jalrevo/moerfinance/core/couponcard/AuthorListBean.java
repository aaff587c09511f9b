/*
 * One author of the user's coupons, filled by Gson in parseAuthorList. Gson matches field names
 * exactly, so the JSON key must be authorID.
 */
package com.jalrevo.moerfinance.core.couponcard;

import java.io.Serializable;

public class AuthorListBean implements Serializable {
    private String authorDesc;

    public String getAuthorDesc() {
        return authorDesc;
    }

    private String authorID;

    public String getAuthorID() {
        return authorID;
    }

    private String authorLevel;

    public String getAuthorLevel() {
        return authorLevel;
    }

    private String authorName;

    public String getAuthorName() {
        return authorName;
    }

    private String img;

    public String getImg() {
        return img;
    }
}
