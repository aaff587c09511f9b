/*
 * Shows a course detail page whose header view sits at the top of a pull-to-refresh sticky list of
 * comments, and shows an incomplete-info panel instead when the user's course info does not allow
 * comments. The framework gets one RequestTask from getTasks and calls runTask with its id, which
 * loads the first comment page; pulling up from the end loads further pages, offset by the number
 * of comments already shown. Each successful response is parsed into tutorialInfo and appended to
 * CommentAdapter, while setUserInfo decides which panel holds the header. When the incomplete
 * panel is shown, the header is moved out of the list into that panel's container, and it is moved
 * back by rebuilding the list with initList once access is allowed. onInit must run before
 * attachTo, reload or any data arrives, because it creates the header, list and container these
 * use.
 */
package com.jalrevo.moerfinance.college.tutorial.info;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.article.ArticleStatistics;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.tutorial.CommentClickListener;
import com.jalrevo.moerfinance.api.tutorial.TutorialInfoListener;
import com.jalrevo.moerfinance.college.tutorial.info.panel.IncompleteInfoView;
import com.jalrevo.moerfinance.college.tutorial.info.panel.InfoHeaderView;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleInfo;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @decs 图文课程详情页面
 */
public class TutorialInfoView extends BaseViewGroup implements TutorialInfoListener {
    /**
     * 请求类型
     */
    private final int requestType = 270073862;
    private final String logTag = "TutorialInfoView";
    /**
     * 延迟时间
     */
    private static final int REFRESH_DELAY = 1000;
    /**
     * 课程的id
     */
    private String tutorialId;

    /**
     * 下拉刷新view
     */
    private PullToRefreshStickyListView refreshView;

    /**
     * 可以刷新的listView
     */
    private StickyListHeadersListView listView;

    /**
     * 课程头部视图
     */
    private InfoHeaderView headerView;

    /**
     * 评论
     */
    private CommentAdapter commentAdapter;

    /**
     * 分页
     */
    private PageCounter paging = new PageCounter();

    /**
     * Replaced on each successful load by the parsed response; the adapter, not this field, keeps
     * the comments gathered across pages.
     */
    private ArticleInfo tutorialInfo;

    /**
     * Course and access info set through setUserInfo; while it is null, canShowComments returns
     * false and showCommentsOrIncompleteInfo swaps nothing.
     */
    private TutorialCourseInfo userInfo;

    /**
     * Tutorial id seen by the previous showCommentsOrIncompleteInfo call, compared with the
     * current id to decide whether to jump back to the top of the list.
     */
    private String lastTutorialId;

    /**
     * Receives comment clicks and the comment count after each load; every use checks it for null,
     * so it may be left unset.
     */
    private CommentClickListener itemClickListener;

    /**
     * Created the first time comments must be hidden, then reused.
     */
    private IncompleteInfoView incompleteInfoView;

    /**
     * Set to the incomplete panel's container while the header view lives there instead of in the
     * list; a non-null value tells the display methods to take the header back and rebuild the
     * list with initList, after which it is cleared.
     */
    private LinearLayout headerLayout;

    /**
     * Optional second listener; setUserInfo forwards each course info to it.
     */
    private TutorialInfoListener userListener;

    /**
     * One-shot flag: the next successful load clears it and calls autoScroll.
     */
    private boolean needsRefresh;

    /**
     * Root FrameLayout that holds either refreshView or the incomplete panel's root view, swapped
     * by removing all children.
     */
    private FrameLayout container;

