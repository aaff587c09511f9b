/*
 * Wraps a pull-to-refresh RecyclerView of courses inside the group's root FrameLayout. Loading
 * starts either from runTask with the request id listed in getTasks or from a pull-down. Success
 * and failure both post a delayed handler message that ends the refresh animation. The adapter
 * reads the shared courseList field, so replacing that field and notifying the adapter is how new
 * data reaches the screen. Every created row holder is registered with exposureTracker.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.callback.PageStateListener;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.homepage.CourseListInfo;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.Refreshable;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.ExposureTracker;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.course.CourseItemViewHolder;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh course list. Data loads when the request task runs or when the user pulls
 * down, and refresh completion is reported through the handler.
 */
public class CourseViewGroup extends BaseViewGroup implements Refreshable, PageStateListener {

    /**
     * The handler message that ends the refresh spinner. It is posted by finishRefreshDelayed and
     * consumed in handleMessage.
     */
    private final int REFRESH_MESSAGE = 2001;
    private PullToRefreshRecyclerView refreshLayout;
    private CourseAdapter adapter;
    private LayoutInflater inflater;
    private CourseListInfo courseList;
    /**
     * Row holders are registered here under their view type, which getItemViewType sets equal to
     * the row position.
     */
    private ExposureTracker exposureTracker= new ExposureTracker();

    /**
     * Private, so instances come only from create. Callers must still inflate the root and call
     * onAttach before use, because onAttach builds the list.
     */
    private CourseViewGroup(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    static CourseViewGroup create(Context context) {
        return new CourseViewGroup(context);
    }

    @Override
    public int getLayoutId() {
        return com.jalrevo.lib.R.layout.listview;
    }

    /**
     * Requires the inflated root to be a FrameLayout. The refresh layout and adapter are created
     * here, so refreshLayout is null before this call, and scrollToTopAndRefresh and onBackPressed
     * depend on it.
     */
    @Override
    public void onAttach() {
        super.onAttach();
        FrameLayout frameLayout = (FrameLayout) getRootView();
        refreshLayout = new PullToRefreshRecyclerView(getContext());
        MoerRecyclerView recyclerView = refreshLayout.getRefreshableView();
        // Tells RecyclerView that adapter changes do not resize the list itself, so it can skip
        // relayout of the whole view on updates.
        recyclerView.setHasFixedSize(true);
        adapter = new CourseAdapter();
        refreshLayout.setAdapter(adapter);
        frameLayout.addView(refreshLayout);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> pullToRefreshBase) {
                requestCourses();
                EventTracker.onEvent(getContext(), EventIds.COURSE_PULL_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> pullToRefreshBase) {
            }
        });
        // Only the top edge refreshes. The pull-up callback above is left empty because this mode
        // never triggers it.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Jumps to the first row without animation and then puts the list into its refreshing state at
     * the start edge.
     */
    @Override
    public void scrollToTopAndRefresh() {
        refreshLayout.getRefreshableView().scrollToPosition(0);
        refreshLayout.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // The request id here must equal the one checked in runTask, or loading never starts.
        list.add(new RequestTask(269680670, 0));
        return list;
    }

    @Override
    public void onSelectedChanged(boolean selected) {

    }

    /**
     * Any other request id is ignored.
     */
    @Override
    public void runTask(int what) {
        if (what == 269680670) {
            requestCourses();
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        exposureTracker.stop();
    }

    @Override
    public void onDataReady(int taskId) {
    }


    @Override
    public void onHostPause() {
        super.onHostPause();
        // Exposure tracking runs only between onHostPause and onHostResume.
        exposureTracker.start();
    }

    @Override
    public void onResult(int resultCode) {

    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /**
     * Waits 500 ms before ending the refresh, so the spinner stays visible even when the response
     * returns at once.
     */
    private void finishRefreshDelayed() {
        getHandler().sendEmptyMessageDelayed(REFRESH_MESSAGE, 500);
    }

    /**
     * Returns true for every message, including ones other than REFRESH_MESSAGE, so none of them
     * pass on.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_MESSAGE) {
            refreshLayout.onRefreshComplete();
        }
        return true;
    }

    /**
     * The whole course list is replaced on success. If parsing returns null or throws, the
     * previous list stays on screen and the spinner still ends.
     */
    private void requestCourses() {
        HomeFeedManager.getInstance().fetchCourses(new HttpCallback() {
            @Override
            public <Result> void onSuccess(HttpResponse<Result> response) {
                Logger.debug("CourseViewGroup", "#" + response.result.toString());
                finishRefreshDelayed();
                try {
                    courseList = HomeFeedManager.getInstance().parseCourses(response.result.toString());
                    if (courseList != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }

            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception("CourseViewGroup", "onFailure: " + message, error);
                finishRefreshDelayed();
            }
        });
    }


    /**
     * Scrolls to the top only when rows are laid out. With an empty list it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (refreshLayout.getRefreshableView().getChildCount() > 0) {
            refreshLayout.getRefreshableView().scrollToPosition(0);
        }
    }

    /**
     * One row per course in courseList. It creates a fresh holder for each position and binds it
     * by position index.
     */
    private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private ItemClickListener itemClickListener = null;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycler_view_group_container, parent, false);
            CourseItemViewHolder courseItemViewHolder = new CourseItemViewHolder(getContext(), view);
            exposureTracker.register(viewType, courseItemViewHolder);
            return courseItemViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseRecyclerViewViewHolder) holder).bind(getContext(), position);
        }

        @Override
        public int getItemCount() {
            return courseList == null ? 0 : courseList.getCourses().size();
        }

        /**
         * Makes each position its own view type. With 10 courses there are 10 types, so 10 holders
         * are created and never reused for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Expects the clicked view's tag to be an Integer position. Nothing happens until
         * setItemClickListener has supplied a listener.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
