/*
 * Shows the live-room tab of the search screen as a pull-to-refresh list with two modes. Mode 1
 * lists studios and groups; mode 2 lists studio messages. The presenter reports the mode back
 * through showData along with both lists and a header count. The adapter puts a count header at
 * row 0 and shifts every item down by one. Taps route by mode and chat type to a studio room, a
 * group detail or a message page, then save the keyword in search history with type code "4".
 * runTask always restarts in mode 1 at page 0.
 */
package com.jalrevo.moerfinance.search.holder.studio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.EmptySearchViewGroup;
import com.jalrevo.moerfinance.search.SearchActivity;
import com.jalrevo.moerfinance.search.EmptySearchView.HistoryItemClickListener;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.holder.HeadHolder;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

public class StudioListView extends EmptySearchViewGroup<SearchContract.StudiosPresenter> implements SearchContract.StudiosView {

    private StudioAdapter adapter;
    private List<LiveRooms.ListBean> studioRooms = new ArrayList<>();
    private List<LiveRooms.ListBean> messageRooms = new ArrayList<>();
    /**
     * 1 selects the studio list and 2 the message list. The adapter reads it for row types and
     * counts, and the click handler for routing. It is set only by showData and reset by runTask.
     */
    private int listType = 1;

    private final String logTag = "StudioView";

    public StudioListView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        presenter = new StudioPresenterImpl(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_stock_view;
    }

    @Override
    public void onInit() {
        super.onInit();
        initViews();
        adapter = new StudioAdapter();
        pullToRefresh.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Refresh restarts at page 0 and load-more advances the shared counter; both reuse
                // loadData with the current listType.
                pageCounter.setPage(0);
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.nextPage();
                loadData();
            }
        });
        adapter.setListener(new HistoryItemClickListener() {
            @Override
            public void onStockClick(View view, int position) {
                refreshHistory();
                // The branch follows the mode of the list currently shown, so the position indexes
                // the same list the adapter displayed.
                if (listType == 1) {
                    LiveRooms.ListBean studio = adapter.getStudios().get(position);
                    // Chat type 1 opens the studio room route and any other type opens group
                    // detail; both pass the room id as "groupId".
                    if (studio.getChatType() == 1) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/studioroom/StudioRoomFetchStudio")
                                .withString("groupId", String.valueOf(studio.getLiveRoomId()))
                                .navigation(getContext());
                    } else {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/group/GroupDetail")
                                .withString("groupId", studio.getLiveRoomId())
                                .navigation(getContext());
                    }

                } else {
                    // The message route also needs the message id, its creation time and the room
                    // name. createTime must be a decimal integer string, or Long.parseLong throws
                    // before navigation.
                    LiveRooms.ListBean message = adapter.getMessages().get(position);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/article/StockStudioDynamic")
                            .withString("groupId", message.getLiveRoomId())
                            .withString("studio_message_id", message.getMessageId())
                            .withLong("studio_message_time", Long.parseLong(message.getCreateTime()))
                            .withString("studio_name", message.getLiveRoomName())
                            .navigation(getContext());
                }
                // Unlike the question tab, history is saved after navigation is requested.
                SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "4");
            }
        });
    }

    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        // Each new search starts in studio mode regardless of the mode the previous results used.
        listType = 1;
        pageCounter.setPage(0);
        loadData();
        stateView.startLoading();
    }

    private void loadData() {
        Logger.debug(logTag, SearchActivity.searchKeyword);
        // The presenter gets the current mode together with both lists, so a later page can be
        // combined with what is already loaded.
        presenter.loadStudios(SearchActivity.searchKeyword, listType, pageCounter, studioRooms, messageRooms);
    }

    class StudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * Shown only in the header text; it is set independently of the list sizes, so it can
         * differ from the number of rows.
         */
        private int headCount = 0;
        private final List<LiveRooms.ListBean> studios = new ArrayList<>();
        private final List<LiveRooms.ListBean> messages = new ArrayList<>();
        private ItemClickCallback listener = null;

        // View types: 2 header, 3 studio, 4 studio message
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Any type other than 2, 3 or 4 gets no holder.
            if (type == 2) {
                return new HeadHolder(View.inflate(getContext(), R.layout.relate_stock_head, null));
            } else if (type == 3) {
                return new StudioHolder(View.inflate(getContext(), R.layout.search_list_studio_item, null));
            } else if (type == 4) {
                return new StudioMessageHolder(View.inflate(getContext(), R.layout.search_list_studio_message_item, null));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Row 0 is the header, so item rows read index position - 1. For example, position 1
            // binds studios.get(0), and the holder's tag records 0 as the clicked index.
            if (holder instanceof HeadHolder) {
                ((HeadHolder) holder).titleText.setText(String.format(getContext().getResources().getString(R.string.studio_count), String.valueOf(headCount)));
            } else if (holder instanceof StudioHolder) {
                ((StudioHolder) holder).bind(position - 1, studios.get(position - 1), listener);
            } else if (holder instanceof StudioMessageHolder) {
                ((StudioMessageHolder) holder).bind(position - 1, messages.get(position - 1), listener);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is always the header. Later rows take their type from the current mode, so
            // every item row in one list has the same holder type.
            if (position == 0) {
                return 2;
            } else if (listType == 1) {
                return 3;
            } else if (listType == 2) {
                return 4;
            }
            return position;
        }

        @Override
        public int getItemCount() {
            // The header counts as one extra row only when the active list has items. For example,
            // 3 studios give 4 rows, and no studios give 0 rows, so the header disappears too. Any
            // mode other than 1 counts messages.
            if (listType == 1) {
                return studios.size() == 0 ? 0 : studios.size() + 1;
            } else {
                return messages.size() == 0 ? 0 : messages.size() + 1;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }

        List<LiveRooms.ListBean> getStudios() {
            return studios;
        }

        List<LiveRooms.ListBean> getMessages() {
            return messages;
        }

        void setListener(ItemClickCallback listener) {
            this.listener = listener;
        }

        /**
         * The adapter keeps its own final lists and refills them, so the lists returned by
         * getStudios and getMessages stay the ones being displayed.
         */
        void setData(int headCount, List<LiveRooms.ListBean> studios, List<LiveRooms.ListBean> messages) {
            this.headCount = headCount;
            this.studios.clear();
            this.messages.clear();
            this.studios.addAll(studios);
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }

        /**
         * Resets both lists and the header count together, which leaves getItemCount at 0 in
         * either mode.
         */
        void clear() {
            this.messages.clear();
            this.studios.clear();
            headCount = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public void showData(List<LiveRooms.ListBean> studios, List<LiveRooms.ListBean> messages, int headCount, int listType) {
        // The returned lists are kept so the next loadData hands them back to the presenter.
        // listType is updated before setData so the refresh uses the new mode's row count and
        // types.
        messageRooms = messages;
        studioRooms = studios;
        this.listType = listType;
        adapter.setData(headCount, studios, messages);
    }

    @Override
    public void showLoading() {
        stateView.getView().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Clearing here hides results from the previous keyword while the new search loads.
        adapter.clear();
    }

    @Override
    public void hideLoading() {
        stateView.getView().setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // The empty hint is shown only after loading has finished, and the list is cleared in
        // every case.
        if (stateView.getView().getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.clear();

    }

    @Override
    public void hideEmptyHint() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        pullToRefresh.onRefreshComplete();
    }

}
