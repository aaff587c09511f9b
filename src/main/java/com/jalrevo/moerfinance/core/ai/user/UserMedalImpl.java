package com.jalrevo.moerfinance.core.ai.user;

import com.jalrevo.moerfinance.i.user.UserMedal;

/**
 * A medal as the user info answer lists it (medal_info).
 */
public class UserMedalImpl implements UserMedal {

    private String medalTitle;
    private String imageUrl;
    private String beginTime;
    private String endTime;

    @Override
    public void setMedalTitle(String medalTitle) {
        this.medalTitle = medalTitle;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }
}
