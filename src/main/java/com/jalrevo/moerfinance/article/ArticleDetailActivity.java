/*
 * Shows one article, chosen by the "article_id" intent extra, and lets the reader praise, collect,
 * share, comment on, report or buy it. loadArticle sends the detail request, and
 * handleArticleResponse parses the reply into the ArticleManager cache. It then reads the
 * ArticleData back and binds it to the top bar, the content view group and the bottom toolbar.
 * That first load also fetches related goods, a share screenshot and research products, while
 * onRefresh takes a lighter path through onArticleRefreshed. The shared article field stays null
 * until a reply has been parsed, so most handlers check it before use. The login, praise,
 * orientation and EventBus registrations made during setup are undone in onDestroy.
 */
package com.jalrevo.moerfinance.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.api.callback.ArticleChangeListener;
import com.jalrevo.moerfinance.core.callback.ConcernCallback;
import com.jalrevo.moerfinance.api.callback.ContentRefreshListener;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;
import com.jalrevo.moerfinance.article.event.ArticleEvent;
import com.jalrevo.moerfinance.article.holder.BuyArticleHelper;
import com.jalrevo.moerfinance.article.holder.CommentFooter;
import com.jalrevo.moerfinance.article.relate.ArticleOperationActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.ArticleOptionDialog;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.article.PraiseManager;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.core.order.parser.RecommendedGoodsParser;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.OrientationManager;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.BottomToolBar;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.research.intradayplayer.data.event.IntradayUpdateEvent;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own login, article-change, refresh and concern listener, so server-side
 * changes reach the views through the callbacks below rather than through polling.
 */
