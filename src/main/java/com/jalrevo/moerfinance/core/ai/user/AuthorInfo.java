package com.jalrevo.moerfinance.core.ai.user;

import com.jalrevo.moerfinance.i.user.UserMedal;
import com.jalrevo.moerfinance.login.model.BaseUser;

import java.util.List;

/**
 * An author (writer) as the user, article and studio answers describe it: the base user plus the
 * author's approval, yield and style tags.
 */
public class AuthorInfo extends BaseUser {

    private String approveInfo;
    private String browseCount;
    private List<String> styleTags;
    private String yieldInfo;
    private List<UserMedal> medalList;

    public void setApproveInfo(String approveInfo) {
        this.approveInfo = approveInfo;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public void setStyleTags(List<String> styleTags) {
        this.styleTags = styleTags;
    }

    public void setYieldInfo(String yieldInfo) {
        this.yieldInfo = yieldInfo;
    }

    public void setMedalList(List<UserMedal> medalList) {
        this.medalList = medalList;
    }

    private List<com.jalrevo.moerfinance.core.course.Lesson> courses;

    public void setCourses(List<com.jalrevo.moerfinance.core.course.Lesson> courses) {
        this.courses = courses;
    }
}
