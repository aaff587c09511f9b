/*
 * Shows one category of topics as a scrolling list, where each row can open a topic or follow it.
 * init creates the presenter, onInit builds a RecyclerView inside a pull-to-refresh wrapper, and
 * onViewAttached asks the presenter for the topics of this list's category. The presenter returns
 * them through showTopics, which hands them to the adapter. The adapter, the row holder and the
 * click listener all share the enclosing inflater, adapter and context. A follow click changes the
 * clicked Topic in place and then rebinds every row.
 */
package com.jalrevo.moerfinance.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.topic.contract.TopicListPresenter;
import com.jalrevo.moerfinance.topic.contract.TopicListView;
import com.jalrevo.moerfinance.topic.model.Topic;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicList extends BaseViewGroup<TopicListPresenter> implements TopicListView {

    /**
     * Sent to the presenter each time onViewAttached runs, so setCategory only affects loads made
     * after it.
     */
    private String category;

    private PullToRefreshRecyclerView refreshView;
    private Adapter adapter;
    private LayoutInflater inflater;

    public TopicList(Context context,String mCategory) {
        super(context);
        category=mCategory;
    }

    @Override
    public void init() {
        // onViewAttached uses this presenter, so init must run before the view is attached.
        presenter = new TopicListPresenterImpl();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // The request is keyed by category, and results arrive later through showTopics.
        presenter.loadTopics(category);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Kept for Adapter.onCreateViewHolder, so rows can only be created after onInit has run.
        inflater = LayoutInflater.from(getContext());
        adapter = new Adapter();
        refreshView = new PullToRefreshRecyclerView(getContext());

        // Tells RecyclerView that changes to its items never change the list's own size, so it can
        // skip relayout of itself.
        refreshView.getRefreshableView().setHasFixedSize(true);
        refreshView.setAdapter(adapter);
        getRootView().addView(refreshView);

        // Pull gestures are turned off, so the list shows only what the presenter delivers.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void showTopics(List<Topic> topics) {
        // Topics that arrive before onInit has created the adapter are dropped, not kept for
        // later.
        if (adapter != null) {
            adapter.setTopics(topics);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    /**
     * Holds the views of one topic row. bind fills them and tags the clickable views so the shared
     * listener can tell which topic was clicked.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout topicContainer;
        private ImageView topicImage;
        private TextView topicName;
        private TextView articleCountText;
        private TextView fansCountText;
        private ImageView followButton;

        public ViewHolder(View itemView) {
            super(itemView);

            topicContainer = (RelativeLayout) itemView.findViewById(com.caibuluo.app.R.id.first_topic_container);
            topicImage = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.first_image);
            topicName = (TextView) itemView.findViewById(com.caibuluo.app.R.id.first_topic_name);
            articleCountText = (TextView) itemView.findViewById(com.caibuluo.app.R.id.first_article_count);
            fansCountText = (TextView) itemView.findViewById(com.caibuluo.app.R.id.first_fans_count);
            followButton = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.first_follow);

            // Padding from the gap_17 and gap_14 dimensions is applied to the row container: the
            // first pair to top and bottom, the second to start and end.
            int paddingTopBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.gap_17);
            int paddingStartEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.gap_14);
            topicContainer.setPadding(paddingStartEnd, paddingTopBottom, paddingStartEnd, paddingTopBottom);
            itemView.findViewById(com.jalrevo.pay.R.id.divider).setVisibility(View.VISIBLE);
        }

        /**
         * A single listener serves both the container and the follow button of a row. It tells
         * them apart by view id and reads the tag that bind last set.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.caibuluo.app.R.id.first_topic_container:
                        // The container's tag is the topic uid string set in bind, which is why it
                        // is cast to String here.
                        FlutterRouter.openTopicDetail(getContext(), (String) v.getTag());
                        break;
                    case com.caibuluo.app.R.id.first_follow:
                        final Topic clickedTopic = ((Topic) v.getTag());
                        // If the user is not logged in, no follow request is sent and the status
                        // stays as it is.
                        if (LoginUtil.checkLogin(getContext())) {
                            AttentionUtil.sendFollowRequest(getContext(), false, clickedTopic.getUid(),
                                    clickedTopic.getSubjectName(), clickedTopic.getAttentionStatus(),
                                    new AttentionUtil.FollowCallback() {

                                        @Override
                                        public void onResult(boolean succeed) {
                                            // The follow state is flipped only when the request
                                            // succeeds.
                                            if (!succeed) {
                                                return;
                                            }
                                            clickedTopic.setAttentionStatus(!clickedTopic.getAttentionStatus());
                                            // The whole list is refreshed so the follow button is
                                            // bound again and picks up the flipped status.
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        void bind(Topic topic) {
            // Tags and listeners are set again on every bind, so a recycled row always points at
            // the topic now shown in it.
            topicContainer.setTag(topic.getUid());
            topicContainer.setOnClickListener(clickListener);
            ImageLoadUtils.displayWithOptions(topic.getImg(), topicImage, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(2.0F)));
            topicName.setText(topic.getSubjectName());
            articleCountText.setText(topic.getArticleCount());
            fansCountText.setText(topic.getAttentionCount());
            // The fans count is hidden when the value is null or empty.
            fansCountText.setVisibility(TextUtils.isEmpty(topic.getAttentionCount()) ? View.GONE : View.VISIBLE);
            // The icon follows getAttentionStatus, so after a successful follow it changes on the
            // next rebind.
            followButton.setImageResource(topic.getAttentionStatus() ? com.caibuluo.app.R.drawable.follow_pressed : com.caibuluo.app.R.drawable.follow_normal_blue);
            followButton.setTag(topic);
            followButton.setOnClickListener(clickListener);
        }
    }

    public class Adapter extends RecyclerView.Adapter {


        /**
         * The adapter's own list. setTopics copies the elements into it, so later changes to the
         * caller's list do not reach the rows.
         */
        private List<Topic> topics;
        private ItemClickListener itemClickListener;

        public Adapter() {
            itemClickListener = null;
            topics = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the inflater set in onInit, with the row attached to its parent only later by
            // RecyclerView.
            View view = inflater.inflate(com.caibuluo.app.R.layout.hot_topic_on_home_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * Passing null keeps the current rows but still notifies. Any other list replaces them:
         * with 5 rows shown, a list of 3 leaves 3 rows.
         */
        public void setTopics(List<Topic> topics) {
            if (topics != null) {
                this.topics.clear();
                this.topics.addAll(topics);
            }
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(topics.get(position));
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }


    /**
     * Callback for clicks on a row view with its adapter position.
     */
    interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
