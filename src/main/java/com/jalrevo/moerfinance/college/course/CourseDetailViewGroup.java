/*
 * Shows a course's detail page as a pull-to-refresh list whose rows are chosen by course type and
 * all filled from one shared Course object, and reports scroll progress so the hosting screen can
 * fade its title and track the current section. onInit builds the list, its scroll listener and
 * its paging listener. The adapter reads courseType on every layout, so setCourseType must come
 * before the list is shown, and setCourse only after onInit has created the adapter. setCourse and
 * reload fetch comments through ArticleManager, and showCourseData writes them into the course and
 * refreshes the comment row. Pulling up at the end fetches the next page with the same
 * PageCounter.
 */
package com.jalrevo.moerfinance.college.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.college.course.subblock.AllCourseViewHolder;
import com.jalrevo.moerfinance.college.course.subblock.CourseCatalogViewHolder;
import com.jalrevo.moerfinance.college.course.subblock.ExclusiveWelfareViewHolder;
import com.jalrevo.moerfinance.college.course.subblock.PeopleSuitableViewHolder;
import com.jalrevo.moerfinance.college.course.subblock.RelatedCourseViewHolder;
import com.jalrevo.moerfinance.college.subblock.BaseCollegeViewHolder;
import com.jalrevo.moerfinance.college.subblock.CollegeCommentViewHolder;
import com.jalrevo.moerfinance.college.subblock.UndefinedViewHolder;
import com.jalrevo.moerfinance.college.subblock.UserViewHolder;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.college.Course;
import com.jalrevo.moerfinance.core.exception.ErrorInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;


/**
 * 课程详情
 */

public class CourseDetailViewGroup extends BaseViewGroup {
    private static final String TAG = "CourseDetailViewGroup";
    /**
     * Pixel distance from the list top at or above which the second row counts as reached; section
     * jumps also leave this much space above their target row.
     */
    private final float stickyOffset = getContext().getResources().getDimension(R.dimen.gap_48);
    /**
     * Top position of the second row at or beyond which the title alpha is 0.
     */
    private final float fadeEndOffset = getContext().getResources().getDimension(R.dimen.gap_150);
    private PullToRefreshRecyclerView recyclerView;
    private Course course;
    private CourseDetailAdapter adapter;
    private String courseType;
    /**
     * Page state shared by the first load, reload and pull-up paging; showCourseData reads it to
     * decide whether to replace or append comments.
     */
    private PageCounter paging = new PageCounter();
    /**
     * Set by the host so the first successful load scrolls to the initial section; it is cleared
     * only after that scroll, so a failed load leaves it set for the next load.
     */
    private boolean pendingScroll;
    private TitleAlphaListener titleAlphaListener = null;
    /**
     * Last measured top of the second row and the alpha derived from it, kept between scroll
     * callbacks.
     */
    private int childTop = 0;
    private float titleAlpha = 0f;

