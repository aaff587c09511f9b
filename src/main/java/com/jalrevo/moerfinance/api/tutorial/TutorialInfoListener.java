package com.jalrevo.moerfinance.api.tutorial;

import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;

/**
 * Told when the lesson info of a tutorial page is (re)loaded. The header hands it on with
 * onInfoUpdated, the page view with setUserInfo, and the activity takes it in onInfoLoaded:
 * each name passes on to the next unless the listener takes it itself.
 */
public interface TutorialInfoListener {
    default void onInfoUpdated(TutorialCourseInfo info) {
        setUserInfo(info);
    }

    default void setUserInfo(TutorialCourseInfo info) {
        onInfoLoaded(info);
    }

    default void onInfoLoaded(TutorialCourseInfo info) {
    }
}
