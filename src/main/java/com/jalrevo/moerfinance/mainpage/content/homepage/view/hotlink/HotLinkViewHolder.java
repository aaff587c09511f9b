/*
 * A home page view holder with four shortcut entries. It inflates the hot_link layout into the
 * base holder's container and, on each bind, attaches one shared click listener to the four
 * entries. The listener records an EventTracker event for the tapped entry and then either starts
 * that entry's activity or hands off to ProductRecommendManager.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.hotlink;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questionandanswererlist.AskStockActivity;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.MasterAndStockActivity;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.VideoCourseActivity;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.util.EventIds;

public class HotLinkViewHolder extends BaseViewHolder {

    public HotLinkViewHolder(Context mContext, View view) {
        super(mContext, view);
        // Inflated once, in the constructor, so every later bind reuses the same child views.
        container.addView(View.inflate(mContext, R.layout.hot_link, null));
    }

    @Override
    public void bind(Context context, int postion) {

        itemView.findViewById(R.id.ask_stock).setOnClickListener(clickListener);//向名人专家提问
        itemView.findViewById(R.id.master_list).setOnClickListener(clickListener);//名人专家
        itemView.findViewById(R.id.video_course).setOnClickListener(clickListener);
        itemView.findViewById(R.id.stock_tools).setOnClickListener(clickListener);
    }

    /**
     * Dispatches on the tapped view's id. Each branch sends its event before navigating, and ids
     * outside the four cases do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single Intent is built per tap. Only the branches that open an activity set its
            // class and use it.
            Intent i = new Intent();
            switch (v.getId()){
                case R.id.ask_stock://向名人专家提问
                    EventTracker.onEvent(getContext(), EventIds.HOME_ASK_STOCK);
                    i.setClass(getContext(), AskStockActivity.class);
                    getContext().startActivity(i);
                    break;
                case R.id.master_list://名人专家
                    EventTracker.onEvent(getContext(), EventIds.HOME_MASTER_LIST);
                    i.setClass(getContext(), MasterAndStockActivity.class);
                    getContext().startActivity(i);
                    break;
                case R.id.video_course:
                    EventTracker.onEvent(getContext(), EventIds.HOME_VIDEO_COURSE);
                    i.setClass(getContext(), VideoCourseActivity.class);
                    getContext().startActivity(i);
                    break;
                case R.id.stock_tools:
                    EventTracker.onEvent(getContext(), EventIds.HOME_STOCK_TOOLS);
                    // This entry does not use the Intent. ProductRecommendManager decides what to
                    // launch from the context alone.
                    ProductRecommendManager.getInstance().launch(getContext());
                    break;
            }
        }
    };
}
