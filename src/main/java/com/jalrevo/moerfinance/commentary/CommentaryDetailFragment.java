/*
 * Builds the commentary detail screen: a header view for the commentary, a pull-to-refresh sticky
 * list of its comments, and a bottom bar, all added to frames of this view group's layout in
 * onInit. Comments arrive page by page through CommentaryDataManager in runTask; pageLoader,
 * firstPage and the adapter's last cursor decide which page is requested, and the manager's
 * accumulated list is what showComments copies into the adapter. Praise, delete, report and reply
 * actions from the menus and the bottom bar all go through commentActionListener, which wraps each
 * request in a loading indicator. onInit must run before setCommentaryInfo, and the list only
 * fills once both the commentary and a parsed comment page are present.
 */
package com.jalrevo.moerfinance.commentary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.commentary.CommentList;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.commentary.publish.CommentPublishActivity;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 观点详情页面
 */
public class CommentaryDetailFragment extends BaseViewGroup {

    /**
     * Operation codes for operateCommentary: when the request succeeds, OP_PRAISE closes the
     * hosting activity and posts an event, while any other code reloads the comment list.
     */
    public static final String OP_PRAISE = "0";
    public static final String OP_CANCEL = "1";

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    private static final String TAG = "CommentaryDetail";

    private CommentaryHeaderView header;
    private CommentaryBottomBar bottomBar;

    private PullToRefreshStickyListView listView; // 评论列表

    private CommentAdapter adapter;

    /**
     * Result of the last parseComments call. showComments only checks it for null; the adapter is
     * filled from the manager's list, not from this object.
     */
    private CommentList commentList;

    /**
     * Page counter handed to fetchComments. loadMoreComments advances it, reloadComments resets it
     * to 0, and a failed later page steps it back so the next pull-up asks for the same page
     * again.
     */
    private ArticleDraft pageLoader = new PageCounter();

    private String commentaryId;
    private Commentary commentaryInfo;
    /**
     * Set by buildCommentaryMenuItems to 1 (own commentary, delete) or 2 (someone else's, report)
     * and read by the commentary menu's click handler; it stays -1 until that menu has been built
     * once.
     */
    private int menuType = -1;

    /**
     * Passed to parseComments with each response. When false, a failed fetch rolls pageLoader back
     * by one page.
     */
    private boolean firstPage = true;

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;

    /**
     * Posted with a delay by stopRefreshDelayed and handled in handleMessage to end the
     * pull-to-refresh animation.
     */
    private static final int MSG_STOP_REFRESH = 3001;

