/*
 * Row holder for the monthly article block. It builds a MonthlyArticleView as its content and, on
 * each bind, passes the user id as the article id and shows the packet from the detail info.
 */
package com.jalrevo.moerfinance.personal.personalservice;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.util.EventIds;

public class MonthlyArticleViewHolder extends BaseViewHolder {
    private MonthlyArticleView articleView;
    /**
     * Limits the show event to the first bind of this holder; later binds of the same holder log
     * nothing.
     */
    private boolean firstBind = true;
    public MonthlyArticleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public View createContentView() {
        articleView = new MonthlyArticleView(getContext());
        // Inflated with no parent and then attached, so its root view is ready to be added to the
        // base class container.
        articleView.inflateRootView(null);
        articleView.onAttach();
        return articleView.getRootView();
    }

    @Override
    public void bindData(String userId, PersonalServiceDetailInfo detailInfo) {
        articleView.setArticleId(userId);
        articleView.showPacket(detailInfo.getPacket());
        if(firstBind){
            EventTracker.onEvent(getContext(), EventIds.PERSONAL_SERVICE_MONTHLY_SHOW);
            firstBind = false;
        }

    }
}
