/*
 * Row holder for the private studio block. It builds a PrivateStudioView, starts a studio load for
 * the user id on each bind, and logs the show event once.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

public class PrivateStudioViewHolder extends BaseViewHolder {
    private PrivateStudioView studioView;
    private boolean firstBind = true;
    public PrivateStudioViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public View createContentView() {
        studioView = new PrivateStudioView(getContext());
        studioView.inflateRootView(null);
        studioView.onAttach();
        return studioView.getRootView();
    }

    @Override
    public void bindData(String userId, PersonalServiceDetailInfo detailInfo) {
        // Every bind starts a new network load; this block does not use detailInfo.
        studioView.loadStudio(userId);
        if(firstBind){
            EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_STUDIO_SHOW);
            firstBind = false;
        }
    }
}