    public TutorialInfoView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        container = (FrameLayout) getRootView();
        headerView = new InfoHeaderView(getContext());
        headerView.setClickListener(getClickListener());
        // The header gets the id current at init time; later ids reach it through
        // setTutorialIdAndReload.
        headerView.setPageKey(getTutorialId());
        headerView.inflateRootView(null);
        headerView.onAttach();
        headerView.addListener(this);
        // initList needs the header built above, because it adds the header's root view to the
        // list as a header row.
        initList();
        // The page starts with the list shown; setUserInfo may swap it out later.
        container.addView(refreshView);
    }

    /**
     * Needs onInit to have run first, since it uses headerView.
     */
    public void attachTo(FrameLayout rootView) {
        headerView.setOperateArea(rootView);
    }

    /**
     * Builds a new refresh view, list and adapter on every call, so comments held by the previous
     * adapter are dropped; callers append tutorialInfo's comments again afterwards.
     */
    private void initList() {
        refreshView = new PullToRefreshStickyListView(getContext());
        listView = refreshView.getRefreshableView();
        View v = headerView.getRootView();
        // AbsListView params are needed while the header is a list header row;
        // showCommentsOrIncompleteInfo replaces them with LinearLayout params when it moves the
        // header into the incomplete panel.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(v);
        commentAdapter = new CommentAdapter(getContext());
        // Only pulling from the end is enabled, and it is used for paging; the pull-down handler
        // below is empty.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        refreshView.getRefreshableView().setDividerHeight(0);
        refreshView.setAdapter(commentAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Offsets the next page by the comments already shown; getVisibleCount gives 0
                // while only the empty placeholder row exists, so such a pull loads from the
                // start.
                loadPage(commentAdapter.getVisibleCount());
            }
        });
        //点击list中的itemView
        refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //要减掉listView的header数量
                int commentPosition = position - refreshView.getRefreshableView().getHeaderViewsCount();
                // Example: with one list header, a tap on position 3 becomes comment index 2. With
                // no comments getCount is 1 for the placeholder, but getComment returns null for
                // it, so the tap is ignored.
                if (commentPosition >= 0 && commentPosition < commentAdapter.getCount()) {
                    ArticleComment comment = commentAdapter.getComment(commentPosition);
                    if (comment != null && itemClickListener != null) {
                        // The click is forwarded only when LoginUtil.checkLogin returns true.
                        if(LoginUtil.checkLogin(getContext())) {
                            itemClickListener.onCommentClicked(comment);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.tutorial_info;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> requests = new ArrayList<ListItem>();
        // runTask matches this task's id, requestType, to start loading.
        RequestTask task = new RequestTask(requestType, 0);
        requests.add(task);
        return requests;
    }

    @Override
    public void runTask(int id) {
        // Only this view's own task starts loading from the first page.
        if (id == requestType) {
            loadPage(0);
        }
    }

    /**
     * The id is set first because both the header reload and loadPage read it.
     */
    public void setTutorialIdAndReload(String tutorialId) {
        setTutorialId(tutorialId);
        headerView.reload(tutorialId);
        reload();
    }

    public void reload() {
        // A new PageCounter restarts paging before loadPage(0) runs.
        paging = new PageCounter();
        runTask(this.requestType);
    }

    /**
     * Called after each successful load; unlike showCommentsOrIncompleteInfo it never shows the
     * incomplete panel, and it appends nothing when comments are not allowed.
     */
    private void showLoadedComments() {
        if (tutorialInfo == null) {
            return;
        }
        boolean isChecked = canShowComments();
        if (isChecked) {
            // If the header was moved into the incomplete panel, it is removed from there and
            // initList rebuilds the list around it before comments go into the new adapter.
            if (headerLayout != null) {
                headerLayout.removeAllViews();
                initList();
                headerLayout = null;
            }
            // The incomplete panel's root is found by this id; when it is present, the list
            // replaces it.
            if (container.findViewById(com.caibuluo.app.R.id.tutorial_incomplete_info) != null) {
                container.removeAllViews();
                container.addView(refreshView);
            }
            commentAdapter.appendComments(tutorialInfo.getComments());
        }
    }

    private void showCommentsOrIncompleteInfo() {
        // With no course info yet, nothing is shown or swapped, but lastTutorialId is still
        // updated below.
        if(userInfo!=null) {
            boolean isChecked = canShowComments();
            if (isChecked) {
                // Same header restore as in showLoadedComments; it comes before the container swap
                // so that refreshView already refers to the rebuilt list.
                if (headerLayout != null) {
                    headerLayout.removeAllViews();
                    initList();
                    headerLayout = null;
                }
                if (container.findViewById(com.caibuluo.app.R.id.tutorial_incomplete_info) != null) {
                    container.removeAllViews();
                    container.addView(refreshView);
                }
                if (tutorialInfo != null) {
                    commentAdapter.appendComments(tutorialInfo.getComments());
                }
                // Scrolls back to the top only when a different tutorial was shown last time; on
                // the first call lastTutorialId is null and the position is left alone.
                if (lastTutorialId != null && !lastTutorialId.equals(tutorialId)) {
                    refreshView.getRefreshableView().setSelection(0);
                }
            } else {
                if(incompleteInfoView==null) {
                    incompleteInfoView = new IncompleteInfoView(getContext());
                    incompleteInfoView.setClickListener(getClickListener());
                    incompleteInfoView.inflateRootView(null);
                    incompleteInfoView.onAttach();
                }

                // Swaps in the panel only if it is not already on screen, so repeated calls keep
                // the existing panel.
                if(container.findViewById(com.caibuluo.app.R.id.tutorial_incomplete_info) == null) {
                    container.removeAllViews();
                    container.addView(incompleteInfoView.getRootView());
                }
                incompleteInfoView.setInfo(userInfo);
                headerLayout= incompleteInfoView.getIncompleteContainer();
                // The header is detached from the list, given LinearLayout params and added to the
                // panel's container; listView is then set to null so later calls skip this move,
                // and headerLayout records where the header went.
                if(listView!=null) {
                    View v = headerView.getRootView();
                    listView.removeAllViews();
                    listView.removeHeaderView(v);
                    listView.setAdapter(null);
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    headerLayout.addView(v);
                    listView = null;
                }
            }
        }
        // Recorded whether or not userInfo was set.
        lastTutorialId = tutorialId;
    }

    private void completeRefreshLater() {
        // Runs 1000 ms later; the runnable reads the refreshView field when it runs, so it
        // completes whichever refresh view is current by then.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.onRefreshComplete();

            }
        }, REFRESH_DELAY);
    }

    /**
     * count is given to the paging counter as the number already loaded: runTask passes 0 and a
     * pull-up passes the visible comment count.
     */
    private void loadPage(int count) {
        paging.setLoadedCount(count);
        ArticleManager.getInstance().requestComments(268566541, tutorialId, "", paging, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(logTag, "onSuccess: " + response.result.toString());
                // Runs before parsing, so the refresh indicator stops even when parsing throws.
                completeRefreshLater();
                try {
                    tutorialInfo = ArticleManager.getInstance().parseArticleComments(response.result.toString());
                    showLoadedComments();
                    if(itemClickListener!=null)  {
                        // Receives this response's comments together with the total count it
                        // reports.
                        itemClickListener.showCommentCount(tutorialInfo.getComments(), tutorialInfo.getTotalCount());
                    }
                    // Scrolls only after the comments are in the adapter, so there is content
                    // below the header to move to.
                    if(needsRefresh) {
                        needsRefresh = false;
                        autoScroll();
                    }
                } catch (MoerException e) {
                    // Only MoerException is caught here, and it is cast to ExceptionCallback for
                    // the handler.
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(logTag, "onFailure: " + msg, error);
                // A failure only logs and stops the refresh indicator; the list keeps the comments
                // it has.
                completeRefreshLater();
            }
        });
    }

    /**
     * Scrolls by the header's height. Every 0.5s it checks again, and while the last visible
     * position is still 1 it scrolls again, repeating until the list has moved past that row
     * or cannot scroll any further.
     */
    public void autoScroll() {
        // The scroll lasts 1000 ms, so the check 500 ms later may run while this scroll is still
        // moving.
        refreshView.getRefreshableView().smoothScrollBy(headerView.getRootView().getHeight(), 1000);
        // 0.5s 后再检测一次并滚动
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {

                StickyListHeadersListView list = refreshView.getRefreshableView();
                if (list.getLastVisiblePosition() == 1 && list.canScrollVertically(1)) {
                    autoScroll();
                }
            }
        }, 500);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        ArticleStatistics.getInstance().stop();
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        ArticleStatistics.getInstance().start();
    }

    /**
     * 课程id
     */
    public String getTutorialId() {
        return tutorialId;
    }

    public void setTutorialId(String tutorialId) {
        this.tutorialId = tutorialId;
    }

    /**
     * Returns the course info given to setUserInfo, not the parsed comment response held in
     * tutorialInfo.
     */
    public TutorialCourseInfo getTutorialInfo() {
        return this.userInfo;
    }

    @Override
    public void setUserInfo(TutorialCourseInfo tutorialCourseInfo) {
        this.userInfo = tutorialCourseInfo;
        // The display is updated before userListener hears of the change.
        showCommentsOrIncompleteInfo();
        if(userListener!=null) {
            userListener.setUserInfo(tutorialCourseInfo);
        }
    }

    /**
     * 设置列表点击接口
     */
    public void setItemClickListener(CommentClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUserListener(TutorialInfoListener userListener) {
        this.userListener = userListener;
    }

    /**
     * The passed comment is not stored; the redraw shows whatever state the objects already in the
     * adapter hold.
     */
    public void onCommentChanged(ArticleComment comment) {
        if(commentAdapter!=null && comment!=null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据用户信息判断是否展示评论列表
     */
    private boolean canShowComments() {
        // Example: an inaccessible course that has a detail and type "1" shows comments only if
        // purchased, and with any other type this returns false; accessible courses and courses
        // with no detail return true.
        if (userInfo != null) {
            if (userInfo.isAccessible() || userInfo.getDetail() == null) {
                return true;
            } else if ("1".equals(userInfo.getType())) {
                return userInfo.isPurchased();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the title from the header view.
     */
    public String getInfoTitle() {
        return headerView.getTitleText();
    }

    /**
     * Shows the loaded comments or, when there are none, a single empty-state row; all rows share
     * one sticky section title.
     */
    class CommentAdapter extends BaseAdapter implements StickyHeaderAdapter {
        private final int TYPE_COMMENT = 1;
        private final int TYPE_COMMENT_ALT = 1;
        private final int TYPE_HEADER = 0;

        /**
         * Running list of comments across the loaded pages.
         */
        private ArrayList<ArticleComment> comments = new ArrayList<ArticleComment>();

        private LayoutInflater inflater;

        /**
         * Set in getCount: TYPE_HEADER when there are no comments, TYPE_COMMENT otherwise; it
         * describes the whole list, not one row.
         */
        private int itemState;

        public CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * 添加新的评论
         *
         * @param comments 新加载的评论
         */
        private void appendComments(ArrayList<ArticleComment> comments) {
            if (comments != null) {
                // A null list changes nothing; otherwise new results replace the list when the
                // paging counter reports page 1 and are appended for later pages.
                if (paging.getPage() == 1) {
                    this.comments.clear();
                }
                this.comments.addAll(comments);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getViewTypeCount() {
            // TYPE_COMMENT_ALT is 1, so this reports two view types, matching TYPE_HEADER 0 and
            // TYPE_COMMENT 1.
            return 1 + TYPE_COMMENT_ALT;
        }

        @Override
        public int getItemViewType(int position) {
            // getCount is called for its side effect of refreshing itemState, so the type follows
            // the current comment list; position itself is not used.
            getCount();
            int type = 0;
            switch (itemState) {
                case 0:
                    type = TYPE_HEADER;
                    break;
                case 1:
                    type = TYPE_COMMENT;
                    break;
            }
            return type;
        }

        public ArticleComment getComment(int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_COMMENT:
                    // Relies on callers passing a position below getCount.
                    return comments.get(position);
                case TYPE_HEADER:
                    return null;
            }
            return null;
        }

        @Override
        public int getCount() {
            int count = 0;
            // Example: with no comments the count is 1, for the placeholder row; with 5 comments
            // it is 5.
            if (comments.size() < 1) {
                itemState = TYPE_HEADER;
                count = 1;
            } else {
                itemState = TYPE_COMMENT;
                count = comments.size();
            }
            return count;
        }

        public int getVisibleCount() {
            int count = getCount();
            switch (itemState) {
                // The TYPE_HEADER case sets 0 and falls through to break, so the placeholder row
                // never counts as a loaded comment.
                case TYPE_HEADER:
                    count = 0;
                case TYPE_COMMENT:
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getComment(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View child = null;
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_COMMENT:
                    CommentViewHolder2 holder;
                    // A new row inflates the item layout and keeps its views in a holder stored as
                    // the tag; recycled rows reuse that holder.
                    if (convertView == null) {
                        convertView = inflater.inflate(com.caibuluo.app.R.layout.tutorial_comment_item, null);
                        holder = new CommentViewHolder2();
                        holder.authorTagView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.author_tag);
                        holder.nameView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.observer);
                        holder.timeView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                        holder.contentView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.tutorial_comment_content);
                        holder.collectCountView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.collect_count);
                        holder.collectIcon = (ImageView)convertView.findViewById(com.caibuluo.app.R.id.collect_icon);
                        holder.collectArea = convertView.findViewById(com.caibuluo.app.R.id.collect_area);
                        convertView.setTag(holder);
                    } else {
                        holder = (CommentViewHolder2) convertView.getTag();
                    }
                    final ArticleComment comment = getComment(position);
                    // Clearing first matters for recycled rows, so a reply prefix from an earlier
                    // comment does not stay in front of this content.
                    holder.contentView.setText("");
                    if(!comment.getReplyName().isEmpty()) {
                        setReplyText(holder.contentView, comment);
                    }
                    // The author tag shows when the comment's user id equals the course author id;
                    // without course info it stays hidden.
                    if(userInfo!=null) {
                        holder.authorTagView.setVisibility(userInfo.getAuthorId().equals(comment.getUserId()) ? View.VISIBLE : View.GONE);
                    } else {
                        holder.authorTagView.setVisibility(View.GONE);
                    }
                    holder.contentView.append(comment.getContent());
                    holder.timeView.setText(comment.getTime());
                    holder.nameView.setText(comment.getUserName());
                    // The comment is stored on the collect area's tag so that the shared click
                    // listener can tell which comment was tapped.
                    holder.collectArea.setTag(comment);
                    holder.collectArea.setOnClickListener(getClickListener());
                    holder.collectCountView.setText(comment.getCollectCount());
                    // Collected comments use color2 and others color18, and the icon's selected
                    // state follows the same flag.
                    holder.collectCountView.setTextColor(getContext().getResources().getColor(comment.isCollected() ? com.jalrevo.lib.R.color.color2 : com.jalrevo.pay.R.color.color18));
                    holder.collectIcon.setSelected(comment.isCollected());
                    child = convertView;
                    break;
                case TYPE_HEADER:
                    // The empty-state view is created again on each call instead of reusing
                    // convertView.
                    child = EmptyViewFactory.createEmptyViewForType(getContext(), 268828676);
                    break;
                default:
                    convertView = inflater.inflate(com.caibuluo.app.R.layout.tutorial_info_empty_invisible, null);
                    child = convertView;
                    break;
            }
            return child;
        }

        private void setReplyText(TextView nickTextView, ArticleComment currentComment) {
            // The span covers the whole reply name; tapping it opens UserDetailActivity with the
            // reply user's id under "theId".
            SpannableString msp = new SpannableString(currentComment.getReplyName());
            msp.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(DimenUtils.COLOR_LINK);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getContext(), UserDetailActivity.class);
                    intent.putExtra("theId", currentComment.getReplyUserId());
                    getContext().startActivity(intent);
                }
            }, 0, currentComment.getReplyName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The text reads 回复, then the linked name, then a colon; the caller appends the
            // comment content after it.
            nickTextView.setText("回复");
            nickTextView.append(msp);
            nickTextView.append(":");
            // LinkMovementMethod makes the span clickable but also makes the TextView focusable,
            // so setting focusable to false afterwards lets the list row keep receiving item
            // clicks.
            nickTextView.setMovementMethod(LinkMovementMethod.getInstance());
            nickTextView.setFocusable(false);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Inflates a new title view on every call and ignores convertView.
            convertView =  inflater.inflate(com.caibuluo.app.R.layout.tutorial_comment_title, null);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Every row returns the same header id, so the list shows one sticky comment title
            // above all rows.
            return 0;
        }

        @Override
        public View getFooterView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        class CommentViewHolder2 {
            TextView contentView;
            TextView timeView;
            TextView  nameView;
            TextView  authorTagView;
            View collectArea;
            TextView collectCountView;
            ImageView collectIcon;
        }
    }

    /**
     * The next successful load reads and clears this flag, then calls autoScroll once.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

}
