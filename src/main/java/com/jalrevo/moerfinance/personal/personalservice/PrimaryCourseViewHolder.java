/*
 * Row holder for the course block. It builds a PrimaryCourseView, shows the course part of the
 * detail info on each bind, and logs the show event once.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

public class PrimaryCourseViewHolder extends BaseViewHolder {
    private PrimaryCourseView courseView;
    private boolean firstBind = true;
    public PrimaryCourseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public View createContentView() {
        courseView = new PrimaryCourseView(getContext());
        courseView.inflateRootView(null);
        courseView.onAttach();
        return courseView.getRootView();
    }

    @Override
    public void bindData(String userId, PersonalServiceDetailInfo detailInfo) {

        // userId is not used here; only the course bean from the detail info is shown.
        courseView.showCourse(detailInfo.getCourse());
        if(firstBind){
            EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_COURSE_SHOW);
            firstBind = false;
        }
    }
}