public class ArticleDetailActivity extends StackActivity implements LoginAgency.LoginListener, ArticleChangeListener,
        ContentRefreshListener, ConcernCallback {
    public static final int REQUEST_ARTICLE_DEFAULT = 100;
    /**
     * Both options in articleOptionListener use this code, and onActivityResult reloads the
     * article whenever it comes back, whatever the result code.
     */
    public static final int REQUEST_ARTICLE_CHANGE = 103;
    private static final String TAG = "ArticleDetailActivity";
    /**
     * Option key for handleOptionSelected. It must not clash with "0" and "1", which select the
     * open-comment and close-comment handlers.
     */
    private static final String REPORT_ARTICLE_TYPE = "report_article";
    /**
     * Stays null until a parsed reply leaves a cache entry for articleId. Each load or refresh
     * replaces it with the newly cached object.
     */
    private ArticleData article;
    /**
     * Read from the "to_comment" extra. refreshRelated uses it once to scroll to the comments and
     * then clears it. While it is true, loadRelatedArticles leaves the loading view up.
     */
    private boolean toComment;
    private BottomToolBar bottomToolBar;
    /**
     * Mirrors collectStatus "Y" after each bind. toggleCollect flips it only when the server call
     * succeeds, so it can lag a tap that failed.
     */
    private boolean collected;
    private ArticleOptionDialog articleOptionDialog;
    private FrameLayout buttonContainer;
    private PopupMenuDialog optionsDialog;
    private ArticleTopBar titleBar;
    /**
     * Once this holds at least one item, later loads reuse it instead of requesting related goods
     * again.
     */
    private ArrayList<RecommendedGoods> recommendedArticles;
    /**
     * Rebuilt each time showReportDialog runs. Its order must match the dialog rows, because
     * reportItemClickListener looks up the message by position.
     */
    private ArrayList<String> reportOptions;
    private String articleId;
    private CommentFooter commentInputView;
    private ArticleDetailViewGroup contentView;
    private View loadingView;
    private ExposureTracker exposureTracker;
    /**
     * Bottom-bar buttons found in initBottomBar. updateActionButtons keeps the buy and comment
     * buttons mutually exclusive and shows the gift layout only for a collected article.
     */
    class ActionViews {
        View commentButton;
        View buyButton;
        RelativeLayout giftLayout;
        TextView freeReadView;
        TextView purchaseView;
    }
    private final ActionViews actionViews = new ActionViews();
    private Drawable loadingDrawable;
    /**
     * The clicked row index selects the matching string in reportOptions, and that text becomes
     * the report message sent to the server.
     */
    private final AdapterView.OnItemClickListener reportItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            optionsDialog.dismiss();
            reportArticle(reportOptions.get(position));
        }
    };
    private ArrayList<String> commentOptions;
    /**
     * Stays null until the delayed screenshot in loadShareBitmap has run. share passes whatever
     * value it holds at the moment the dialog opens.
     */
    private Bitmap shareBitmap = null;
    /**
     * Both options start a screen for result with REQUEST_ARTICLE_CHANGE, so the page reloads the
     * article when that screen returns.
     */
    private ArticleOptionDialog.OptionListener articleOptionListener = new ArticleOptionDialog.OptionListener() {
        @Override
        public void onEdit() {
            Intent intent = new Intent(getContext(), ArticleEditActivity.class);
            intent.putExtra("article_id", articleId);
            startActivityForResult(intent, ArticleDetailActivity.REQUEST_ARTICLE_CHANGE);
        }

        @Override
        public void onUpdate() {
            Intent intent = new Intent(getContext(), ArticleOperationActivity.class);
            // Passes operation type 1 when the content view reports locked stocks and 2 otherwise.
            intent.putExtra("operationType", contentView.hasLockedStocks() ? 1 : 2);
            intent.putExtra("article_id", articleId);
            startActivityForResult(intent, ArticleDetailActivity.REQUEST_ARTICLE_CHANGE);
        }
    };

    public void scrollToComments(){
        contentView.scrollToComments();
    }

    /**
     * Handles the bottom-bar buttons registered with this listener. By id it also handles the
     * top-bar, share-dialog and social extra actions, whose views receive getClickListener().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_extra_action:
                // The same button opens chat when the extra action is visible. Otherwise it opens
                // the article option dialog.
                if (titleBar.isRightExtraVisible()){
                    if (LoginUtil.checkLogin(getContext())){
                        ChatHelper.openChat(getContext(), "100115326");
                    }
                }else {
                    articleOptionDialog.show();
                }

                break;
            case com.jalrevo.lib.R.id.social_extra_action_open_comment:
                showCommentPermissionOptions(true);
                break;
            case com.jalrevo.lib.R.id.social_extra_action_close_comment:
                showCommentPermissionOptions(false);
                break;
            case com.jalrevo.lib.R.id.social_extra_action_report:
                showReportDialog();
                break;
            case com.jalrevo.pay.R.id.right:
                share(true);
                break;
            // The write-comment gates run in order: login, then canWriteComment, then VIP status
            // or a bound phone, then isCommentOpen. For example, state "2" with closeComment "1"
            // passes canWriteComment but fails isCommentOpen, so the author-forbid toast appears.
            case R.id.write_your_comment:
                if (LoginUtil.checkLogin(getContext())) {
                    if (!canWriteComment()) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.forbid_comment);
                    } else if(LoginUtil.isVipUser()||(LoginUtil.checkBindPhone(getContext())&&commentInputView!=null)){
                        if (isCommentOpen()) {
                            // Builds a new top-level article comment: type "1" and visible "0".
                            // The parent and reply-user ids are the literal string "null", not
                            // Java null.
                            ArticleComment articleComment = new ArticleComment();
                            articleComment.setCommentType("1");
                            articleComment.setVisible("0");
                            articleComment.setParentId("null");
                            articleComment.setReplyUserId("null");
                            commentInputView.setComment(articleComment);
                            commentInputView.getViews().getInput().setHint("说点什么吧~");
                            commentInputView.setMode(CommentFooter.MODE_ARTICLE);
                            commentInputView.show();
                        } else {
                            ToastUtils.showToast(com.jalrevo.pay.R.string.author_forbid_comment);
                        }
                    }
                }

                break;
            case R.id.buy_now:
            case R.id.purchase:
                // Both buy buttons, buy_now and purchase, go through one BuyArticleHelper built
                // with the current article.
                BuyArticleHelper helper = new BuyArticleHelper(getContext(), article);
                helper.buy();
                break;
            case R.id.free_read:
                Intent intent = new Intent(getContext(), InvestmentPackageActivity.class);
                startActivity(intent);
                break;
            case com.jalrevo.pay.R.id.left:
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * A closeComment value of "1" marks comments as closed. saveCommentPermission writes this same
     * field, so the two must use the same values.
     */
    private boolean isCommentOpen() {
        return article != null && !"1".equals(article.getCloseComment());
    }

    /**
     * Writing is allowed when the closeComment flag is "0" or the article state is "1" or "2". Any
     * other state, or no article yet, blocks it.
     */
    private boolean canWriteComment() {
        return article != null && ("0".equals(article.getCloseComment()) || "1".equals(article.getArticleState()) ||
                "2".equals(article.getArticleState())
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        // The top bar gets both the activity and the shared click listener. Its root view is then
        // added into the top_bar frame from the layout.
        titleBar = new ArticleTopBar(this, this);
        titleBar.setClickListener(getClickListener());
        titleBar.inflateRootView(null);
        titleBar.setTopBarListener((StatusListener) this);
        titleBar.onAttach();
        FrameLayout frameLayout = (FrameLayout) findViewById(com.jalrevo.pay.R.id.top_bar);
        frameLayout.addView(titleBar.getRootView());

        View view = titleBar.getRootView().findViewById(com.jalrevo.pay.R.id.left);
        // Only the left top-bar button gets the long-press handler, which shows the activity
        // stack.
        view.setOnLongClickListener(longClickListener);
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on the left top-bar button shows the stack of open pages and returns
            // whether it was consumed.
            return showActivityStack();
        }
    };

    @Override
    protected boolean parseIntentArguments() {
        // Returns false when the extra is missing or empty, so no article request is ever built
        // without an id.
        Intent intent = getIntent();
        articleId = intent.getStringExtra("article_id");
        toComment = intent.getBooleanExtra("to_comment", false);
        return !TextUtils.isEmpty(articleId);
    }

    @Override
    protected void initContentLayout() {
        // The login listener lets onLoggedIn reload the article, so the collect and praise flags
        // follow the new user. onDestroy removes it.
        LoginAgency.getInstance().addListener((LoginAgency.LoginListener) this);
        exposureTracker = new ExposureTracker();
        loadingView = findViewById(R.id.loading);
        ImageView loadingGif = (ImageView) loadingView.findViewById(R.id.article_loading_gif);
        loadingDrawable = loadingGif.getDrawable();
        // The loading animation starts here and is stopped in hideLoading. That happens once
        // related goods are handled, or at once during a refresh.
        if (loadingDrawable instanceof AnimationDrawable){
            ((AnimationDrawable) loadingDrawable).start();
        }
        FrameLayout container = (FrameLayout) findViewById(com.jalrevo.core.R.id.container);
        contentView = new ArticleDetailViewGroup(getContext());
        contentView.setClickListener(getClickListener());
        contentView.inflateRootView(null);
        contentView.onAttach();
        contentView.setArticleId(articleId);
        // The fullscreen frame is handed to the content view, separate from the container that
        // holds its root view.
        contentView.setContainer((FrameLayout) findViewById(R.id.fullscreen));
        container.addView(contentView.getRootView());
        commentInputView = new CommentFooter(this);
        articleOptionDialog = new ArticleOptionDialog(getContext());
        articleOptionDialog.setListener(articleOptionListener);
        // Every scroll passes both the step dy and the content view's total offset to the top bar.
        contentView.addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                titleBar.onContentScrolled(dy, contentView.getScrollOffset());
            }
        });
        OrientationManager.getInstance().register(this);
        // Skips registration if the activity is already subscribed, which avoids an EventBus error
        // on double registration. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public CommentFooter getCommentInputView() {
        return commentInputView;
    }

    /**
     * bottomToolBar is created in initBottomBar, so calling this before that setup would fail.
     */
    public void setBottomBarText(String text) {
        bottomToolBar.setText(text);
    }

    @Override
    protected void initBottomBar() {
        RelativeLayout rootView = (RelativeLayout) findViewById(com.jalrevo.lib.R.id.content);
        View bottomBar = findViewById(R.id.bottom_bar);
        buttonContainer = (FrameLayout) bottomBar.findViewById(R.id.button_container);
        bottomToolBar = new BottomToolBar(getContext(), rootView);
        // Toolbar clicks for collect, comment, share and praise are handled here, not in the
        // activity's onClick.
        bottomToolBar.setListener(new BottomToolBar.ToolBarListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.collect_area:
                        toggleCollect();
                        break;
                    case R.id.comment_area:
                        scrollToComments();
                        break;
                    case R.id.share_area:
                        share(false);
                        break;
                    case R.id.praise_area:
                        // Praising needs a login and a loaded article. It passes true when the
                        // current flag is "Y". The local flag changes later, in onPraiseChanged.
                        if (LoginUtil.checkLogin(getContext())){
                            if (article != null) {
                                ArticleUtil.praiseArticle(articleId, article.getPraisedFlag().equals("Y"));
                            }
                        }
                        // These tracking events run even when the login check above failed. Author
                        // ids other than "1" and "2" send no event.
                        if (article != null) {
                            if ("1".equals(article.getAuthorId())) {
                                EventTracker.onEvent(getContext(), EventIds.ARTICLE_PRAISE_TYPE_1);
                            } else if ("2".equals(article.getAuthorId())) {
                                EventTracker.onEvent(getContext(), EventIds.ARTICLE_PRAISE_TYPE_2);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onLikeChanged(boolean isLike) {
                contentView.updateLikeState(isLike);
            }
        });
        buttonContainer.addView(bottomToolBar.getView());
        actionViews.commentButton = bottomBar.findViewById(R.id.write_your_comment);
        actionViews.buyButton = bottomBar.findViewById(R.id.buy_now);
        // The comment and buy buttons, and the free-read and purchase views, are wired to the
        // activity's onClick.
        actionViews.commentButton.setOnClickListener(this);
        actionViews.buyButton.setOnClickListener(this);
        actionViews.giftLayout = (RelativeLayout) bottomBar.findViewById(R.id.gift_article);
        actionViews.freeReadView = (TextView) bottomBar.findViewById(R.id.free_read);
        actionViews.purchaseView = (TextView) bottomBar.findViewById(R.id.purchase);
        actionViews.freeReadView.setOnClickListener(this);
        actionViews.purchaseView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    private void updateActionButtons() {
        // A collected article shows only the gift layout. Otherwise visibility depends on the
        // article state in updateBuyState.
        if (article != null && article.isCollected()) {
            actionViews.buyButton.setVisibility(View.GONE);
            actionViews.commentButton.setVisibility(View.GONE);
            actionViews.giftLayout.setVisibility(View.VISIBLE);
        } else {
            updateBuyState();
        }
    }

    /**
     * Callers must ensure article is non-null. When the closeComment flag is "0", the current button
     * visibility is left unchanged.
     */
    private void updateBuyState() {
        if ("0".equals(article.getCloseComment())) {
            return;
        }
        // For example, state "3" or "4" shows the buy button and hides the comment button, while
        // state "1" or "2" does the opposite. The gift layout is hidden either way.
        setActionButtonsVisible("4".equals(article.getArticleState()) || "3".equals(article.getArticleState()));
    }

    private void setActionButtonsVisible(Boolean visible) {
        actionViews.buyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionViews.commentButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        actionViews.giftLayout.setVisibility(View.GONE);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initData() {
        // Registers for praise changes of this article before the first load. onDestroy
        // unregisters the same id.
        PraiseManager.getInstance().register(articleId, this);
        // The first request, whose reply drives all later binding.
        loadArticle();
    }

    @Override
    public void onConcernChanged(boolean concerned) {
        // A concern change only updates the like state shown in the content view.
        contentView.updateLikeState(concerned);
    }

    @Override
    public void refreshContent() {
        // Does nothing until initContentLayout has created the content view.
        if (contentView != null) {
            contentView.loadArticle();
        }
    }

    @Override
    protected void onPageChanged(int page) {
    }

    @Override
    protected void onPostInit() {
    }

    private void toggleCollect() {
        // Sends the inverse of the current state. The local flag and checkbox change only on
        // success. A failure is just logged, so the checkbox keeps its old value.
        if (LoginUtil.checkLogin(getContext())) {
            ArticleManager.getInstance().collectArticle(!collected, articleId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "# ArticleDetailActivity reportComment #" + response.data.toString());
                    collected = !collected;
                    bottomToolBar.getCollectButton().setChecked(collected);
                }


                @Override
                public void onFailure(HttpException exception, String cause) {
                    Logger.exception(TAG, "# ArticleDetailActivity reportComment # onFailure " + cause, exception);
                }
            });
        }
    }

    public ArticleData getArticle() {
        return article;
    }

    @Override
    public void onPraiseChanged(String id, boolean praised) {
        if (article != null) {
            article.setPraisedFlag(praised ? "Y" : "N");
        }
    }

    @Override
    public void onCollectChanged(boolean isCollected) {
        titleBar.setConcerned(isCollected);
        AttentionUtil.notifyFollowSetting(getContext(), isCollected);
    }

    @Override
    public void onCommentChanged(boolean isAdded) {
        contentView.setFavorite(isAdded);
        AttentionUtil.notifyFollowSetting(getContext(), isAdded);
    }

    @Override
    public void onLoggedIn() {
        loadArticle();
    }

    @Override
    public void onLoggedOut() {
    }

    /**
     * Worked cases: click false gives 4096. Click true for a non-author gives 36864. Click true
     * for the author gives 102400 with comments open and 167936 with comments closed.
     */
    private int getShareFlags(boolean click) {
        int flag;
        if (click) {
            flag = 36864;
            if (isCurrentUserAuthor()) {
                flag = isCommentOpen() ? 102400 : 167936;
            }
        } else {
            flag = 4096;
        }
        return flag;
    }

    private void share(boolean click) {
        // Without a loaded article only a toast is shown.
        if (article != null) {
            String miniProgramPath = article.getMiniProgramPath();
            String thumbImageUrl = article.getThumbImageUrl();
            // Logged-in users get a dialog carrying source flags, extra actions, share type "4",
            // content id and the article. Logged-out users get only the title, content, link and
            // mini-program fields.
            if (LoginUtil.isLogin()) {
                new ShareDialog.ShareDialogBuilder(this)
                        .setTitle(article.getTitle())
                        .setMiniProgramUserName(article.getMiniProgramUserName())
                        .setContent(article.getSummary())
                        .setLink("https://www.article-share.example/page/article?articleId=" + article.getArticleId())
                        .setSourceType(getShareFlags(click))
                        .setExtraActionListener(getClickListener())
                        .setShareType("4")
                        .setContentId(article.getArticleId())
                        .setArticle(article)
                        .setMiniThumb(shareBitmap)
                        .setMiniProgramPath(miniProgramPath)
                        .setThumbImageUrl(thumbImageUrl)
                        .show();
            } else {
                new ShareDialog.ShareDialogBuilder(this)
                        .setTitle(article.getTitle())
                        .setMiniProgramUserName(article.getMiniProgramUserName())
                        .setContent(article.getSummary())
                        .setLink("https://www.article-share.example/page/article?articleId=" + article.getArticleId())
                        .setMiniThumb(shareBitmap)
                        .setMiniProgramPath(miniProgramPath)
                        .setThumbImageUrl(thumbImageUrl)
                        .show();

            }
        } else {
            Toast.makeText(this, com.jalrevo.pay.R.string.article_share_no_article, Toast.LENGTH_SHORT).show();
        }
    }

    private void showReportDialog() {
        // Reporting is offered only for article state "1" or "2". Any other state, or no article
        // yet, shows the forbid toast.
        if (article != null && ("1".equals(article.getArticleState()) || "2".equals(article.getArticleState()))) {
            reportOptions = new ArrayList<>();
            reportOptions.add(getString(com.jalrevo.pay.R.string.article_report_copy));
            reportOptions.add(getString(com.jalrevo.pay.R.string.article_report_short));
            reportOptions.add(getString(com.jalrevo.pay.R.string.article_report_unclear));
            showOptionsDialog(reportOptions, REPORT_ARTICLE_TYPE);
        } else {
            ToastUtils.showToast(com.jalrevo.pay.R.string.forbid_report);
        }
    }

    private void showCommentPermissionOptions(boolean openOrClose) {
        String type;
        // The list is created on first use, then cleared and refilled, so it always holds exactly
        // one option.
        if (commentOptions == null) {
            commentOptions = new ArrayList<>();
        }
        commentOptions.clear();
        // true maps to type "0" (allow comments) and false to type "1" (forbid). These are the
        // same codes that changeCommentPermission sends to the server.
        if (openOrClose) {
            type = "0";
            commentOptions.add(getString(com.jalrevo.pay.R.string.set_article_can_comment));
        } else {
            type = "1";
            commentOptions.add(getString(com.jalrevo.pay.R.string.set_article_can_not_comment));
        }
        showOptionsDialog(commentOptions, type);
    }

    private void showOptionsDialog(ArrayList<String> options, String type) {
        // One dialog is created lazily and reused. Each call gives it a new adapter for the
        // options passed in.
        if (optionsDialog == null) {
            optionsDialog = new PopupMenuDialog(this);
        }
        ActionListAdapter actionListAdapter = new ActionListAdapter(this, options);
        optionsDialog.setAdapter(actionListAdapter);
        // The item listener is set before showMenu, so the click goes to the handler that matches
        // these options.
        handleOptionSelected(type);
        optionsDialog.showMenu();
    }

    private void handleOptionSelected(String type) {
        // An unknown type leaves the previous item listener in place. onArticleEvent also routes
        // event keys through here.
        switch (type) {
            case REPORT_ARTICLE_TYPE:
                optionsDialog.setItemClickListener(reportItemClickListener);
                break;
            case "0":
                showPermissionOptions(true);
                break;
            case "1":
                showPermissionOptions(false);
                break;
        }
    }

    private void showPermissionOptions(final boolean canComment) {
        // Captures canComment. Any row click, and there is only one row, dismisses the dialog and
        // sends that permission.
        AdapterView.OnItemClickListener commentPermissionListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                optionsDialog.dismiss();
                changeCommentPermission(canComment);
            }
        };
        optionsDialog.setItemClickListener(commentPermissionListener);
    }

    /**
     * Updates only the local copy after the server has accepted the change. The article must
     * already be loaded.
     */
    private void saveCommentPermission(boolean canComment) {
        if (canComment) {
            article.setCloseComment("0");
        } else {
            article.setCloseComment("1");
        }
    }

    private void loadArticle() {
        // Used by initData, onLoggedIn and onActivityResult. Every call parses a fresh reply and
        // rebinds all views.
        ArticleManager.getInstance().requestArticleDetail(268566541, articleId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.error(TAG, response.data.toString());
                // 解析文章内容并缓存
                handleArticleResponse(response);
                // Tracking runs after handleArticleResponse, so it sees the newly cached article.
                // If no entry was cached, nothing is tracked.
                if (article != null) {
                    if ("1".equals(article.getAuthorId())) {
                        EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_TYPE_1, article.getArticleId());
                    } else {
                        EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_OTHER, article.getArticleId());
                    }
                    // Author ids without a case send no per-author event.
                    switch (article.getAuthorUserId()) {
                        case "117521660":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_117521660);
                            break;
                        case "101000006":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_101000006);
                            break;
                        case "117749662":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_117749662);
                            break;
                        case "117558573":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_117558573);
                            break;
                        case "117521636":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_117521636);
                            break;
                        case "117749673":
                            EventTracker.onEvent(getContext(), EventIds.ARTICLE_VIEW_AUTHOR_117749673);
                            break;
                    }
                    if (article.isFree()) {
                        EventTracker.onEvent(getContext(), EventIds.FREE_ARTICLE_VIEW);
                    }
                    // Action buttons are recomputed after tracking, with the same logic
                    // handleArticleResponse already ran.
                    updateActionButtons();
                }
            }

            @Override
            public void onFailure(HttpException exception, String cause) {
                Logger.exception(TAG, cause, exception);
            }
        });
    }

    public void startTargetAnimation(View v, final AnimTarget animTarget, boolean liked) {
        // The exposure tracker computes the view's on-screen location, then animates the target
        // from it. Needs initContentLayout to have run.
        AnimLocation animLocation = exposureTracker.createAnimLocation(this, v);
        exposureTracker.applyTargetAnimation(animTarget, liked, animLocation);
    }

    private void reportArticle(String message) {
        // A loading indicator is shown first, and both callbacks dismiss it. The article is
        // non-null here because showReportDialog only offers options for a loaded article.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        ArticleManager.getInstance().reportArticle(article.getCategoryId(), articleId, message, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# ArticleDetailActivity reportArticle #" + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // verifyResponse decides between the success and failure toasts. A
                    // MoerException it throws goes to the ExceptionHandler with no toast.
                    if (ArticleManager.getInstance().verifyResponse(response.data.toString())) {
                        Toast.makeText(getContext(), com.jalrevo.pay.R.string.common_submit_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), com.jalrevo.pay.R.string.common_submit_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String cause) {
                Logger.exception(TAG, "# ArticleDetailActivity reportArticle # onFailure " + cause, exception);
                LoadingUtils.dismiss(getContext());
            }
        });

    }

    private void changeCommentPermission(final boolean canComment) {
        // "0" allows comments and "1" forbids them, the same codes that isCommentOpen reads back.
        String forbid = canComment ? "0" : "1";
        ArticleManager.getInstance().updateCommentStatus(article.getArticleId(), forbid, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "# ArticleDetailActivity commentPermission #" + response.data.toString());
                try {
                    if (ArticleManager.getInstance().verifyResponse(response.data.toString())) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_success);
                        // The local state changes only when verifyResponse accepts the response. On
                        // failure the article keeps its previous permission.
                        saveCommentPermission(canComment);
                    } else {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_failed);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String cause) {
                Logger.exception(TAG, "# ArticleDetailActivity commentPermission # onFailure " + cause, exception);
                // A transport failure also shows the failed toast, so the user sees an outcome on
                // every path except a MoerException.
                ToastUtils.showToast(com.jalrevo.pay.R.string.common_submit_failed);
            }
        });
    }

    private <T> void handleArticleResponse(HttpResponse<T> response) {
        try {
            // The response code is checked before parsing. Code 1010111 opens the removal dialog,
            // but parsing and binding still go ahead.
            int code = new NetworkParser().parseCode(response.data.toString());
            // 文章已被删除时提示用户
            if (code == 1010111) {
                showArticleRemovedDialog();
            }
            // parseArticleContent must run before getCachedArticle. A MoerException thrown here skips
            // all binding and goes to the ExceptionHandler.
            ArticleManager.getInstance().parseArticleContent(response.data.toString());

            article = ArticleManager.getInstance().getCachedArticle(articleId);
            // The article is read back from the ArticleManager cache, not parsed here. It is null
            // unless parseArticleContent stored an entry for this articleId. When it is null, no view is
            // bound and the loading view stays visible.
            if (article != null) {
                setTitle(article.getTitle());
                // The view group gets both the parsed article and the raw JSON.
                contentView.bindArticle(article, response.data.toString());
                // The toolbar is refreshed once, after all four values are set.
                bottomToolBar.setArticleId(articleId)
                        .setCollected(article.getCollectStatus().equals("Y"))
                        .setPraised(article.getPraisedFlag().equals("Y"))
                        .setCommentCount(article.getCommentCount()).refresh();
                // collected is synced with the server state shown on the toolbar, so the next
                // toggle sends the right inverse.
                collected = article.getCollectStatus().equals("Y");
                updateOwnership();
                refreshContentList();
                refreshContentHeader();
                titleBar.bindArticle(article);
                // The first load is what fetches related goods and the share bitmap. The refresh
                // path skips both.
                loadRelatedArticles(article);
                loadShareBitmap();
                // Research products load only when autoLoadFlag is "1".
                if ("1".equals(article.getAutoLoadFlag())) {
                    loadResearchProducts();
                }
                updateActionButtons();
            }
        } catch (MoerException e) {
            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
        }
    }

    private void loadResearchProducts() {
        contentView.loadResearchProducts();
    }

    private void loadShareBitmap() {
        // Captures a screenshot only when a mini-program path exists and no thumbnail URL is
        // given. The capture runs 100 ms later through the loading view's handler.
        if (!StringUtils.isEmpty(article.getMiniProgramPath()) && StringUtils.isEmpty(article.getThumbImageUrl()))
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareBitmap = ImageUtils.captureScreenshot((Activity) getContext());
                }
            }, 100);
    }

    private void loadRelatedArticles(ArticleData article) {
        // Requests goods only when none are held yet. Both callbacks end in refreshRelated, so
        // loading is always hidden and a pending comment scroll still happens.
        if (recommendedArticles == null || recommendedArticles.isEmpty()) {
            RecommendedGoodsParser.getInstance().requestGoods(
                    article.getArticleId(),
                    article.getCategoryId(),
                    "1",
                    new HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            Logger.error(TAG, "onSuccess:" + response.data.toString());
                            try {
                                // A parse failure keeps the previous list, which is null or empty
                                // here, so refreshRelated binds nothing.
                                recommendedArticles = RecommendedGoodsParser.getInstance().parseGoods(response.data.toString());
                            } catch (MoerException e) {
                                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                            }
                            refreshRelated();
                        }

                        @Override
                        public void onFailure(HttpException exception, String cause) {
                            Logger.exception(TAG, "onFailure:" + cause, exception);
                            refreshRelated();
                        }
                    });
        } else {
            refreshRelated();
        }
        // Unless a comment scroll is pending, loading is hidden at once, before the goods reply
        // arrives.
        if (!toComment) {
            hideLoading();
        }
    }

    public void refreshRelated() {
        // The content view gets goods only when the list is non-empty. Hiding the loading view and
        // the one-time scroll happen either way.
        if (recommendedArticles != null && !recommendedArticles.isEmpty()) {
            contentView.setRecommendedGoods(recommendedArticles);
        }
        hideLoading();
        if (toComment) {
            scrollToComments();
            toComment = false;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh re-requests article info. The intraday update event is posted at once,
        // without waiting for that reply.
        ArticleManager.getInstance().requestArticleInfo(articleId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.error(TAG, "onSuccess:" + response.data.toString());
                onArticleRefreshed(response.data.toString());
            }

            @Override
            public void onFailure(HttpException exception, String cause) {
                Logger.exception(TAG, "onFailure:" + cause, exception);
            }
        });
        EventBus.getDefault().post(new IntradayUpdateEvent());
    }


    /**
     * Refresh path: it binds like the first load but shows only the title. It does not reload
     * related goods, the share bitmap or the research products. It uses updateBuyState, so the
     * collected gift layout is not re-evaluated here.
     */
    private void onArticleRefreshed(String json) {
        try {
            // The cache is filled first, then read, as on the first load. A MoerException skips
            // all binding.
            ArticleManager.getInstance().parseArticleContent(json);
            article = ArticleManager.getInstance().getCachedArticle(articleId);
            if (article != null) {
                contentView.bindArticle(article, json);
                bottomToolBar.setArticleId(articleId)
                        .setCollected(article.getCollectStatus().equals("Y"))
                        .setPraised(article.getPraisedFlag().equals("Y"))
                        .setCommentCount(article.getCommentCount()).refresh();
                collected = article.getCollectStatus().equals("Y");
                updateOwnership();
                // The refresh path hides loading right after binding, because it does not wait for
                // related goods.
                hideLoading();
                refreshContentList();
                refreshContentHeader();
                titleBar.showTitleOnly();
                updateBuyState();
            }
        } catch (MoerException e) {
            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
        }
    }

    public void refreshContentList() {
        contentView.loadArticle();
    }

    public void refreshContentHeader() {
        contentView.loadWatermark();
    }

    private void hideLoading() {
        // Safe to call more than once. Later calls find the view already gone and the animation
        // already stopped.
        loadingView.setVisibility(View.GONE);
        if (loadingDrawable instanceof AnimationDrawable){
            ((AnimationDrawable) loadingDrawable).stop();
        }
    }

    /**
     * True only when the user is logged in and VIP, an article is loaded and its author id
     * matches the profile id.
     */
    private boolean isCurrentUserAuthor() {
        return UserManager.getInstance().isUserLoggedIn()
                && LoginUtil.isVipUser() && article != null && article.getAuthorUserId().equals(UserManager.getInstance().getUserProfile().getId());
    }

    private void updateOwnership() {
        // Compares the profile id with the author id. The author gets no comment entrance. canBuy
        // is false only for state "4".
        boolean isAuthor = UserManager.getInstance().getUserProfile().getId().equals(article.getAuthorUserId());
        // For example, a non-author with state "1" and authorId "2" gets canComment false, while
        // state "2" gives true whatever the authorId.
        boolean canComment = !isAuthor && (!"1".equals(article.getArticleState()) || "1".equals(article.getAuthorId()));
        boolean canBuy = !"4".equals(article.getArticleState());
        titleBar.setEntranceState(isAuthor, canBuy, canComment);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the bottom toolbar's praise listener as well as the activity's. It also
        // removes the cached paragraphs and every registration made at setup, before calling
        // super.
        PraiseManager.getInstance().unregister(articleId, bottomToolBar.getListener());
        PraiseManager.getInstance().unregister(articleId, this);
        ArticleManager.getInstance().removeParagraphs(articleId);
        OrientationManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        LoginAgency.getInstance().removeListener((LoginAgency.LoginListener) this);
        super.onDestroy();
    }

    //横竖屏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationEvent(OrientationEvent event) {
        // Events another subscriber already handled do not change the requested orientation.
        if (!event.isHandled()) {
            setRequestedOrientation(event.getOrientation());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleEvent(ArticleEvent event) {
        // The option key always updates the top bar status. It is fed to handleOptionSelected only
        // after the options dialog has been created.
        titleBar.setStatus(event.getOptionKey());
        if (optionsDialog != null) {
            handleOptionSelected(event.getOptionKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to the shared ArticleStatistics instance, so viewing time
        // follows the activity lifecycle.
        ArticleStatistics.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ArticleStatistics.getInstance().onPause();
    }


    private void showArticleRemovedDialog() {
        // Does nothing if the activity is finishing, so no dialog is shown on a closing window.
        if (isFinishing()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this, com.jalrevo.core.R.string.common_warm_tip,
                com.jalrevo.pay.R.string.common_confirm, com.jalrevo.pay.R.string.common_cancel);
        dialog.applyMode(110);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(com.jalrevo.pay.R.string.article_removed);
        // The text size is applied in pixels, because getDimension already returns a pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.lib.R.dimen.text_16));
        dialog.addContentView(textView);
        // The negative button closes the whole page and returns true.
        dialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The article reloads whenever the edit or update screen returns, even if it was
        // cancelled.
        if (requestCode == REQUEST_ARTICLE_CHANGE) {
            loadArticle();
        }
    }

    /**
     * Holds the view being animated, plus the last float location and y offset, with getter and
     * setter pairs that apply each value to the view.
     */
    class AnimTarget {
        View animView;
        private float location;
        private float offsetY;

        public AnimTarget(View view) {
            animView = view;
        }

        /**
         * The AnimState overload moves the view by translation only. It does not change the stored
         * location that getLocation returns.
         */
        public void setLocation(AnimState newLocation) {
            Logger.error(TAG, "setLocation() called with: newLocation = [" + newLocation.x + "], " +
                    "newLocation = [" + newLocation.y + "]");
            animView.setTranslationX(newLocation.x);
            animView.setTranslationY(newLocation.y);
        }

        public float getLocation() {
            Logger.error(TAG, "getLocation() called with: ");
            return location;
        }

        /**
         * The float location doubles as the view's alpha, so values from 0 to 1 fade the view out
         * or in.
         */
        public void setLocation(float location) {
            Logger.error(TAG, "setLocation() called with: location = [" + location + "]");
            this.location = location;
            animView.setAlpha(location);
        }

        public float getY() {
            Logger.error(TAG, "getY() called with: ");
            return offsetY;
        }

        /**
         * Stores the offset and applies it as translationY. A later AnimState setLocation can
         * overwrite that translation without changing offsetY.
         */
        public void setY(float offsetY) {
            Logger.error(TAG, "setY() called with: y = [" + offsetY + "]");
            this.offsetY = offsetY;
            animView.setTranslationY(offsetY);
        }
    }

}
