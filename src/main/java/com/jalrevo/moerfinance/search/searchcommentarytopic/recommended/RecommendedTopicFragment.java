/*
 * Shows the topics a user can pick in one sticky-header list: recently used topics first, then
 * recommended ones, each group under its own header. init creates the presenter over a SearchModel
 * and attaches this view. onInit builds the list inside the layout's result container. The single
 * registered request task makes runTask ask the presenter to load topics, and showTopics hands
 * both lists to the adapter. Tapping a row returns that topic's name, id and text as the hosting
 * Activity's result, then finishes the Activity.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic.recommended;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.CommentaryTopic;
import com.jalrevo.moerfinance.search.model.RecommendAndUsedTopic;
import com.jalrevo.moerfinance.search.searchcommentarytopic.CommentaryTopicContract;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐话题界面
 */
public class RecommendedTopicFragment extends BaseViewGroup<CommentaryTopicContract.RecommendedTopicPresenter> implements CommentaryTopicContract.RecommendedTopicView {

    private static final String TAG = "RecommendedTopic";

    private final int taskId = 269877253;

    /**
     * Lists that onDataReady passes to the adapter; the adapter copies their elements rather than
     * keeping these lists.
     */
    private final List<CommentaryTopic> usedTopics = new ArrayList<>();
    private final List<CommentaryTopic> recommendedTopics = new ArrayList<>();

    private RecommendedTopicAdapter adapter;

    public RecommendedTopicFragment(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        // runTask and showTopics go through presenter, so this must run before any task does.
        presenter = new RecommendedTopicPresenterImpl(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        // The layout from getLayoutId must contain a FrameLayout with id result, or addView below
        // fails on null.
        FrameLayout resultLayout = getRootView().findViewById(R.id.result);

        StickyListHeadersListView listView = new StickyListHeadersListView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // showTopics, onDataReady and the click listener all use adapter, so they depend on onInit
        // having run first.
        adapter = new RecommendedTopicAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Rows draw their own divider_line view instead, which getView hides after the last used
        // topic.
        listView.setDividerHeight(0);
        resultLayout.addView(listView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_recommended_topic;
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Positions count used topics first, so with 3 used topics, position 4 maps to
            // recommended topic index 1.
            CommentaryTopic commentaryTopic = adapter.getTopic(position);
            intent.putExtra("topic_name", commentaryTopic.getTopicName());
            intent.putExtra("topic_id", commentaryTopic.getId());
            // The caller reads these three extras under the same keys, together with the result
            // code set below.
            intent.putExtra("topic_text", commentaryTopic.getText());
            ((Activity)getContext()).setResult(134774785, intent);
            ((Activity) getContext()).finish();
        }
    };

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // The single request is registered under taskId; onDataReady and runTask act only when
        // they receive this same id.
        list.add(new RequestTask(taskId, 0));
        return list;
    }

    @Override
    public void onDataReady(int id) {
        if (taskId == id) {
            // Replaces the adapter's contents with this view's own two lists.
            adapter.setTopics(usedTopics, recommendedTopics);
        }
    }

    @Override
    public void runTask(int id) {
        if (taskId == id) {
            presenter.loadTopics();
        }
    }

    @Override
    public void showTopics(RecommendAndUsedTopic recommendAndUsedTopic) {
        // Both lists are copied into the adapter, so later changes to the model's lists appear
        // only after the next setTopics.
        adapter.setTopics(recommendAndUsedTopic.getUsedTopicList(), recommendAndUsedTopic.getRecommendedTopicList());
    }

    /**
     * Flattens the two lists into one position range, used topics first. Each row's view type also
     * serves as its sticky header id.
     */
    class RecommendedTopicAdapter extends BaseAdapter implements StickyHeaderAdapter {

        /**
         * getHeaderId returns these values, so they double as group ids.
         */
        private final int TYPE_USED = 0, TYPE_RECOMMENDED = 1, TYPE_DIVIDER = 2;

