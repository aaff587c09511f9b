/*
 * Shows one commentary in detail. parseIntent requires a non-empty "commentaryId" extra, and
 * initContent reads that id, so parseIntent must run first. initContent builds a
 * CommentaryDetailFragment for the id and adds its view to the content frame, and loadData fetches
 * the commentary and hands the parsed object to it. onClick handles the comment area and passes
 * every other id to onCommonClick. Most actions first check through isCommentaryReady that the
 * loaded commentary matches the requested id, and several also require login.
 */
package com.jalrevo.moerfinance.commentary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.commentary.publish.CommentPublishActivity;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 短评详情页
 */
public class CommentaryDetailActivity extends BaseActivity {
    private static final String TAG = "CommentaryDetailActivity";
    /**
     * Receives the loaded commentary and carries out praise, follow, menu, scrolling and comment
     * reloads on the activity's behalf.
     */
    private CommentaryDetailFragment commentaryView;
    private String commentaryId;              // 短评id
    /**
     * Null until loadCommentary succeeds; isCommentaryReady checks it before any action that reads
     * its fields.
     */
    private Commentary commentary;            // 短评
    /**
     * Read from the "to_comment" extra and cleared once used, so the scroll to comments happens at
     * most once.
     */
    private boolean toComment;                // 是否从评论入口进入

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commentary_detail;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setHost(getHost());
        // The activity is cast to StatusListener and becomes the title bar's click listener;
        // onCommonClick handles the left and right title ids.
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.initialize();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(com.jalrevo.pay.R.string.commentary), "", R.drawable.ask_question_answers_share);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void initContent() {
        // The fragment gets the id from parseIntent and no parent view, and its view is then added
        // to the content frame by hand.
        commentaryView = new CommentaryDetailFragment(getContext());
        commentaryView.setHost(getHost());
        commentaryView.setCommentaryId(commentaryId);
        commentaryView.setParentView((ViewGroup) null);
        commentaryView.initialize();
        ((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(commentaryView.getView());
    }

    @Override
    protected boolean parseIntent() {
        commentaryId = getIntent().getStringExtra("commentaryId");
        toComment = getIntent().getBooleanExtra("to_comment", false);
        // Returns true only for a non-empty id; every later step reads commentaryId.
        return !TextUtils.isEmpty(commentaryId);
    }

    @Override
    protected void loadData() {
        loadCommentary();
    }

    /**
     * 获取短评详情
     */
    private void loadCommentary() {
        CommentaryDataManager.getInstance().fetchCommentaryDetail(commentaryId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug("CommentaryDetailActivity", "onSuccess: " + response.result.toString());
                try {
                    // The parsed object is stored before it is handed to the view so that the
                    // click handlers can read it; if parsing throws MoerException, the field keeps
                    // its previous value.
                    commentary = CommentaryDataManager.getInstance().parseCommentaryDetail(response.result.toString());
                    commentaryView.setCommentaryInfo(commentary);
                    if (toComment) {
                        toComment = false;
                        // The scroll runs only after setCommentaryInfo has given the view the
                        // commentary.
                        commentaryView.scrollToComments();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(CommentaryDetailActivity.this.getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A failure is only logged; commentary stays as it was, so while it is null,
                // guarded actions show the common_operation_fast toast.
                Logger.exception("CommentaryDetailActivity", "onFailure: " + message, exception);
            }
        });
    }

    @Override
    protected void handleEvent(int index) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commenting passes three gates in order: a loaded commentary, a login, and then a
            // bound phone, which is checked only for users who are not VIP.
            case R.id.comment_area:
                if (!isCommentaryReady()) {
                    break;
                }
                if (!LoginUtil.checkLogin(getContext())) {
                    break;
                }
                if (!LoginUtil.isVipUser() && !LoginUtil.checkBindPhone(getContext())) {
                    break;
                }
                Intent intent = new Intent(getContext(), CommentPublishActivity.class);
                // The publish screen gets a title formatted with the author's name, and the
                // commentary id as the parent of the new comment; it is started with request code
                // 400.
                intent.putExtra("title", String.format(getString(com.jalrevo.pay.R.string.common_comment_title), commentary.getUserName()));
                intent.putExtra("commentParentId", commentary.getId());
                ((Activity) getContext()).startActivityForResult(intent, 400);
                break;
            default:
                onCommonClick(v);
                break;
        }
    }

    /**
     * Handles the ids that onClick does not take itself, including the title bar's left and right
     * buttons.
     */
    private void onCommonClick(View v) {
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case com.jalrevo.pay.R.id.portrait:
            case com.jalrevo.pay.R.id.name:
                if (!isCommentaryReady()) {
                    break;
                }
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("theId", commentary.getUserId());
                getContext().startActivity(intent);
                break;
            case R.id.praise_area:
                if (!isCommentaryReady()) {
                    break;
                }
                if (!LoginUtil.checkLogin(getContext())) {
                    break;
                }
                commentaryView.sendPraiseRequest();
                break;
            case R.id.share_area:
                if (!isCommentaryReady()) {
                    break;
                }
                // The share title joins the author name, a full-width colon, the content and the
                // slogan string; the link carries commentaryId, which isCommentaryReady has just
                // matched to the loaded commentary.
                new ShareDialogBuilder(this)
                        .setTitle(new StringBuilder(commentary.getUserName()).append("：").append(commentary.getContent()).append(getString(com.jalrevo.pay.R.string.moer_slogan)).toString())
                        .withContent(getString(com.jalrevo.pay.R.string.commentary_share_description))
                        .setUrl("https://www.share.example/dp/showDpDetails.htm?briefId=" + commentaryId)
                        .show();
                break;
            case R.id.add_concern:
                if (!isCommentaryReady()) {
                    break;
                }
                if (!LoginUtil.checkLogin(getContext())) {
                    break;
                }
                commentaryView.toggleFollow();
                break;
            case com.jalrevo.pay.R.id.right:
                if (!isCommentaryReady()) {
                    break;
                }
                if (!LoginUtil.checkLogin(getContext())) {
                    break;
                }
                commentaryView.showCommentaryMenu();
                break;
            case R.id.comment_count_area:
                // This is the only action here without a readiness check.
                commentaryView.scrollToComments();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (commentaryView != null) {
            commentaryView.reloadComments();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is treated as a newly published comment, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            commentaryView.reloadComments();
            commentaryView.getBottomBar().changeCommentCount(true);
        }
    }

    private boolean isCommentaryReady() {
        // The loaded commentary's id must equal the requested id, so a detail that came back for
        // another id does not unlock actions; commentaryId is non-empty after parseIntent.
        if (commentary != null && commentaryId.equals(commentary.getId()))
            return true;
        else
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the COMMENTARY_DETAIL event on each creation of the activity.
        EventTracker.onEvent(getContext(), EventIds.COMMENTARY_DETAIL);
    }
}