    /**
     * Shared by the bottom bar (through setListener) and by this class's menus. Every request
     * shows the loading indicator first and dismisses it on each exit path: success, MoerException
     * and network failure.
     */
    private CommentActionListener commentActionListener = new CommentActionListener() {
        @Override
        public void praiseComment(final String commentKey, final String action, final Comment comment) {
            LoadingUtils.show(getContext(), R.string.common_operationed);
            CommentaryDataManager.getInstance().praiseComment(commentKey, action, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.result.toString());
                    try {
                        if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                            // A null comment means the praise was not for a list item, so the
                            // bottom bar's own praise state is toggled instead, and only when a
                            // commentary is loaded.
                            if (comment != null) {
                                // The count is adjusted locally, with no reload. Example: count
                                // "5" with action "1" marks the comment praised and stores "6";
                                // the same count with action "2" clears the mark and stores "4".
                                int praiseCount = Integer.parseInt(comment.getPraiseCount());
                                comment.setPraised("1".equals(action));
                                comment.setPraiseCount(comment.isPraised() ? String.valueOf(++praiseCount) : String.valueOf(--praiseCount));
                                adapter.notifyDataSetChanged();
                            } else {
                                if (commentaryInfo != null) {
                                    bottomBar.togglePraise();
                                }
                            }
                        }
                        // Runs whether or not isResponseSuccess held, so an unsuccessful but
                        // parsed reply still hides the indicator.
                        LoadingUtils.dismiss(getContext());
                    } catch (MoerException e) {
                    	ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        LoadingUtils.dismiss(getContext());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure:" + msg, error);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }

        @Override
        public void operateCommentary(String commentaryId, final String operation) {
            LoadingUtils.show(getContext(), R.string.common_operationed);
            CommentaryDataManager.getInstance().operateCommentary(commentaryId, operation, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.result.toString());
                    try {
                        if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                            // On OP_PRAISE the activity closes before the event is posted; every
                            // other operation, such as deleting one's own comment with OP_CANCEL,
                            // refreshes the list from page 0.
                            if (OP_PRAISE.equals(operation)) {
                                ((Activity)getContext()).finish();
                                EventCenter.getInstance().post(268566544);
                            } else {
                                reloadComments();
                            }
                        }
                        // This runs after any response that parsed without a MoerException,
                        // successful or not, as long as commentary info has been set.
                        if (commentaryInfo != null) {
                            bottomBar.changeCommentCount(false);
                        }
                        LoadingUtils.dismiss(getContext());
                    } catch (MoerException e) {
                    	ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        LoadingUtils.dismiss(getContext());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure:" + msg, error);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }

        @Override
        public void submitReply(String commentaryId, final String targetId,  final String content,final String reportId, final String replyId) {
            LoadingUtils.show(getContext(), R.string.common_operationed);
            // Arguments go in the order submitReport expects: content before targetId, and replyId
            // before reportId. This differs from this method's own parameter order.
            CommentaryDataManager.getInstance().submitReport(commentaryId, content, targetId, replyId,reportId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.result.toString());
                    try {
                        if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                            ToastUtils.showToast(R.string.common_submit_success);
                        }
                        LoadingUtils.dismiss(getContext());
                    } catch (MoerException e) {
                    	ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        LoadingUtils.dismiss(getContext());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure:" + msg, error);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }

        // Selection events are accepted but ignored here.
        @Override
        public void onCommentSelected(Comment comment) {
            // NOP

        }
    };

    public CommentaryDetailFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Header and bottom bar are built with no parent view; their root views are inserted by
        // hand into the list header and the bottom_bar frame below.
        header = new CommentaryHeaderView(getContext());
        header.setClickListener(getClickListener());
        header.setParentView(null);
        header.initialize();

        bottomBar = new CommentaryBottomBar(getContext());
        bottomBar.setClickListener(getClickListener());
        bottomBar.setParentView(null);
        bottomBar.initialize();
        bottomBar.setListener(commentActionListener);
        ((FrameLayout)getRootView().findViewById(com.caibuluo.app.R.id.bottom_bar)).addView(bottomBar.getRootView());

        listView = new PullToRefreshStickyListView(getContext());
        // The header becomes a list header view, so list click positions are offset by the header
        // count. The item click handler below subtracts that count.
        listView.getRefreshableView().addHeaderView(header.getRootView());
        
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listView.getRefreshableView().setBackgroundColor(getContext().getResources().getColor(R.color.WHITE));

        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        // Pulling starts disabled. updatePullMode enables pull-from-end only after the manager
        // holds at least one comment.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new CommentAdapter(getContext());
        listView.setAdapter(adapter);
        ((FrameLayout)getRootView().findViewById(com.jalrevo.lib.R.id.content)).addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a list position to an adapter position. Example: with one header view, list
                // position 3 becomes adapter position 2, which getCommentAt turns into the second
                // comment. Taps on the header itself are ignored.
                int newPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                if (newPosition < 0) {
                    return;
                }
                showCommentMenu(adapter.getCommentAt(newPosition));
            }
        });
        // Only pull-up is used; it loads the next page. Pull-down does nothing.
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				//NOP.
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				loadMoreComments();
				
			}
		});

    }

	/**
	 * Returns a single RequestTask carrying the same id that runTask responds to.
	 */
	@Override
	public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269877249, 0));
        return items;
	}

	@Override
	public void runTask(int taskId) {
        if (taskId == 269877249) {
            // Sends the page counter, the cursor of the last comment in the adapter (empty when it
            // holds none) and the commentary id.
            CommentaryDataManager.getInstance().fetchComments(pageLoader, adapter.getLastCommentId(), commentaryId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess: " + response.result.toString());
                    try {
                        // Parsing, display, pull-mode update and the delayed refresh stop run in
                        // this order, so the pull mode reflects the list just parsed.
                        commentList = CommentaryDataManager.getInstance().parseComments(response.result.toString(), firstPage);
                        showComments();
                        updatePullMode();
                        stopRefreshDelayed();
                    } catch (MoerException e) {
                    	ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        // Only later pages are rolled back; a failed first page leaves the counter
                        // where reloadComments set it.
                        if (!firstPage) {
                            pageLoader.previousPage();
                        }
                        stopRefreshDelayed();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure:" + msg, error);
                    if (!firstPage) {
                        pageLoader.previousPage();
                    }
                    stopRefreshDelayed();
                }
            });
        }
    }

    private void updatePullMode() {
        // The decision uses the manager's whole comment list, not the size of the page just
        // fetched.
        if (CommentaryDataManager.getInstance().getComments().size() > 0) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 弹出评论菜单
     * @param comment
     */
    public void showCommentMenu(final Comment comment) {

        // This local adapter shadows the comment list adapter field for the rest of the method.
        final ActionListAdapter adapter = new ActionListAdapter(getContext(), buildCommentMenuItems(comment));

        final PopupMenuDialog dialog = new PopupMenuDialog((Activity)getContext());
        dialog.setAdapter(adapter);
        dialog.showMenu();
        // The click listener is attached after showMenu, and the dialog is dismissed on every
        // click, even when the login check fails.
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(LoginUtil.checkLogin(getContext())) {
                    // Positions follow the order built by buildCommentMenuItems: 0 praise or
                    // cancel praise, 1 reply, 2 delete (own comment) or report.
                    switch (position) {
                        case 0: {
                            onPraiseClick(comment);
                            break;
                        }
                        case 1: {

                            // Reply opens only for VIP users or when the phone-binding check
                            // passes. The publish screen receives the parent id, the target user
                            // and the comment id, and is started with request code 400.
                            if(LoginUtil.isVipUser()||LoginUtil.checkBindPhone(getContext())){
                                // 回复
                                Intent intent = new Intent(getContext(), CommentPublishActivity.class);
                                intent.putExtra("title", String.format(getStringById(R.string.common_reply_comment_title), comment.getUserName()));
                                intent.putExtra("commentParentId", comment.getParentId());
                                intent.putExtra("commentReplayUserId", comment.getUserId());
                                intent.putExtra("commentReplayUserName", comment.getUserName());
                                intent.putExtra("commentReplayId", comment.getCommentId());
                                ((Activity)getContext()).startActivityForResult(intent, 400);
                            }
                            break;
                        }
                        case 2: {
                            // Deleting one's own comment goes through operateCommentary with
                            // OP_CANCEL, whose success path reloads the list from page 0.
                            if (isCurrentUser(comment.getUserId())) {
                                commentActionListener.operateCommentary(comment.getCommentId(), OP_CANCEL);
                            } else {
                                // 举报
                                showReportDialog("", comment);
                            }
                            break;
                        }
                    }
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * A null comment gives an empty menu. Otherwise there are three labels: the praise label
     * follows the current praised state, and the last label is delete for the user's own comment
     * or report for anyone else's.
     */
    private String[] buildCommentMenuItems(Comment comment) {

        if (comment != null && isCurrentUser(comment.getUserId())) {
            return new String[] {comment.isPraised() ? getStringById(R.string.praise_cancel) : getStringById(R.string.praise),
                    getStringById(R.string.reply), getStringById(R.string.delete)};
        } else if (comment != null) {
            return new String[] {comment.isPraised() ? getStringById(R.string.praise_cancel) : getStringById(R.string.praise),
                    getStringById(R.string.reply), getStringById(R.string.common_report)};
        }

        return new String[0];
    }

    private boolean isCurrentUser(String id) {
        // Compares the logged-in profile id with the given user id.
        return UserManager.getInstance().getUserProfile().getId().equals(id);
    }

    /**
     * Sends action "2" to cancel an existing praise and "1" to add one. The key is built from the
     * comment id with the false flag.
     */
    public void onPraiseClick(Comment comment) {
        try {

            if (comment.isPraised()) {
                commentActionListener.praiseComment(CommentaryUtils.buildCommentaryKey(comment.getCommentId(), false), "2",
                        comment);
            } else {
                commentActionListener.praiseComment(CommentaryUtils.buildCommentaryKey(comment.getCommentId(), false), "1",
                        comment);
            }

        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void showCommentaryMenu() {
    	// Building the items sets menuType before the click handler reads it. The menu always
    	// holds one item, so the clicked position is not checked.
    	final ActionListAdapter adapter = new ActionListAdapter(getContext(), buildCommentaryMenuItems());
    	final PopupMenuDialog dialog = new PopupMenuDialog((Activity) getContext());
        dialog.setAdapter(adapter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showMenu();
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (menuType == 1) {
                    commentActionListener.operateCommentary(commentaryId, OP_PRAISE);
                } else if (menuType == 2) {
                    // 举报
                	showReportDialog(commentaryId, null);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Requires commentaryInfo to be set, since the author id is read from it.
     */
    private String[] buildCommentaryMenuItems() {
    	 // 删除/举报
        if (isCurrentUser(commentaryInfo.getAuthorId())) {
            menuType = 1;
            return new String[] {getStringById(R.string.delete)};
        }
        menuType = 2;
        return new String[] {getStringById(R.string.common_report)};
    }

    public void showReportDialog(final String commentId, final Comment comment) {
        // The last reason is the free-text option; its index is worked out from the list size in
        // the click handler, so any new preset reason must be added before it.
        final ArrayList<String> reasons = new ArrayList<>();
        reasons.add(getStringById(R.string.ask_question_opretion_report_advert));
        reasons.add(getStringById(R.string.ask_question_opretion_report_unfriendly));
        reasons.add(getStringById(R.string.ask_question_opretion_report_illegal));
        reasons.add(getStringById(R.string.ask_question_opretion_report_sensitive));
        reasons.add(getStringById(R.string.ask_question_opretion_report_other));


        final ActionListAdapter adapter = new ActionListAdapter(getContext(), reasons);
        final PopupMenuDialog dialog = new PopupMenuDialog((Activity) getContext());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAdapter(adapter);
        dialog.showMenu();
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The free-text option opens the bottom bar's input instead of submitting: request
                // code 1004 when reporting the commentary and 1003 when reporting a comment.
                if(position == (reasons.size() -1)){
                    if(comment == null) {
                        showCommentInput("", 1004,null);
                    }else{
                        showCommentInput("",1003,comment);
                    }
                }else{
                    // Preset reasons are submitted at once. The reason text goes in as content and
                    // the reported text in the reportId slot; the last argument is "0" for the
                    // commentary and "1" for a comment.
                    if (comment == null) {
                        commentActionListener.submitReply(commentId, commentaryInfo.getAuthorId(), adapter.getItem(position),commentaryInfo.getContent(),"0");
                    } else {
                        commentActionListener.submitReply(comment.getCommentId(), comment.getUserId(), adapter.getItem(position),comment.getContent(),"1");
                    }
                }
                dialog.dismiss();
            }
        });
    }

    public void setCommentaryId(String commentaryId) {
        // Must be set before the comment task runs, since runTask sends this id with every fetch.
        this.commentaryId = commentaryId;
    }

    /**
     * Needs onInit to have run, since it writes into the header and the bottom bar. It also fills
     * the list if a comment page has already been parsed.
     */
    public void setCommentaryInfo(Commentary inCommentInfo) {
        commentaryInfo = inCommentInfo;
        header.setData(commentaryInfo);
        bottomBar.setCommentary(commentaryInfo);
        showComments();
    }

    /**
     * 回复评论或者发评论
     * @param hint 输入框的提示文字
     * @param resID 请求调用码
     * @param comment 评论内容
     */
    public void showCommentInput(String hint, int resID, Comment comment) {
        // Forwards to the bottom bar, which owns the input field; resID is the request code used
        // for the input.
        bottomBar.showInput(hint,resID, comment);
    }
    
    public void sendPraiseRequest() {
        bottomBar.sendPraiseRequest();
    }
    
    public CommentaryBottomBar getBottomBar() {
    	return bottomBar;
    }

    private String getStringById(int id) {
        return getContext().getString(id);
    }

    /**
     * Opens the user profile screen, passing the user id in the "theId" extra.
     */
    private void openUserDetail(String userId) {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        intent.putExtra("theId", userId);
        getContext().startActivity(intent);
    }

    private void showComments() {

        // Both values must be present; whichever of setCommentaryInfo or the fetch finishes second
        // fills the list.
        if (commentaryInfo != null && commentList != null) {
            adapter.setComments(CommentaryDataManager.getInstance().getComments());
            adapter.notifyDataSetChanged();
        }
    }

    private void stopRefreshDelayed() {
        // The one-second delay lets the refresh indicator stay visible briefly before
        // handleMessage completes it.
        getHandler().sendEmptyMessageDelayed(MSG_STOP_REFRESH, 1000);
    }

    /**
     * Adapter position 0 is a reserved slot that is hidden in item mode, and comments sit at
     * positions 1 to n, so getCount is n + 1. With no comments that single slot shows the empty
     * view instead.
     */
    class CommentAdapter extends BaseAdapter implements StickyHeaderAdapter {

        private final int TYPE_ITEM = 1;
        private final int ITEM_OFFSET = 1;
        private final int TYPE_EMPTY = 0;
        private LayoutInflater inflater;

        /**
         * The adapter keeps its own copy of the list; setComments replaces the copy's contents
         * rather than keeping the list it was given.
         */
        private List<Comment> comments = new ArrayList<>();

        public void setComments(List<Comment> inComments) {
            // A null list leaves the current comments and the display unchanged.
            if (inComments != null) {
                comments.clear();
                comments.addAll(inComments);
                notifyDataSetChanged();
            }
        }

        public String getLastCommentId() {
            String lastId;
            if (comments.size() > 0) {
                // Returns the paging cursor of the last comment held, or an empty string when
                // there are none; runTask sends this value to the server.
                lastId = comments.get(comments.size() - 1).getCursor();
            } else {
                lastId = "";
            }
            return lastId;
        }

        public CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Dispatches on the clicked view's id and reads back the tag getView set on it: a user id
         * for the portrait and user name, the Comment for the praise area, and the adapter
         * position for the content.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.portrait:
                    case com.caibuluo.app.R.id.username:
                        openUserDetail((String) v.getTag());
                        break;
                    case com.caibuluo.app.R.id.praise_area: {
                        Comment comment = (Comment) v.getTag();
                        onPraiseClick(comment);
                        break;
                    }
                    case com.caibuluo.app.R.id.comment_content: {
                        // The position tag is resolved through the fragment's adapter field, which
                        // is this same adapter instance.
                        showCommentMenu(adapter.getCommentAt((int)v.getTag()));
                        break;
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return comments.size() + 1;
        }

        public Comment getCommentAt(int position) {
            // Example: position 1 returns the first comment, and position 0, the reserved slot,
            // returns null.
            return position >= 1 ? comments.get(position - 1) : null;
        }

        @Override
        public Object getItem(int position) {
            return getCommentAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // All positions share one type, chosen by the count. With zero comments the only row,
            // position 0, becomes the empty view; otherwise every row is an item row.
            return getCount() == 1? TYPE_EMPTY : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep list recycling from handing an empty view to the item branch or an
            // item row to the empty branch.
            return 2;
        }

        @Override
        public long getHeaderId(int position) {
            // Every row has header id 0, so one sticky header sits above the whole comment list.
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header is inflated afresh on each call, ignoring convertView. The count falls
            // back to 0 when no commentary or count is available.
            View view = inflater.inflate(com.caibuluo.app.R.layout.ask_answer_comment_header, null);
            view.findViewById(com.caibuluo.app.R.id.divider_big).setVisibility(View.GONE);
            TextView commentCount = (TextView) view.findViewById(com.caibuluo.app.R.id.comment);
            commentCount.setText(String.format(getStringById(R.string.commentary_comment_header),
                    (commentaryInfo != null && !TextUtils.isEmpty(commentaryInfo.getCommentCount())) ? commentaryInfo.getCommentCount() : 0));
            return view;
        }

        @Override
        public View getSubHeaderView(int position, View convertView, ViewGroup parent) {
            // No sub-headers are used.
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (getItemViewType(position) == TYPE_ITEM) {
                if (convertView == null) {
                    convertView = inflater.inflate(com.caibuluo.app.R.layout.answer_comment_item, null);
                    CommentViewHolder2 newHolder = new CommentViewHolder2();
                    newHolder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
                    newHolder.usernameView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.username);
                    newHolder.authorTagView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.author_tag);
                    newHolder.timeView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                    newHolder.praiseCountView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.praise_count);
                    newHolder.contentView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.comment_content);
                    newHolder.praiseIconView = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.praise_icon);
                    newHolder.praiseAreaView = convertView.findViewById(com.caibuluo.app.R.id.praise_area);
                    convertView.setTag(newHolder);
                }

                final CommentViewHolder2 holder = (CommentViewHolder2) convertView.getTag();
                // In item mode, position 0 still gets a full row with a holder but is hidden.
                // Recycled rows are made visible again for real comments.
                if (position == 0) {
                    convertView.setVisibility(View.GONE);
                    return convertView;
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                final Comment comment = getCommentAt(position);
                ImageLoadUtils.displayDefault(comment.getPortraitUrl(), holder.portraitView);
                holder.usernameView.setText(comment.getUserName());
                holder.authorTagView.setVisibility(
                        (commentaryInfo != null && commentaryInfo.getAuthorId().equals(comment.getUserId())) ? View.VISIBLE : View.GONE);
                holder.timeView.setText(comment.getTime());
                holder.praiseCountView.setText(comment.getPraiseCount());
                holder.praiseCountView.setTextColor(getContext().getResources().getColor(
                        comment.isPraised() ? com.jalrevo.lib.R.color.color2 : R.color.color18));
                holder.praiseIconView.setSelected(comment.isPraised());

                bindCommentContent(holder, comment);

                holder.portraitView.setTag(comment.getUserId());
                holder.usernameView.setTag(comment.getUserId());
                holder.praiseAreaView.setTag(comment);
                // The content view carries its position rather than the Comment; the click
                // listener uses it to find the comment and open its menu.
                holder.contentView.setTag(position);
                holder.praiseAreaView.setOnClickListener(itemClickListener);
                holder.portraitView.setOnClickListener(itemClickListener);
                holder.usernameView.setOnClickListener(itemClickListener);

                holder.contentView.setOnClickListener(itemClickListener);

            } else if (getItemViewType(position) == TYPE_EMPTY) {
                if (convertView == null) {
                    // The empty view is created once and then reused through convertView.
                    convertView = EmptyViewFactory.createEmptyViewForType(getContext(),
                            268828676);
                }
            }
            return convertView;
        }

        private void bindCommentContent(CommentViewHolder2 holder, final Comment comment) {
            // A comment without a reply target shows its plain content, which CommentaryUtils then
            // renders again with the attachments when there are any.
            if (TextUtils.isEmpty(comment.getReplyUserName())) {
                holder.contentView.setText(comment.getContent());
                if (comment.getAttachments() != null) {
                    CommentaryUtils.renderCommentary(holder.contentView, comment.getContent(), comment.getAttachments(), getContext());
                }
            } else {
                // Reply text is the target user's name followed directly by the content, since the
                // appended separator is empty. indexOf therefore finds the name at 0. Example: a
                // name of length 3 gives a span over characters 0 to 3.
                StringBuilder builder = new StringBuilder("");
                builder.append(comment.getReplyUserName());
                builder.append("");
                builder.append(comment.getContent());
                int replayUserNameStartPos = builder.indexOf(comment.getReplyUserName());

                SpannableStringBuilder spannable = new SpannableStringBuilder(builder);
                // The span draws the name in the highlight color without an underline, and a tap
                // opens the replied-to user's profile.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(DimenUtils.HIGHLIGHT_COLOR);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        openUserDetail(comment.getReplyUserId());
                    }
                };
                spannable.setSpan(span, replayUserNameStartPos, replayUserNameStartPos + comment.getReplyUserName().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // With attachments, CommentaryUtils renders the spannable text; without them,
                // LinkMovementMethod is set so the name span can receive taps.
                if (comment.getAttachments() != null) {
                    CommentaryUtils.renderCommentarySpans(holder.contentView, spannable, comment.getAttachments(), getContext());
                } else {
                    holder.contentView.setText(spannable, TextView.BufferType.SPANNABLE);
                    holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

        }

        class CommentViewHolder2 {
            ImageView portraitView;
            TextView usernameView;
            TextView authorTagView;
            TextView timeView;
            TextView praiseCountView;
            TextView contentView;
            ImageView praiseIconView;
            View praiseAreaView;
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base class; onInit looks up its content and bottom_bar frames.
        return com.caibuluo.app.R.layout.commentary_detail_content;
    }

    @Override
    public void onBackPressed() {
        // Only scrolls the list to its top when it has child views; nothing else happens on back
        // here.
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    public void scrollToComments() {
        // Position 2 is the first comment when there is one header view: 0 is the header and 1 is
        // the hidden reserved slot. A count above 2 means at least one comment row exists.
        if (listView.getRefreshableView().getCount() > 2) {
            listView.getRefreshableView().setSelection(2);
        }
    }

    /**
     * Actions that the bottom bar and this class's menus send back through commentActionListener.
     */
    interface CommentActionListener {
        public void praiseComment(String commentKey, String action, Comment comment);
        public void operateCommentary(String id, String action);
        public void submitReply(String id, String targetId, String content,String reportId, String replyId);
        public void onCommentSelected(Comment comment);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_STOP_REFRESH is acted on, but every message is reported as handled.
        switch (msg.what) {
            case MSG_STOP_REFRESH:
                listView.onRefreshComplete();
                break;
        }
        return true;
    }

    public void reloadComments() {
        // Resets to page 0 and marks the next fetch as a first page before requesting it.
        pageLoader.setPage(0);
        firstPage = true;
        runTask(269877249);
    }

    private void loadMoreComments() {
        // Advances the page first; a failed fetch then rolls it back because firstPage is false.
        pageLoader.nextPage();
        firstPage = false;
        runTask(269877249);
    }

    public void toggleFollow() {
        // Forwards the follow toggle to the header view.
        header.toggleFollow();
    }
}