    CourseDetailViewGroup(Context context) {
        super(context);
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The list is added into the main_list frame of the inflated layout, so the layout from
        // getLayoutId must contain that id.
        FrameLayout container = getRootView().findViewById(R.id.main_list);
        recyclerView = new PullToRefreshRecyclerView(getContext());
        recyclerView.getRefreshableView().setHasFixedSize(true);
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener
                () {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child index 1 is the second item view currently laid out; while the first row is
                // visible this is the row after it, and its top drives the fade.
                View firstChildView = CourseDetailViewGroup.this.recyclerView.getRefreshableView().getChildAt(1);
                // The fade is computed only while adapter position 0 is the first visible row; the
                // listener gets 0 as its first argument for this fade.
                if (titleAlphaListener!=null&&((LinearLayoutManager) CourseDetailViewGroup.this.recyclerView.getRecyclerView().getLayoutManager())
                        .findFirstVisibleItemPosition()==0&& firstChildView !=null){
                    childTop = firstChildView.getTop();
                    if (childTop <= stickyOffset){
                        titleAlpha = 1f;
                    }else if (childTop>=fadeEndOffset){
                        titleAlpha = 0f;
                    }else {
                        // Between the two offsets, alpha is stickyOffset divided by the top: with
                        // stickyOffset 144 px and a top of 288 px the alpha is 0.5, rising towards
                        // 1 as the row nears stickyOffset.
                        titleAlpha = stickyOffset / childTop;
                    }
                    titleAlphaListener.onAlphaChanged(0,titleAlpha);
                }
                // Separately from the fade, reports the section at the top with alpha 1: the row
                // after the first visible one once the second child reaches stickyOffset,
                // otherwise the first visible one when it is past position 0. At position 0 with
                // the row still below stickyOffset, nothing is reported here.
                if (titleAlphaListener!=null&& firstChildView !=null) {
                    if (firstChildView.getTop() <= stickyOffset) {
                        titleAlphaListener.onAlphaChanged(((LinearLayoutManager) CourseDetailViewGroup.this.recyclerView.getRecyclerView().getLayoutManager())
                                .findFirstVisibleItemPosition() + 1, 1f);
                    } else if (((LinearLayoutManager) CourseDetailViewGroup.this.recyclerView.getRecyclerView().getLayoutManager())
                            .findFirstVisibleItemPosition() > 0) {
                        titleAlphaListener.onAlphaChanged(((LinearLayoutManager) CourseDetailViewGroup.this.recyclerView.getRecyclerView().getLayoutManager())
                                .findFirstVisibleItemPosition(), 1f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        adapter = new CourseDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Only pulling up from the end is enabled, which is how further comment pages are loaded.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        container.addView(recyclerView);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Ends the refresh indicator without loading anything.
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The page advances before the request and is rolled back on failure, so a
                // failed load asks for that page again next time.
                paging.nextPage();
                // Same request as loadCourseData, but with the page already advanced.
                ArticleManager.getInstance().requestComments(268566541, course
                        .getCourseId(), "60", paging, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            // The indicator is ended before parsing, so it stops even if
                            // showCourseData throws.
                            recyclerView.onRefreshComplete();
                            Logger.debug(TAG, "onSuccess:" + response.result.toString());
                            showCourseData(response.result.toString());
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ErrorInfo) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug(TAG, "onFailure:" + msg, error);
                        paging.previousPage();
                        recyclerView.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * 滚到对应tab位置
     *
     * @param position tabPosition
     */
    public void scrollToSection(int position) {
        // Maps a tab index to an adapter row: tab 0 to position 1, tab 1 to position 2 and tab 2
        // to position 6, each placed stickyOffset below the top; any other index does nothing.
        switch (position) {
            case 0:
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getRefreshableView().getLayoutManager();
                layoutManager.scrollToPositionWithOffset(1, (int) stickyOffset);
                break;
            case 1:
                LinearLayoutManager layoutManager3 = (LinearLayoutManager) recyclerView
                        .getRefreshableView().getLayoutManager();
                layoutManager3.scrollToPositionWithOffset(2, (int) stickyOffset);
                break;
            case 2:
                LinearLayoutManager layoutManager4 = (LinearLayoutManager) recyclerView
                        .getRefreshableView().getLayoutManager();
                layoutManager4.scrollToPositionWithOffset(6, (int) stickyOffset);
                break;
            default:
                break;
        }
    }

    public void setCourse(Course course) {
        this.course = course;
        // Requires onInit to have run, since the adapter is created there; the full rebind gives
        // every row the new course before its comments arrive.
        adapter.notifyDataSetChanged();
        // Loads whatever page paging currently holds.
        loadCourseData();
    }

    void reload() {
        // The first page again, which showCourseData's page-1 check lists afresh.
        paging.setPage(1);
        loadCourseData();
    }

    /**
     * Unlike pull-up paging, this load never moves the page, and a failure only logs.
     */
    private void loadCourseData() {
        ArticleManager.getInstance().requestComments(268566541, course.getCourseId(),
                "60", paging, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            Logger.debug(TAG, "onSuccess:" + response.result.toString());
                            showCourseData(response.result.toString());
                            // The pending initial scroll runs after the rows hold data, so the
                            // target row has its content when it is reached.
                            if (pendingScroll) {
                                scrollToInitialSection();
                                pendingScroll = false;
                            }
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ErrorInfo) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.debug(TAG, "onFailure:" + msg, error);
                    }
                });
    }

    /**
     * Parse errors surface as MoerException and are handled in each caller's callback.
     */
    private void showCourseData(String response) throws MoerException {
        ArticleInfo currentCourseInfo = ArticleManager.getInstance().parseArticleComments(response);
        // Page 1 replaces the comment list; any other page appends to it. The list and detail info
        // must come back together from the same response.
        if (paging.getPage() == 1) {
            course.setComments(currentCourseInfo.getComments());
        } else {
            course.appendComments(currentCourseInfo.getComments());
        }
        // Detail info is replaced on every page, not only on the first.
        course.setDetailInfo(currentCourseInfo.getDetailInfo());
        // Only the row showing comments is refreshed: position 4 for type "1" and position 6 for
        // type "2". Other rows keep old data until a full rebind.
        if ("1".equals(courseType))
            adapter.notifyItemChanged(4);
        else if ("2".equals(courseType))
            adapter.notifyItemChanged(6);
        ((CourseDetailActivity) getContext()).setBottomText(course.getBottomText());
    }

    /**
     * Type "1" brings the comment row (position 4) to the very top. Type "2" first reports
     * position 6 with alpha 1 to the listener, which must already be set, then places the comment
     * row stickyOffset below the top.
     */
    void scrollToInitialSection() {
        if ("1".equals(courseType)) {
            LinearLayoutManager layoutManager3 = (LinearLayoutManager) recyclerView
                    .getRefreshableView().getLayoutManager();
            layoutManager3.scrollToPositionWithOffset(4, 0);
        } else if ("2".equals(courseType)) {
            titleAlphaListener.onAlphaChanged(6, 1f);
            LinearLayoutManager layoutManager4 = (LinearLayoutManager) recyclerView
                    .getRefreshableView().getLayoutManager();
            layoutManager4.scrollToPositionWithOffset(6, (int) stickyOffset);
        }
    }

    public boolean isCourseTypeOne() {
        // courseType must be set before this runs, because the adapter calls it on every count and
        // view-type lookup.
        return courseType.equals("1");
    }

    public void setTitleAlphaListener(TitleAlphaListener titleAlphaListener) {
        this.titleAlphaListener = titleAlphaListener;
    }

    public void setPendingScroll(boolean pendingScroll) {
        this.pendingScroll = pendingScroll;
    }


    @Override
    public int getLayoutId() {
        // The layout comes from the app module's resources and must contain main_list for onInit.
        return com.caibuluo.app.R.layout.article_content;
    }

    /**
     * Every row is bound with the same Course and each holder picks out its own part, so notifying
     * one position rebuilds that section from the current course.
     */
    private class CourseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseCollegeViewHolder holder;
            View view;
            // View types 2, 4 and 5 share one layout and holder class, told apart by the type
            // passed in; type 0 is the user row, built with courseType.
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_catalog_item, parent, false);
                    holder = new CourseCatalogViewHolder(parent.getContext(), view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_people_suitable, parent, false);
                    holder = new PeopleSuitableViewHolder(parent.getContext(), view, 2);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_exclusive_welfare, parent, false);
                    holder = new ExclusiveWelfareViewHolder(parent.getContext(), view);
                    break;
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_people_suitable, parent, false);
                    holder = new PeopleSuitableViewHolder(parent.getContext(), view, 4);
                    break;
                case 5:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_people_suitable, parent, false);
                    holder = new PeopleSuitableViewHolder(parent.getContext(), view, 5);
                    break;
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_all_class, parent, false);
                    holder = new AllCourseViewHolder(getContext(), view);
                    break;
                case 7:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_all_class, parent, false);
                    holder = new RelatedCourseViewHolder(getContext(), view);
                    break;
                case 8:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_detail_comment, parent, false);
                    holder = new CollegeCommentViewHolder(parent.getContext(), view, "60");
                    break;
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.course_user, parent, false);
                    holder = new UserViewHolder(getContext(), view, courseType);
                    break;
                default:
                    // Any other view type gets an empty frame.
                    holder = new UndefinedViewHolder(new FrameLayout(getContext()));
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Logger.debug("CourseDetail", "onBindViewHolder() called with: position = [" + position + "]");
            ((BaseCollegeViewHolder) holder).bindData(course);
        }

        @Override
        public int getItemViewType(int position) {
            // Type "1" courses show five rows: user, introduction, lesson list, related courses
            // and comments. Others show seven: user, catalog, introduction,
            // ExclusiveWelfareViewHolder row, suitable people, purchase notes and comments. With
            // the counts in getItemCount, every position has its own case.
            int type = 0;
            if (isCourseTypeOne()) {
                switch (position) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 6;
                        break;
                    case 3:
                        type = 7;
                        break;
                    case 4:
                        type = 8;
                        break;
                    default:
                        type = position;
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                    case 5:
                        type = 5;
                        break;
                    case 6:
                        type = 8;
                        break;
                    default:
                        type = position;
                        break;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            // Must match the positions in getItemViewType and the comment-row positions used in
            // showCourseData and scrollToInitialSection.
            return isCourseTypeOne() ? 5 : 7;
        }
    }


    /**
     * Receives title updates: the first argument is 0 for the header fade, and otherwise an
     * adapter position reported as reached with alpha 1.
     */
    public interface TitleAlphaListener {
        void onAlphaChanged(int type, float alpha);
    }
}
