/*
 * Shows a home-feed card with up to three topics taken from the studio item at the bound feed
 * position, plus a "see more" link and a follow button on each topic. The constructor inflates a
 * fixed set of TOPIC_COUNT row holders once, and these are reused on every bind. bind looks up the
 * StudioItem, stores its topic list and calls refreshTopics. refreshTopics fills rows from that
 * list and hides the rows left over. A successful follow toggle inside a row calls back into
 * refreshTopics, so every row is redrawn from the shared topics list.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.home.model.StudioItem;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.BaseViewHolder;
import com.jalrevo.moerfinance.topic.TopicListActivity;
import com.jalrevo.moerfinance.topic.model.Topic;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

/**
 * 专题：主页上
 */
public class TopicListItemViewHolder extends BaseViewHolder {

    /**
     * Fixed number of topic rows; both the holder array and the inflate loop use it as their size.
     */
    private static final int TOPIC_COUNT = 3;
    /**
     * Card layout added to the base holder's container; hiding it hides the whole card when there
     * are no topics.
     */
    private View contentView;
    private final TextView titleView;
    /**
     * Item last bound; stays unchanged when bind receives an out-of-range position.
     */
    private StudioItem studio;
    /**
     * Shared by all rows and re-read by refreshTopics after a follow toggle, so it must be the
     * same list the rows were bound from.
     */
    private List<Topic> topics;
    private TopicItemHolder[] topicHolders = new TopicItemHolder[TOPIC_COUNT];

    public TopicListItemViewHolder(Context context, View view) {
        super(context, view);
        contentView = View.inflate(context, R.layout.hot_topic_on_home_page, null);
        container.addView(contentView);
        titleView = contentView.findViewById(R.id.title);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click on "see more" opens the full topic list, whatever card is bound.
                getContext().startActivity(new Intent(getContext(), TopicListActivity.class));
            }
        };
        contentView.findViewById(R.id.see_more).setOnClickListener(listener);

        LinearLayout topicContainer = contentView.findViewById(R.id.topic_item_container);
        // Rows are created once, with attachToRoot false, and then added by hand so each holder
        // wraps its own row view.
        for (int i = 0; i < TOPIC_COUNT; i++) {
            View holder = LayoutInflater.from(getContext()).inflate(R.layout.hot_topic_on_home_item, topicContainer, false);
            topicContainer.addView(holder);
            topicHolders[i] = new TopicItemHolder(holder);
        }
    }

    @Override
    public void bind(Context context, int position) {
        // If position is past the end of the feed's studio items, nothing is rebound and the card
        // keeps its previous content.
        List<StudioItem> studioItems = HomeFeedManager.getInstance().getHomeData().getStudioItems();
        if (studioItems.size() > position) {
            StudioItem item = studioItems.get(position);
            studio = item;
            topics = studio.getTopics();
            titleView.setText(studio.getTitle());
            refreshTopics();
        }
    }

    private void refreshTopics() {
        // A null or empty topic list hides the card rather than showing empty rows.
        if (topics == null || topics.isEmpty()) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            int i = 0;
            // The counter carries over into the next loop. For example, with 2 topics, rows 0 and
            // 1 are bound and the second loop hides only row 2; with 5 topics, only the first 3
            // are shown.
            for (; i < Math.min(topics.size(), TOPIC_COUNT); i++) {
                topicHolders[i].bind(topics.get(i));
            }
            for (; i < TOPIC_COUNT; i++) {
                topicHolders[i].hide();
            }
        }
    }

    /**
     * Wraps one topic row. Its views are looked up once in the constructor, and bind only changes
     * their contents, tags and listeners.
     */
    protected class TopicItemHolder {

        private TextView fansCountView;
        private TextView nameView;
        private TextView articleCountView;
        private RelativeLayout firstContainer;
        private ImageView firstImage;
        private ImageView followView;

        public TopicItemHolder(View containerView) {
            this.firstContainer = containerView.findViewById(R.id.first_topic_container);
            this.firstImage = containerView.findViewById(R.id.first_image);
            this.nameView = containerView.findViewById(R.id.first_topic_name);
            this.articleCountView = containerView.findViewById(R.id.first_article_count);
            this.fansCountView = containerView.findViewById(R.id.first_fans_count);
            this.followView = containerView.findViewById(R.id.first_follow);
        }

        /**
         * Shared by the row container and the follow icon, which are told apart by view id. It
         * relies on bind having set their tags: the topic uid String on the container and the
         * Topic object on the follow icon.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.first_topic_container:
                        FlutterRouter.openTopicDetail(getContext(), (String) v.getTag());
                        break;
                    case R.id.first_follow:
                        final Topic topic = (Topic) v.getTag();
                        // When checkLogin returns false, no request is sent and the row stays
                        // unchanged.
                        if (LoginUtil.checkLogin(getContext())) {
                            // The topic's current attention status is sent with the request, so
                            // the same button both follows and unfollows depending on the state
                            // shown.
                            AttentionUtil.sendFollowRequest(getContext(), false, topic.getUid(), topic.getSubjectName(), topic.getAttentionStatus(), new AttentionUtil.FollowCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    // On success flips the local follow state, then rebinds all
                                    // rows so the icon matches.
                                    if (!success) {
                                        return;
                                    }
                                    topic.setAttentionStatus(!topic.getAttentionStatus());
                                    refreshTopics();
                                }
                            });
                        }
                        break;
                }
            }
        };

        /**
         * Makes the row visible again, since hide may have set it to GONE on an earlier bind with
         * fewer topics.
         */
        void bind(Topic topic) {
            firstContainer.setVisibility(View.VISIBLE);
            firstContainer.setTag(topic.getUid());
            firstContainer.setOnClickListener(clickListener);

            // The same default drawable is used both while loading and when loading fails.
            ImageLoadUtils.displayWithOptions(topic.getImg(), firstImage,
                    ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(2.0F))
                            .error(R.drawable.ic_default_rect)
                            .placeholder(R.drawable.ic_default_rect));
            nameView.setText(topic.getSubjectName());

            articleCountView.setText(topic.getArticleCount());
            fansCountView.setText(topic.getAttentionCount());
            // The fan count is hidden when empty, so a row without a count leaves no blank text.
            fansCountView.setVisibility(TextUtils.isEmpty(topic.getAttentionCount()) ? View.GONE : View.VISIBLE);

            boolean attentionStatus = topic.getAttentionStatus();
            // The icon is picked from the local attention flag, which the follow callback flips
            // before refreshTopics calls bind again.
            followView.setImageResource(attentionStatus ? R.drawable.follow_pressed : R.drawable.follow_normal_blue);
            followView.setTag(topic);
            followView.setOnClickListener(clickListener);
        }

        void hide() {
            firstContainer.setVisibility(View.GONE);
        }
    }
}
