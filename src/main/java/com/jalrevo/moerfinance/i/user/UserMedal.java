package com.jalrevo.moerfinance.i.user;

/**
 * A medal a user holds, with the period it is shown.
 */
public interface UserMedal {

    void setMedalTitle(String medalTitle);

    void setImageUrl(String imageUrl);

    String getImageUrl();

    void setBeginTime(String beginTime);

    void setEndTime(String endTime);

    String getEndTime();
}
