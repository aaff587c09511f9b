/*
 * Shows a horizontally scrolling strip of feedback users for one player inside a list row. The
 * constructor inflates the trying-read layout, retitles it, hides the row and fetches feedback
 * right away through ResearchRepository. A successful result goes to showFeedbacks, which shows
 * the row only for a non-empty list and builds one item per entry. Tapping a portrait opens the
 * user detail route with the user id stored as that view's tag. onBind does nothing, so the
 * content comes only from the fetch made at construction.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.FeedbackInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.List;

public class FeedbackHolder extends BaseRecyclerViewViewHolder {
    private HorizontalScrollView scrollView;
    private Context context;
    private ResearchRepository dataRepository;

    public FeedbackHolder(Context context, View itemView, String playerId) {
        super(context, itemView);
        this.context = context;
        // Inflated without a parent and then added to the holder's container; the layout's header
        // title is replaced below.
        rootView = LayoutInflater.from(context).inflate(R.layout.research_intraday_trying_read_article, null);
        articleContainer = (LinearLayout) rootView.findViewById(R.id.article_container);
        container.addView(rootView);
        TextView headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        headerTitle.setText(getContext().getResources().getString(R.string.selection_of_the_feedback));
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView);
        // The row stays hidden until a non-empty feedback list arrives.
        container.setVisibility(View.GONE);
        rootView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        dataRepository = new ResearchRepository();
        loadFeedbacks(playerId);
    }

    private LinearLayout articleContainer;
    View rootView;

    @Override
    public void onBind(Context context, int position) {
    }

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the user id that createFeedbackItem stored as the portrait's tag.
            ARouter.getInstance().build("/user/UserDetail").
                    withString("theId", (String) v.getTag()).
                    navigation();
        }
    };

    public void showFeedbacks(List<FeedbackInfo> infos) {
        // A null or empty list hides the row; otherwise old items are removed first so a repeated
        // call does not add duplicates.
        if(infos != null && infos.size() > 0) {
            container.setVisibility(View.VISIBLE);
            articleContainer.removeAllViews();
            for (FeedbackInfo info : infos) {
                View articleView = createFeedbackItem(info);
                articleContainer.addView(articleView);
            }
            // Waits 100 ms so the strip has been measured, then centres it: a 1500 px strip on a
            // 1080 px screen scrolls to (1500 - 1080) / 2 = 210.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int containerLength = articleContainer.getWidth();
                    if (containerLength > DimenUtils.SCREEN_WIDTH){
                        scrollView.scrollTo((containerLength - DimenUtils.SCREEN_WIDTH ) / 2, 0);
                    }
                }
            }, 100);
        }
        else {
            container.setVisibility(View.GONE);
        }
    }

    private View createFeedbackItem(FeedbackInfo info) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.research_intraday_feedback_item, null);
        ImageView portraitIcon = (ImageView) rootView.findViewById(R.id.portrait);
        ImageLoadUtils.displayDefault(info.getPortrait(), portraitIcon);
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(info.getNikeName());

        TextView personalDescription = (TextView) rootView.findViewById(R.id.personal_description);
        personalDescription.setText(info.getPersonalDescription());
        // One shared listener serves every portrait; the tag set next tells the portraits apart.
        portraitIcon.setOnClickListener(userClickListener);
        portraitIcon.setTag(info.getUserId());
        return rootView;
    }

    private void loadFeedbacks(String playerId) {
        // On error the exception goes to the shared handler and the row stays hidden.
        dataRepository.fetchFeedbacks(playerId).subscribe(new ResponseSubscriber<List<FeedbackInfo>>(null) {
            @Override
            public void onSuccess(List<FeedbackInfo> result) {
                showFeedbacks(result);
            }

            @Override
            public void onError(Throwable e) {
                ExceptionHandler.getInstance().handleException(FeedbackHolder.this.getContext(), e);
            }
        });
    }
}
