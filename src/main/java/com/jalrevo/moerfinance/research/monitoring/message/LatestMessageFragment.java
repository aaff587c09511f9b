/*
 * Shows news messages in a pull-to-refresh list with sticky day headers, plus a subscribe toggle
 * drawn in a TextView supplied by the host screen. Pulling down or up calls loadMessages, which
 * hands the presenter the refresh flag, the lastTime cursor and the current list. The view
 * callback showMessages then stores the returned cursor and list, pushes the list into the adapter
 * and redraws the subscribe state. onLoadComplete posts a delayed message, and its handling ends
 * the refresh animation. bindSubscribeView must receive a non-null TextView before
 * updateSubscribeState first runs, because that method writes to subscribeText directly.
 */
package com.jalrevo.moerfinance.research.monitoring.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.HtmlContentBuilder;
import com.jalrevo.moerfinance.api.IContentApi;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.LatestMessageInfo;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class LatestMessageFragment extends BaseViewGroup<LatestMessageContract.LatestMessagePresenter> implements LatestMessageContract.LatestMessageView {

    /**
     * Message code that onLoadComplete posts and handleMessage matches to stop the refresh
     * indicator.
     */
    private final int refreshWhat = 3010;
    private LayoutInflater inflater;
    private PullToRefreshStickyListView pullToRefreshList;
    private MessageAdapter adapter;
    /**
     * Paging cursor taken from the latest response and sent back with every request. It is null
     * until the first response arrives.
     */
    private String lastTime;
    private boolean subscribed;
    /**
     * Swapped for the response's list in showMessages rather than appended to. The adapter copies
     * it into its own list.
     */
    private List<LatestMessageInfo.MessageListBean> messageList = new ArrayList<>();
    private TextView subscribeText;
    /**
     * Drawn to the left of the subscribe text only while unsubscribed. It is created in
     * bindSubscribeView and stays null if no view was bound.
     */
    private Drawable subscribeIcon;

    public LatestMessageFragment(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void init() {
        // Creates the presenter with a new repository and attaches this view, so presenter calls
        // land in the callbacks below.
        presenter = new LatestMessagePresenterImpl(new ResearchRepository());
        presenter.attachView(this);

    }

    @Override
    public void onLoadComplete(boolean loadedOlder) {
        // The loadedOlder flag is not used. Both kinds of load end the indicator 500 ms later
        // through handleMessage.
        getHandler().sendEmptyMessageDelayed(refreshWhat, 500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == refreshWhat){
            pullToRefreshList.onRefreshComplete();
        }
        // Returns true for every message, including ones it ignores, so all of them count as
        // handled.
        return true;
    }

    @Override
    public void onInit() {
        // Builds the list in code and adds it to the root view from getLayoutId. It has a
        // transparent selector and no dividers, because rows draw their own divider.
        pullToRefreshList = new PullToRefreshStickyListView(getContext());
        getRootView().addView(pullToRefreshList);
        pullToRefreshList.getRefreshableView().setSelector(R.color.TRANSPARENT);
        pullToRefreshList.getRefreshableView().setDivider(null);

        adapter = new MessageAdapter(getContext());
        pullToRefreshList.setAdapter(adapter);
        // BOTH enables both gestures: pull-down loads with refresh=true and pull-up loads with
        // refresh=false.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadMessages(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadMessages(false);
            }
        });
        // The first load counts as a refresh, and lastTime is still null at this point.
        loadMessages(true);
    }

    public void loadMessages(boolean refresh){
        // Passes the current cursor and list through unchanged; the presenter decides how to use
        // them for a refresh or an older page.
        presenter.requestMessages(refresh, lastTime, messageList);
    }

    @Override
    public void showMessages(LatestMessageInfo messages) {
        lastTime = messages.getLastTime();
        // Whatever list the presenter returns becomes the whole data set, so merging pages is left
        // to the presenter.
        messageList = messages.getMessage_list();
        adapter.updateData(messageList);
        // Every response carries the subscription flag, so the title text is resynced on each
        // load.
        updateSubscribeState(messages.isCollectFlag());
    }

    public void bindSubscribeView(TextView subscribeView){
        subscribeText = subscribeView;
        if (subscribeView != null) {
            // Bounds are set by hand because setCompoundDrawables, unlike the IntrinsicBounds
            // variant, draws nothing when the drawable has no bounds.
            subscribeIcon = getContext().getResources().getDrawable(R.drawable.research_icon_subscribe_latest_message);
            subscribeIcon.setBounds(0, 0, subscribeIcon.getMinimumWidth(), subscribeIcon.getMinimumHeight());
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the cached flag. The flag changes only when
                    // updateSubscribeState is called back, so repeat taps before then send the
                    // same request.
                    presenter.toggleSubscribe(!subscribed);
                }
            });
        }
    }

    @Override
    public void updateSubscribeState(boolean subscribed) {
        this.subscribed = subscribed;
        // Text, colour and icon switch together. Subscribed shows grey text with no icon;
        // unsubscribed shows blue text with the icon.
        subscribeText.setText(subscribed ? R.string.recommend_studio_subscribed : R.string.subscribe_to_news);
        subscribeText.setTextColor(getContext().getResources().getColor(subscribed ? R.color.color_879193 : R.color.color_2576a5));
        subscribeText.setCompoundDrawables(subscribed ? null : subscribeIcon, null, null, null);
        subscribeText.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(R.dimen.gap_6));
    }

    /**
     * Keeps its own copy of the messages. Rows whose date-week strings are equal share a header
     * id, so a run of messages from the same day sits under one sticky header.
     */
    class MessageAdapter extends BaseAdapter implements StickyHeaderAdapter{

        /**
         * Number of lines a message shows until it is tapped and expanded.
         */
        public static final int MAX_COLLAPSED_LINES = 3;
        private List<LatestMessageInfo.MessageListBean> items = new ArrayList<>();
        private Context context;

        private LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reads the Integer position that bindItem stored as the tag of the content view and
         * expands that row. A view without an Integer tag would fail the cast.
         */
        private View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                expandItem(tag);
            }
        };

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        private void expandItem(int position) {
            // Ignores a position that no longer exists, for example after updateData shrank the
            // list between the bind and the tap.
            if (position < items.size()) {
                LatestMessageInfo.MessageListBean item = getMessage(position);
                // The expanded flag lives on the bean itself, so it survives view recycling but is
                // lost when showMessages supplies new bean objects.
                item.setExpendInList(true);
                notifyDataSetChanged();
            }
        }

        public void updateData(List<LatestMessageInfo.MessageListBean> items) {
            // A null list keeps the current items, but the adapter is still notified.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.research_list_item_header, null);
            }
            // A position past the end falls back to item 0. For example, with 5 items, header
            // position 5 shows the date of item 0.
            LatestMessageInfo.MessageListBean item = getMessage(position >= getCount() ? 0 : position);
            TextView header = convertView.findViewById(R.id.day);
            header.setText(item.getDateWeek());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            LatestMessageInfo.MessageListBean item = getMessage(position);
            // Equal date-week strings give equal ids, which is how the sticky list groups rows
            // under one header.
            return item.getDateWeek().hashCode();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public LatestMessageInfo.MessageListBean getMessage(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A holder is built only for newly inflated rows. Recycled rows reuse the holder
                // kept in the view tag.
                convertView = inflater.inflate(R.layout.research_latest_message_item, null);
                MessageItemHolder holder = new MessageItemHolder(convertView);
                convertView.setTag(holder);
            }
            LatestMessageInfo.MessageListBean item = getMessage(position);
            bindItem(item, position, (MessageItemHolder) convertView.getTag());
            return convertView;
        }

        private void bindItem(LatestMessageInfo.MessageListBean item, int position, MessageItemHolder viewHolder) {
            // Uses the HTML content builder when that API is available, and otherwise falls back
            // to a plain TextView. Both paths tag the view with the position and attach
            // tagClickListener.
            IContentApi contentApi = ApiManager.getInstance().getApi(IContentApi.class);
            if (contentApi.isAvailable()) {
                HtmlContentBuilder builder =  contentApi.getHtmlContentBuilder(getContext())
                        .setTextSize(15)
                        .setTextColor(R.color.color_303E44)
                        .setAutoLinkEnabled(true)
                        .setContainer(viewHolder.contentContainer)
                        .setClickable(true)
                        .setLineSpacing(R.dimen.gap_3)
                        .setTag(Integer.valueOf(position))
                        .setPaddingTop(0)
                        .setOnClickListener(tagClickListener);
                // When collapsed, the width is capped at screen width minus 77 dp and the text at
                // 3 lines. For example, on a 1080 px screen at density 3, the cap is 1080 − 231 =
                // 849 px.
                if (!item.isExpendInList()) {
                    // collapsed: limit width and line count
                    builder.setContent(item.getNewsContent())
                            .setMaxWidth(DimenUtils.screenWidth - DimenUtils.dpToPx(77))
                            .setMaxLines(MAX_COLLAPSED_LINES);
                } else {
                    builder.setContent(item.getNewsContent());
                }
                builder.build();
            } else {
                // Recycled rows still hold the previous row's TextView, so the container is
                // emptied before a new one is added.
                viewHolder.contentContainer.removeAllViews();
                TextView contentView = new TextView(getContext());
                String content = item.getNewsContent();
                viewHolder.contentContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (item.isExpendInList()) {
                    contentView.setText(content);
                } else {
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    contentView.setMaxLines(MAX_COLLAPSED_LINES);
                    contentView.setText(content);
                }
                contentView.setTag(position);
                contentView.setOnClickListener(tagClickListener);
            }

            // Reset to visible first, because a recycled row may carry an INVISIBLE divider from
            // an earlier position.
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            // hide the divider before the last item of a day group
            if (position >= 0 && position < getCount() - 1) {
                // For example, if rows 3 and 4 have different date-week strings, row 3's divider
                // is hidden. The last row is never checked and keeps its divider.
                long nextHeaderId = getHeaderId(position + 1);
                long headerId = getHeaderId(position);
                if (nextHeaderId != headerId) {
                    viewHolder.dividerView.setVisibility(View.INVISIBLE);
                }
            }

            viewHolder.timeView.setText(item.getNewsTime());
        }

        @Override
        public View getFooterView(int i, View view, ViewGroup viewGroup) {
            // Returning null means no footer view for any position.
            return null;
        }

        /**
         * Caches the three child views of a message row so getView does not search for them on
         * each bind.
         */
        protected class MessageItemHolder {
            private TextView timeView;
            private LinearLayout contentContainer;
            private View dividerView;

            public MessageItemHolder(View root) {
                contentContainer = root.findViewById(R.id.content_container);
                timeView = root.findViewById(R.id.time);
                dividerView = root.findViewById(R.id.divider);
            }
        }
    }
}