        private final List<CommentaryTopic> usedList = new ArrayList<>();
        private final List<CommentaryTopic> recommendedList = new ArrayList<>();
        private final LayoutInflater inflater;

        RecommendedTopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setTopics(List<CommentaryTopic> usedTopics, List<CommentaryTopic> recommendedTopics) {
            // Clearing first makes each call replace the rows rather than append to them.
            usedList.clear();
            recommendedList.clear();

            usedList.addAll(usedTopics);
            recommendedList.addAll(recommendedTopics);

            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return getTopic(position);
        }

        /**
         * 创建分组头部视图
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new header is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.search_list_header, null);
            TextView text = convertView.findViewById(R.id.header_title);
            // A position outside both groups matches neither branch and keeps the layout's default
            // title text.
            if (getItemViewType(position) == TYPE_USED) {
                text.setText("最近使用");
            } else  if (getItemViewType(position) == TYPE_RECOMMENDED){
                text.setText("财部落推荐");
            }
            return convertView;
        }

        /**
         * 返回分组头部的id
         */
        @Override
        public long getHeaderId(int position) {
            // Every used row reports 0 and every recommended row reports 1, so consecutive rows of
            // one group share a header id.
            return getItemViewType(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 used and 3 recommended topics: positions 0–1 are TYPE_USED, 2–4 are
            // TYPE_RECOMMENDED, and 5 or more give -1.
            if (position < usedList.size()) {
                return TYPE_USED;
            } else if (position < usedList.size() + recommendedList.size()) {
                return TYPE_RECOMMENDED;
            }
            return -1;
        }

        @Override
        public View getDividerView(int position, View convertView, ViewGroup parent) {
            // Only rows of the used group get a divider_block; every other position returns null.
            if (getHeaderId(position) == TYPE_USED) {
                convertView = inflater.inflate(R.layout.divider_block, null);
                return convertView;
            }
            return null;
        }

        @Override
        public int getCount() {
            return usedList.size() + recommendedList.size();
        }

        public CommentaryTopic getTopic(int position) {
            if (getItemViewType(position) == TYPE_USED) {
                return usedList.get(position);
            } else if (getItemViewType(position) == TYPE_RECOMMENDED) {
                // Shifts into the recommended list: with 2 used topics, position 3 reads
                // recommendedList index 1.
                return recommendedList.get(position - usedList.size());
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            if (getItemViewType(position) == TYPE_USED) {
                return position;
            } else if (getItemViewType(position) == TYPE_RECOMMENDED) {
                // Recommended ids start at 2 × usedList.size() and used ids stay below
                // usedList.size(), so the two groups never share an id. With 2 used topics,
                // position 3 gets id 5.
                return position + usedList.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicViewHolder holder;
            CommentaryTopic topic = getTopic(position);

            if (convertView == null) {
                holder = new TopicViewHolder();
                // The holder caches the two child views in the tag, so recycled rows skip
                // findViewById.
                convertView = inflater.inflate(R.layout.search_commentary_topic_item, null);
                holder.icon =  convertView.findViewById(R.id.topic_image);
                holder.text =  convertView.findViewById(R.id.topic_text);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }

            // Hides the divider under the last used topic; with 2 used topics that is position 1.
            if (position == (usedList.size() - 1)) {
                convertView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            }

            // Null or empty URLs hide the icon. The other branch sets VISIBLE explicitly because a
            // recycled row may have been hidden earlier.
            if (TextUtils.isEmpty(topic.getIconUrl())) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoadUtils.displayDefaultRect(topic.getIconUrl(), holder.icon);
            }
            holder.text.setText(topic.getText());

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching TYPE_USED and TYPE_RECOMMENDED, the values getItemViewType gives
            // for in-range positions.
            return 2;
        }

        class TopicViewHolder {
            ImageView icon;
            TextView text;
        }

    }

}
