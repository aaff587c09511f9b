/*
 * Creates and binds home-page RecyclerView holders by view type. Types 0 to 14 each map to one
 * holder class, and any other type gets a placeholder holder on an empty FrameLayout. Every
 * created holder is recorded in a ViewHolderCache keyed by its type, and the banner holder is also
 * kept in its own field for direct access. Binding converts adapter positions to holder-local
 * indexes by subtracting 5 from positions 5 and up. It reports the flow exposure event on a bind
 * at such a position while the pending flag for row 5 is set.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement.AdvertisementViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.banner.BannerViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.AdvertisementItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.BigImageItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.LiveNewsItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.NewsFlashItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.NoImageItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.SmallImageItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.TopicItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.TopicListItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio.SingleStudioItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio.StudioLiveItemViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.hotlink.HotLinkViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.newuserguidance.NewUserGuidanceViewHolder;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.todaytuyere.TodayTuyereViewHolder;

public class HomePageViewHolderFactory {
    /**
     * Set only when a type 0 holder is created, so it is null until the banner row exists; a later
     * type 0 creation replaces it.
     */
    private BannerViewHolder bannerHolder;
    private ViewHolderCache holderCache = new ViewHolderCache();

    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Shared container layout used by types 1 to 14; type 0 inflates its own banner layout,
        // and the default case ignores this view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_container, parent, false);

        BaseViewHolder holder;
        switch (viewType) {
            case 0:
                View bannerView = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.home_page_view_group_tip_banner_container, parent, false);
                // Assigns the new banner holder to both the local variable and the field in one
                // step.
                holder = bannerHolder = new BannerViewHolder(context, bannerView);
                break;
            case 1:
                holder = new HotLinkViewHolder(context, view);
                break;
            case 2:
                holder = new AdvertisementViewHolder(context, view);
                break;
            case 3:
                holder = new TodayTuyereViewHolder(context, view);
                break;
            case 4:
                holder = new NewUserGuidanceViewHolder(context, view);
                break;
            case 5:
                holder = new BigImageItemViewHolder(context, view);
                break;
            case 6:
                holder = new SmallImageItemViewHolder(context, view);
                break;
            case 7:
                holder = new NoImageItemViewHolder(context, view);
                break;
            case 8:
                holder = new StudioLiveItemViewHolder(context, view);
                break;
            case 9:
                holder = new SingleStudioItemViewHolder(context, view);
                break;
            case 10:
                holder = new TopicItemViewHolder(context, view);
                break;
            case 11:
                holder = new AdvertisementItemViewHolder(context, view);
                break;
            case 12:
                holder = new NewsFlashItemViewHolder(context, view);
                break;
            case 13:
                holder = new LiveNewsItemViewHolder(context, view);
                break;
            case 14:
                holder = new TopicListItemViewHolder(context, view);
                break;
            default:
                // Unknown types get an UndefinedViewHolder on a new, empty FrameLayout rather than
                // failing.
                holder = new UndefinedViewHolder(new FrameLayout(context));
                break;
        }
        // Records every holder, placeholders included, under the view type that produced it.
        holderCache.put(viewType, holder);
        return holder;
    }

    public ViewHolderCache getHolderCache() {
        return holderCache;
    }

    public BannerViewHolder getBannerHolder() {
        return bannerHolder;
    }

    /**
     * Positions 0 to 4 are passed to bind unchanged; positions from 5 up are flow items.
     */
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        if (position >= 5) {
            // The flow exposure is tracked once. Clearing row 5's pending flag stops later binds from
            // tracking it again until the flag is set.
            if (HomeFeedManager.getInstance().isExposurePending(5)) {
                EventTracker.trackEvent(context, EventIds.HOME_PAGE_FLOW_EXPOSURE);
                HomeFeedManager.getInstance().setExposurePending(5, false);
            }
            // Shifts to a flow-local index: adapter position 7 binds as flow item 2, and position
            // 5 binds as item 0.
            position -= 5;
        }
        ((BaseViewHolder) holder).bind(context, position);
    }
}
