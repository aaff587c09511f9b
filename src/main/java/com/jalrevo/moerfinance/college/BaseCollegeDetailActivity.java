/*
 * Base screen for article and course detail pages that owns the comment input footer and the share
 * sheet. initComponents creates a CommentFooter bound to this activity. onClick then sends comment
 * taps through login and phone checks into that footer, back taps to finish, and share taps to
 * share. Subclasses supply the article source, the share URL prefix and the share subject. They
 * receive onCommentFinished after a logged-in comment tap and onCommentSubmitted once
 * CommentFooter's publish request passes validation. The article field must be set before
 * commenting or sharing; while it is null, both paths show a toast instead.
 */
package com.jalrevo.moerfinance.college;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.college.ArticleInfo;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.socialshare.ShareDialog;

public abstract class BaseCollegeDetailActivity extends BaseActivity {
    /**
     * Current article; the comment and share actions read it and fall back to a toast when it is
     * null.
     */
    public ArticleInfo article;
    public CommentFooter commentFooter;

    public ArticleInfo getArticle() {
        return this.article;
    }

    public CommentFooter getCommentFooter() {
        return commentFooter;
    }

    @Override
    protected void initComponents() {
        // Created here so the comment and share click paths find a footer; it inflates its own
        // layout and builds its dialog from this activity.
        commentFooter = new CommentFooter( this);
        initAnimHelper();
    }

    /** Sets up the helper that animates the page's views; subclasses that animate override it. */
    protected void initAnimHelper() {
    }

    /** The view shown above the page content, or null for none. */
    protected View createHeaderView() {
        return null;
    }

    /** Called when the page's pager changes state. */
    protected void onPagerStateChanged(int state) {
    }

    /** The extra action of the share sheet, or null for none. */
    public View.OnClickListener getExtraActionListener() {
        return null;
    }

    @Override
    protected void handleEvent(int id) {

    }

    @Override
    protected void refreshViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    public abstract void onCommentFinished();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_area:
            case R.id.write_your_comment:
                if (LoginUtil.checkLogin(getContext())) {
                    // && binds tighter than ||, so a VIP user passes on that alone, while anyone
                    // else needs a bound phone and a non-null footer.
                    if (LoginUtil.isVipUser() || LoginUtil.checkBindPhone(getContext()) && commentFooter != null) {
                        if (article == null) {
                            Toast.makeText(getContext(), com.jalrevo.pay.R.string.article_share_no_article, Toast.LENGTH_SHORT).show();
                        } else {
                            // A top-level article comment: parentId and replyName carry the
                            // literal text "null" rather than a null reference, and MODE_COMMENT
                            // makes the footer send it with no reply id.
                            ArticleComment comment = new ArticleComment();
                            comment.setType("1");
                            comment.setFlag("0");
                            comment.setParentId("null");
                            comment.setReplyName("null");
                            comment.setSource(getArticleSource());
                            commentFooter.setComment(comment);
                            commentFooter.getViews().getInputArea().setHint(com.jalrevo.pay.R.string.common_comment_input_default);
                            commentFooter.setMode(CommentFooter.MODE_COMMENT);
                            commentFooter.show();
                        }
                    }
                    // Runs for every logged-in tap, whether or not the footer was opened.
                    onCommentFinished();
                }
                break;
            case R.id.back:
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case R.id.share_area:
            case R.id.share:
                share(false);
                break;
        }
    }

    public abstract String getArticleSource();

    public void share(boolean needSetArticleAuthor) {
        if (null != article) {
            Bitmap miniThumb = null;
            if (!StringUtils.isEmpty(article.getMiniProgramPath()) && StringUtils.isEmpty(article.getThumbUrl())) {
                //mini上没有配置封面时采用截屏作为封面
                miniThumb = ImageUtils.captureScreenshot(this);
            }

            // The share link is the subclass prefix followed by getArticleTitle, which returns the
            // article's content id.
            ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(this)
                    .setTitle(article.getTitle())
                    .setMiniProgramUserName(article.getMiniProgramUserName())
                    .setContent(article.getContent())
                    .setLink(getShareUrlPrefix() + getArticleTitle())
                    .setExtraActionListener(getExtraActionListener())
                    .setSourceType(getShareFlags(needSetArticleAuthor))
                    .setArticleInfo(article)
                    .setMiniThumb(miniThumb)
                    .setMiniProgramPath(article.getMiniProgramPath())
                    .setThumbImageUrl(article.getThumbUrl());
            // Share type and content id are attached only for a logged-in user.
            if (LoginUtil.isLogin()) {
                builder.setShareType(getShareSubject())
                       .setContentId(article.getContentId());
            }
            builder.show();

        } else {
            Toast.makeText(this, com.jalrevo.pay.R.string.article_share_no_article, Toast.LENGTH_SHORT).show();
        }
    }

    private int getShareFlags(boolean needSetArticleAuthor) {
        // Picks one of three source-type values for the share sheet: 4096 by default, 36864 when
        // the caller asks for the author setting, and 102400 when onLoggedIn also confirms that
        // the viewer wrote the article.
        int flags = 4096;
        if (needSetArticleAuthor) {
            flags = 36864;
            //是自己发布的文章时使用作者的分享标志
            if (onLoggedIn()) {
                flags = 102400;
            }
        }
        return flags;
    }

    public abstract String getShareUrlPrefix();

    public abstract String getShareSubject();

    public String getArticleTitle() {
        return article.getContentId();
    }

    /**
     * True only when the user is logged in, is a VIP, and the article's author id equals the id in
     * the user profile.
     */
    private boolean onLoggedIn() {
        boolean result = false;
        if (UserManager.getInstance().isUserLoggedIn()
                && LoginUtil.isVipUser()
                && article != null
                && article.getAuthorId().equals(UserManager.getInstance().getUserProfile().getId())) {
            result = true;
        }
        return result;
    }

    /**
     * Called by CommentFooter after a publish response passes validateResponse.
     */
    public abstract void onCommentSubmitted();
}
