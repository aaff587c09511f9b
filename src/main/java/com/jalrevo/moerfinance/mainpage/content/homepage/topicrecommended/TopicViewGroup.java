/*
 * Shows a paged list of topic content items with pull-down refresh and pull-up loading of more
 * rows. A pull sets cursor, which is empty for a fresh load or the last item's timestamp for the
 * next page, and then calls runTask. runTask loads PAGE_SIZE items from TopicModel, merges them
 * into topics and hands the result to TopicAdapter. Tapping a row opens a commentary or article
 * detail page depending on the item type, and tapping the subject name opens the topic detail
 * page.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.Refreshable;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.topic.TopicModel;
import com.jalrevo.moerfinance.topic.model.TopicContentItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class TopicViewGroup extends BaseViewGroup implements Refreshable {

    private FrameLayout container;

    private PullToRefreshListView listView;

    private LayoutInflater inflater;

    private final String TAG = "Topic";

    private boolean refreshing;

    /**
     * An empty string asks for the first page. Otherwise it holds the timestamp of the last row
     * shown, which marks where the next page starts.
     */
    private String cursor;

    /**
     * Reads the id from the view's tag, which getView sets to the row item's uid.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String topicId = (String) v.getTag();
            FlutterRouter.openTopicDetail(getContext(), topicId);
        }
    };
    /**
     * The number of items asked for in each load, whether it is a fresh load or the next page.
     */
    private int PAGE_SIZE = 50;

    public TopicViewGroup(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Scrolls to the top with animation when any rows are laid out, and does nothing otherwise.
     */
    @Override
    public void onBackPressed() {
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    public int getLayoutId() {
        return com.jalrevo.lib.R.layout.listview;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public void scrollToTopAndRefresh() {
        listView.getRefreshableView().smoothScrollToPosition(0);
        listView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }


    public void setupAdapter() {
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // The request id must match the one passed to runTask by the refresh listeners.
        list.add(new RequestTask(269680674, 0));
        return list;
    }

    private TopicModel topicModel = new TopicModel();

    private TopicAdapter adapter;

    /**
     * Builds the list inside the root FrameLayout, wires the click and refresh listeners, and sets
     * the adapter last. The listeners read adapter only when an event fires, so the order is safe.
     */
    @Override
    public void onInit() {
        container = (FrameLayout) getRootView();

        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH turns on the pull-down and pull-up callbacks registered below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(EmptyViewFactory
                .createEmptyViewForType(getContext(), 270663680));
        container.addView(listView);



        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted to get the adapter
                // index. A negative result means a header was tapped, and that is ignored.
                position -= getListView().getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                TopicContentItem item = adapter.getItemAt(position);
                // Items of type "dp" open the native commentary screen with their id. Every other
                // type opens the article detail route.
                if ("dp".equals(item.getType())) {
                    Intent intent = new Intent(getContext(), CommentaryDetailActivity.class);
                    intent.putExtra("commentaryId", item.getId());
                    getContext().startActivity(intent);
                } else {
                    FlutterRouter.openArticleDetail(getContext(), item.getId());
                }
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                cursor = "";
                runTask(269680674);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // For example, if the last row's timestamp is T, the next page is requested from
                // T. If the adapter is empty, the cursor becomes "" and the request is a fresh
                // load.
                cursor = adapter.getLastTs();
                runTask(269680674);
            }

        });
        setupAdapter();
    }

    /**
     * The what argument is not checked. Both pull directions and the task list reach the same
     * load, which the current cursor controls.
     */
    @Override
    public void runTask(int what) {
        topicModel.loadTopics(cursor, PAGE_SIZE).subscribe(new ResponseSubscriber<List<TopicContentItem>>(null) {
            @Override
            public void onResult(List<TopicContentItem> topicContentItems) {
                // The first argument is true only when the cursor is non-empty, which separates a
                // next-page load from a fresh load.
                topics = ListUtils.mergeList(!TextUtils.isEmpty(cursor), topics, topicContentItems);
                adapter.setItems(topics);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopRefreshDelayed();
            }

        });
    }

    /**
     * The merged list of every loaded page. It is passed to the adapter, which copies it into its
     * own list.
     */
    private List<TopicContentItem> topics = new ArrayList<>();

    /**
     * Ends the pull indicator one second after the request finishes.
     */
    private void stopRefreshDelayed() {
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Shows the tag view with the subject text, in dark blue text on a blue shape background.
     */
    private void bindTag(Context context, TextView tagView, String subject) {
        tagView.setVisibility(View.VISIBLE);
        tagView.setText(subject);
        tagView.setTextColor(context.getResources().getColor(R.color.color_blue_dark));
        tagView.setBackground(context.getResources().getDrawable(com.caibuluo.app.R.drawable.home_content_tag_blue_shape));
    }

    @Override
    public void onViewDetached(View v) {
        super.onViewDetached(v);
    }

    class TopicAdapter extends BaseAdapter {

        private final List<TopicContentItem> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * A null or empty list leaves the current rows in place, but the adapter still notifies,
         * so the list redraws either way.
         */
        public void setItems(List<TopicContentItem> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public int size() {
            return items.size();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public TopicContentItem getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Returns "" when empty, which runTask and mergeList treat as a fresh load and not an
         * append.
         */
        public String getLastTs() {
            return items.isEmpty() ? "" : items.get(items.size() - 1).getTs();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the convertView holder pattern: views are looked up once when a row is inflated and
         * then reused from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicContentItem item = getItemAt(position);

            TopicViewHolder holder;

            if (convertView == null) {
                holder = new TopicViewHolder();
                convertView = getInflater()
                        .inflate(com.caibuluo.app.R.layout.topic_item_small_image, null);

                holder.type = (TextView) convertView.findViewById(com.caibuluo.app.R.id.type);
                holder.title = (TextView) convertView.findViewById(androidx.room.R.id.title);
                holder.subjectName = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.smallImage = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.small_image);

                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }
            // Each style, visibility, text and listener is set again on every bind, because a
            // recycled row still carries the last item's state.
            holder.type.setVisibility(View.GONE);
            holder.subjectName.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_2576A5));
            Drawable drawableLeft = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.number_sign);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // from its minimum size.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//此为必须写的
            holder.subjectName.setCompoundDrawables(drawableLeft, null, null, null);
            holder.subjectName.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_3));

            holder.title.setText(item.getTitle());
            holder.subjectName.setText(item.getSubjectName());
            holder.time.setText(item.getTime());
            if (TextUtils.isEmpty(item.getImg())) {
                holder.smallImage.setVisibility(View.GONE);
            } else {
                ImageLoadUtils.displayWithOptions(item.getImg(), holder.smallImage, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(4.0F)));
                holder.smallImage.setVisibility(View.VISIBLE);
            }
            // The subject label carries the item's uid, so tagClickListener knows which topic to
            // open.
            holder.subjectName.setTag(item.getUid());
            holder.subjectName.setOnClickListener(tagClickListener);
            holder.time.setVisibility(View.VISIBLE);
            return convertView;
        }

    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class TopicViewHolder {

        private TextView title;
        private TextView type;
        private TextView time;
        private TextView subjectName;
        private ImageView smallImage;

    }
}
