/*
 * Row holder for the question and answer block. It builds a QuestionAnswerView, shows the QA part
 * of the detail info for the user id on each bind, and logs the show event once.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

public class QuestionAndAnswerViewHolder extends BaseViewHolder {
    private QuestionAnswerView qaView;
    private boolean firstBind = true;
    public QuestionAndAnswerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public View createContentView() {
        qaView = new QuestionAnswerView(getContext());
        qaView.inflateRootView(null);
        qaView.onAttach();
        return qaView.getRootView();
    }

    @Override
    public void bindData(String userId, PersonalServiceDetailInfo detailInfo) {
        // userId is passed along so the view can tell the page's owner from other users.
        qaView.showQa(userId, detailInfo.getQa());
        if(firstBind){
            EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_QA_SHOW);
            firstBind = false;
        }
    }
}
