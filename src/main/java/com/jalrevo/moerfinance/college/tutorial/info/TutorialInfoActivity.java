/*
 * Shows one tutorial lesson and runs everything around it: praising it, sharing it for an optional
 * reward, comments, replies and reports, buying the camp, and moving to the previous, next,
 * catalog or camp-introduction screens. A TutorialInfoView presenter owns the loaded
 * TutorialCourseInfo and the lesson content. This activity reads that info before nearly every
 * action and gets callbacks from the presenter through the CommentClickListener and
 * TutorialInfoListener methods. One bottom dialog with a single input serves three send paths, and
 * the shared commentMode and currentComment fields decide which request the send button issues.
 * Most actions check login first and show a loading toast while the info is still null.
 */
package com.jalrevo.moerfinance.college.tutorial.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.api.share.ShareListener;
import com.jalrevo.moerfinance.api.tutorial.CommentClickListener;
import com.jalrevo.moerfinance.api.tutorial.TutorialInfoListener;
import com.jalrevo.moerfinance.article.OrientationEvent;
import com.jalrevo.moerfinance.college.tutorial.TutorialActions;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.college.tutorial.list.TutorialListActivity;
import com.jalrevo.moerfinance.core.article.ArticleComment;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.ArticlePurchaseNotifyDialog;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.setting.SettingManager;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.util.EventIds;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情页
 */
public class TutorialInfoActivity extends BaseActivity implements CommentClickListener,
        TutorialInfoListener {

    /**
     * Log tag used by the network callbacks in this class.
     */
    private final String TAG = "TutorialInfoActivity";

    /**
     * Modes kept in commentMode and read by sendByMode when send is pressed: comment and reply
     * both publish currentComment, while report submits the typed text as a report reason.
     */
    private static final int MODE_COMMENT = 0;
    private static final int MODE_REPLY = 1;
    private static final int MODE_REPORT = 2;

    /**
     * Item positions in the menu for another user's comment; they must match the order of the
     * label array built in showOtherCommentMenu.
     */
    private static final int OPTION_PRAISE = 0;
    private static final int OPTION_REPLY = 1;
    private static final int OPTION_REPORT = 2;

    /**
     * Item positions in the menu for the user's own comment, matching the label array order in
     * showOwnCommentMenu.
     */
    private static final int ACTION_COPY = 0;
    private static final int ACTION_PRAISE = 1;
    private static final int ACTION_DELETE = 2;


    /**
     * 课程文章id
     */
    private String tutorialId;

    /**
     * Holds the lesson view and its loaded TutorialCourseInfo; it is null until initPresenter
     * runs, and almost every handler reads getTutorialInfo from it.
     */
    private TutorialInfoView presenter;

    /**
     * 评论输入框
     */
    private EditText commentInput;

    /**
     * 评论输入弹框
     */
    private ConfirmDialog commentDialog;

    /**
     * 点赞数
     */
    private TextView praiseCountView;

    /**
     * 评论数
     */
    private TextView commentCountView;

    /**
     * 评论选项弹框
     */
    private PopupMenuDialog optionsDialog;

    /**
     * 举报选项弹框
     */
    private PopupMenuDialog reportDialog;

    /**
     * 当前发表或回复的评论
     */
    private ArticleComment currentComment;

    /**
     * 发表评论、回复或者举报评论点击的入口模式
     */
    private int commentMode;

    /**
     * 是否进入评论模式
     */
    private boolean toComment;

    /**
     * 红包入口
     */
    private ImageView redEnvelopeView;

    /**
     * Icon beside the praise count; updatePraiseView sets its selected state from the praised
     * flag.
     */
    private ImageView praiseIconView;

    /**
     * 待发放的分享红包类型
     */
    private int pendingRewardType = -1;

    /**
     * Reads the lesson id and the to_comment flag from the current intent and returns whether an
     * id was given. The previous id is first kept in a local. If one existed and a presenter is
     * live, the presenter is reloaded with the new id. If one existed but there is no presenter, a
     * presenter is built. With no previous id, nothing is built here.
     */
    @Override
    protected boolean loadFromIntent() {
        String tutorialId = this.tutorialId;
        this.tutorialId = getIntent().getStringExtra("tutorial_id");
        this.toComment = getIntent().getBooleanExtra("to_comment", false);
        if (!StringUtils.isEmpty(tutorialId) && this.presenter != null) {
            this.presenter.setTutorialIdAndReload(this.tutorialId);
        } else if (!StringUtils.isEmpty(tutorialId)) {
            initPresenter();
        }
        // The result reflects the new id, so an intent without tutorial_id yields false even when
        // an earlier lesson was loaded.
        return !StringUtils.isEmpty(this.tutorialId);
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the app module's R class, while the view ids below mix R classes
        // from several modules.
        return com.caibuluo.app.R.layout.activity_tutorial_info;
    }

    @Override
    protected View createContentView() {
        // Returning null leaves the content to the layout id above.
        return null;
    }

    @Override
    protected void bindContentView() {
        // The top bar is bound to content_area before the presenter's root view is added into that
        // same container.
        setTopBar(findViewById(R.id.content_area));
        // On the first open the presenter is built here, once the content is set; loadFromIntent
        // only reloads it for a later intent (onNewIntent).
        if (presenter == null) {
            initPresenter();
        }
    }

    /**
     * Registers for orientation events, then builds and wires a presenter. The id and all three
     * listeners are set before the view is inflated and attached. Its root goes into content_area,
     * and the fullscreen frame is handed over separately through attachTo. The comment dialog and
     * the red envelope are set up last.
     */
    @Override
    protected void initPresenter() {
        // The guard stops a later call, such as one from loadFromIntent, from registering again,
        // which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.presenter = new TutorialInfoView(this.getContext());
        this.presenter.setNeedsRefresh(toComment);
        // The same activity handles clicks, comment taps and info callbacks for the presenter.
        this.presenter.setClickListener(this);
        this.presenter.setItemClickListener(this);
        this.presenter.setUserListener(this);
        this.presenter.setTutorialId(tutorialId);
        this.presenter.inflateRootView(null);
        this.presenter.onAttach();
        this.presenter.attachTo((FrameLayout) findViewById(com.caibuluo.app.R.id.fullscreen));
        ((FrameLayout) findViewById(R.id.content_area)).addView(this.presenter.getRootView());
        // The back arrow goes through onClick, which finishes the activity.
        this.findViewById(com.jalrevo.pay.R.id.left).setOnClickListener(this);
        this.createCommentDialog();
        this.redEnvelopeView = findViewById(com.caibuluo.app.R.id.red_envelope);
        this.redEnvelopeView.setOnClickListener(this.getClickListener());
    }

    /**
     * 创建文章评论输入框
     */
    private void createCommentDialog() {
        // Builds the bottom comment dialog once; its input and send button are reused for new
        // comments, replies and free-text reports.
        View view = getLayoutInflater().inflate(com.caibuluo.app.R.layout.comment_input_footer, null);
        commentInput = (EditText) view.findViewById(com.caibuluo.app.R.id.inputarea);
        final Button sendButton = (Button) view.findViewById(com.caibuluo.app.R.id.send);
        // Only sets the keyboard's action label to send; sending still happens through the send
        // button.
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Send is enabled only while the input holds any text, so an empty field cannot
                // fire sendByMode. The text cleared by hideCommentDialog disables it again.
                if (TextUtils.isEmpty(charSequence)) {
                    sendButton.setTextColor(TutorialInfoActivity.this.getContext().getResources()
                            .getColor(com.jalrevo.lib.R.color.color8));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setTextColor(TutorialInfoActivity.this.getContext().getResources()
                            .getColor(com.jalrevo.pay.R.color.color_blue_dark));
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Send is routed through onClick, which dispatches on commentMode.
        sendButton.setOnClickListener(this.getClickListener());

        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The dialog window is stretched to full width and pinned to the bottom with a rounded
        // background and the popup animation.
        commentDialog = new ConfirmDialog(this, view);
        commentDialog.getWindow().setBackgroundDrawableResource(com.jalrevo.lib.R.drawable.round_corner_shape);
        commentDialog.getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);
        Window dialogWindow = commentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back hides the keyboard and clears the draft, and returning false still lets the
                // dialog handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hideCommentDialog();
                }
                return false;
            }
        });
        // Cancel runs the same cleanup, and returning true reports it as handled.
        this.commentDialog.setCancelListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public boolean onClick() {
                hideCommentDialog();
                return true;
            }
        });
    }

    /**
     * Shows the dialog, then requests the keyboard for the input, so callers set the hint and
     * commentMode before calling this.
     */
    private void showCommentDialog() {
        commentDialog.show();
        KeyboardUtils.showSoftInput(this.getContext(), commentInput);
    }

    /**
     * Clearing the text drops any unsent draft so the next comment, reply or report starts empty.
     */
    private void hideCommentDialog() {
        KeyboardUtils.hideSoftInput(this.getContext(), commentInput);
        commentInput.setText("");
        commentDialog.dismiss();
    }

    /**
     * Binds the bottom bar: the comment, praise and share areas route to onClick, and the praise
     * and comment counters are kept for later refreshes.
     */
    @Override
    protected void findOtherViews() {
        //评论模块
        this.findViewById(com.caibuluo.app.R.id.comment_area).setOnClickListener(this);
        this.findViewById(com.caibuluo.app.R.id.praise_area).setOnClickListener(this);
        this.findViewById(com.caibuluo.app.R.id.share_area).setOnClickListener(this);
        this.praiseIconView = findViewById(com.caibuluo.app.R.id.praise_icon);
        this.praiseCountView = (TextView) findViewById(com.caibuluo.app.R.id.praise_count);
        this.commentCountView = (TextView) findViewById(com.caibuluo.app.R.id.comment_count);
    }

    /**
     * Forwards resume to the presenter. While pendingRewardType is not -1, it then asks for the
     * share reward, so a reward stored by onShared is requested the next time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onHostResume();
            if (pendingRewardType != -1) {
                requestShareReward(pendingRewardType);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records a page-view event each time the activity is created.
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(this.getContext(), EventIds.TUTORIAL_INFO_PAGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onHostPause();
        }
    }

    /**
     * Handles clicks from this activity's bars and from views inside the presenter, which were
     * given this listener. Sharing, buying, praising a comment and adding a stock first call
     * checkLogin, and a false result skips the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.catalog_area:
                openCatalog();
                break;
            case com.caibuluo.app.R.id.comment_area:
                startComment();
                break;
            case com.caibuluo.app.R.id.praise_area:
                togglePraise();
                break;
            case com.caibuluo.app.R.id.share_area:
            // The red envelope and the in-page share button start the same share flow as the
            // bottom share area.
            case com.caibuluo.app.R.id.red_envelope:
            case com.caibuluo.app.R.id.tutorial_share:
                if (LoginUtil.checkLogin(this.getContext())) {
                    share();
                }
                break;
            case com.caibuluo.app.R.id.previous_area:
                openPreviousTutorial();
                break;
            case com.caibuluo.app.R.id.next_area:
                openNextTutorial();
                break;
            case com.caibuluo.app.R.id.tutorial_camp_info_area:
                openCampIntroduction();
                break;
            case com.caibuluo.app.R.id.send:
                // The single send button acts according to the mode set when the dialog was
                // opened.
                sendByMode(commentMode);
                break;
            case com.caibuluo.app.R.id.tutorial_buy:
            // The buy button and the join-camp button both go to buyTutorial.
            case com.caibuluo.app.R.id.tutorial_join_camp:
                if (LoginUtil.checkLogin(this.getContext())) {
                    buyTutorial();
                }
                break;
            // The view's tag is the ArticleComment it belongs to. Praising it follows the same
            // access rule as writing a comment, and a blocked case shows the reason instead.
            case com.caibuluo.app.R.id.collect_area:
                if (LoginUtil.checkLogin(this.getContext())) {
                    TutorialCourseInfo info = this.presenter.getTutorialInfo();
                    String reason = this.getCommentBlockReason(info);
                    if (StringUtils.isEmpty(reason)) {
                        this.praiseComment((ArticleComment) view.getTag());
                    } else {
                        Toast.makeText(TutorialInfoActivity.this.getContext(), reason, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The tag here is an ArticleStock, whose code and name fill the stock group popup.
            case com.caibuluo.app.R.id.optional_area:
                if (LoginUtil.checkLogin(this.getContext())) {
                    ArticleStock stock = (ArticleStock) view.getTag();
                    new PreferenceStockGroupPopup(getContext(), stock.getStockCode(), stock.getStockName()).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 分享
     */
    private void share() {
        // With loaded info, builds the share title from the camp and lesson names, a link keyed by
        // the article id, and the presenter's title as content. Without info, only the loading
        // toast appears.
        TutorialCourseInfo info = this.presenter.getTutorialInfo();
        if (info != null) {
            String title = this.getString(com.jalrevo.pay.R.string.tutorial_camp_title_with_tutorial_name, info.getCampName(), info.getTutorialName());
            String link = String.format("https://www.course-portal.example/campIntroduction_content.htm?articleId=%s", info.getArticleId());
            new ShareDialogBuilder(this)
                    .setTitle(title)
                    .setContent(this.presenter.getInfoTitle())
                    .setLink(link)
                    .setShareType("8")
                    .setContentId(info.getArticleId())
                    .setShareListener(new ShareListener() {
                        // A type of 0 is ignored. Any other type is stored in pendingRewardType
                        // only when the info's share flag is "0". The reward itself is requested
                        // later, from onResume.
                        @Override
                        public void onShared(int type) {
                            if (type == 0) {
                                return;
                            }
                            if (Objects.equals("0", info.getShareFlag())) {
                                pendingRewardType = type;
                            }
                        }

                        @Override
                        public void onShareFailed(String error) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }).show();
        } else {
            Toast.makeText(getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the share reward only when info is loaded and the lesson is not purchased. On
     * success, the presenter is reloaded with the same id so it fetches fresh info.
     */
    private void requestShareReward(int shareType) {
        TutorialCourseInfo info = this.presenter.getTutorialInfo();
        if (info == null) {
            return;
        }
        if (!info.isPurchased()) {
            TutorialActions.requestReward(getContext(), tutorialId, shareType, "", info.getCampId(), new TutorialActions.RewardCallback() {
                @Override
                public void onSuccess() {
                    presenter.setTutorialIdAndReload(tutorialId);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to the UMeng share API, which needs it to finish share and
        // authorisation flows started from the share dialog.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("UMengSocialHelper", "");
        UMShareAPI.get(this.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点赞
     */
    private void togglePraise() {
        // Sends the opposite of the current praised flag. The local info is changed only when the
        // server response parses as success.
        if (LoginUtil.checkLogin(this.getContext())) {
            TutorialCourseInfo info = this.presenter.getTutorialInfo();
            if (info != null) {
                TutorialParser.getInstance().requestPraise(tutorialId, !info.isPraised(), new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(TAG, "onSuccess: " + response.body.toString());
                        try {
                            if (TutorialParser.getInstance().isSuccess(response.body.toString())) {
                                // The flag is flipped before the count is parsed, so an unparsable
                                // count still leaves the new flag with the old text. Example:
                                // count "5" while praised gives "4" after unpraising. Count "0"
                                // with praised set would give -1, and this is clamped to "0".
                                info.setPraised(!info.isPraised());
                                try {
                                    int count = Integer.valueOf(info.getPraiseCount());
                                    if (info.isPraised()) {
                                        ++count;
                                    } else {
                                        --count;
                                    }
                                    if (count < 0) {
                                        count = 0;
                                    }
                                    info.setPraiseCount(count + "");
                                } catch (NumberFormatException e) {

                                }
                                // Reuses onInfoLoaded to repaint the praise counter and the red
                                // envelope from the changed info.
                                onInfoLoaded(info);
                            }
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String error) {
                        Logger.exception(TAG, "onFailure: " + error, e);
                    }
                });
            } else {
                Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 刷新点赞
     *
     * @param isPraised  是否已赞
     * @param praiseText 赞的总数
     */
    private void updatePraiseView(boolean isPraised, String praiseText) {
        // The praised state picks the highlight or normal text colour and sets selected on both
        // the text and the icon, so state-based drawables change with it.
        praiseCountView.setTextColor(getResources().getColor(isPraised ? com.jalrevo.pay.R.color.color1 : com.jalrevo.lib.R.color.bottom_bar_text_color));
        praiseCountView.setText(praiseText);
        praiseCountView.setSelected(isPraised);
        praiseIconView.setSelected(isPraised);
    }

    /**
     * 跳转上一篇课程
     */
    private void openPreviousTutorial() {
        // Opens a new instance of this activity for the previous lesson's id. A null id shows the
        // first-lesson toast, and missing info shows the loading toast.
        TutorialCourseInfo courseInfo = this.presenter.getTutorialInfo();
        if (courseInfo != null) {
            String id = courseInfo.getPreviousTutorialId();
            if (id != null) {
                Intent intent = new Intent(this.getContext(), TutorialInfoActivity.class);
                intent.putExtra("tutorial_id", id);
                startActivity(intent);
            } else {
                Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.tutorial_article_first), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转下一篇课程
     */
    private void openNextTutorial() {
        // Opens the next lesson the same way. A null next id has two messages: completedFlag "1"
        // gives the last-lesson toast, and any other value gives the not-completed toast.
        TutorialCourseInfo courseInfo = this.presenter.getTutorialInfo();
        if (courseInfo != null) {
            String id = courseInfo.getNextTutorialId();
            if (id != null) {
                Intent intent = new Intent(this.getContext(), TutorialInfoActivity.class);
                intent.putExtra("tutorial_id", id);
                startActivity(intent);
            } else {
                if ("1".equals(courseInfo.getCompletedFlag())) {
                    Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.tutorial_article_last), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.tutorial_article_no_completed), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转课程目录
     */
    private void openCatalog() {
        // Opens the lesson list for this camp and also passes the current article id.
        TutorialCourseInfo courseInfo = this.presenter.getTutorialInfo();
        if (courseInfo != null) {
            Intent intent = new Intent(this.getContext(), TutorialListActivity.class);
            intent.putExtra("camp_id", courseInfo.getCampId());
            intent.putExtra("tutorial_id", courseInfo.getArticleId());
            this.startActivity(intent);
        } else {
            Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转课程介绍
     */
    private void openCampIntroduction() {
        // Opens the camp introduction with only the camp id.
        TutorialCourseInfo courseInfo = this.presenter.getTutorialInfo();
        if (courseInfo != null) {
            Intent intent = new Intent(this.getContext(), TutorialCampIntroductionActivity.class);
            intent.putExtra("camp_id", courseInfo.getCampId());
            startActivity(intent);
        } else {
            Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the presenter when info loads and by togglePraise after a local change. Info must
     * be non-null here, because its fields are read before updateRedEnvelopeVisibility checks for
     * null.
     */
    @Override
    public void onInfoLoaded(TutorialCourseInfo info) {
        this.updatePraiseView(info.isPraised(), info.getPraiseCount());
        this.updateRedEnvelopeVisibility(info);
    }

    private void updateRedEnvelopeVisibility(TutorialCourseInfo info) {
        // The red envelope shows only for a paid, reward-enabled lesson that is not purchased;
        // null info hides it.
        if (info == null || info.isFree() || !info.isRewardEnabled() || info.isPurchased()) {
            this.redEnvelopeView.setVisibility(View.GONE);
        } else {
            this.redEnvelopeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCommentCount(ArrayList<ArticleComment> normalComments, String commentCount) {
        this.commentCountView.setText(commentCount);
    }

    /**
     * 开始文章评论
     */
    private void startComment() {
        // Requires login and a bound phone, then the access rule in getCommentBlockReason. A new
        // top-level comment is prepared with type "1", parent "0", and the literal string "null"
        // as reply user id and comment id.
        if (LoginUtil.checkLogin(this.getContext()) && LoginUtil.checkBindPhone(this.getContext())) {
            String reason = this.getCommentBlockReason(this.presenter.getTutorialInfo());
            if (StringUtils.isEmpty(reason)) {
                commentInput.setHint("");
                this.commentMode = MODE_COMMENT;
                showCommentDialog();
                currentComment = new ArticleComment();
                currentComment.setCommentType("1");
                currentComment.setParentId("0");
                currentComment.setReplyUserId("null");
                currentComment.setCommentId("null");
                this.showCommentDialog();
            } else {
                Toast.makeText(this.getContext(), reason, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null when commenting is allowed, otherwise the message to toast. Free lessons always
     * pass. A paid lesson with buy type "1" is blocked only when it has a previous lesson and is
     * not purchased, so a lesson with no previous one stays open. Any other buy type returns the
     * not-bought message.
     */
    private String getCommentBlockReason(TutorialCourseInfo info) {
        if (info == null) {
            return this.getString(com.jalrevo.pay.R.string.briefing_loading_data);
        } else {
            if (!info.isFree()) {
                if ("1".equals(info.getBuyType())) {
                    if (info.getPreviousTutorialId() != null && !info.isPurchased()) {
                        return this.getString(com.jalrevo.pay.R.string.tutorial_info_comment_share_no);
                    }
                } else {
                    return this.getString(com.jalrevo.pay.R.string.tutorial_article_comment_not_buy);
                }
            }
        }
        return null;
    }

    /**
     * 弹出评论选项框
     *
     * @param comment
     */
    private void onCommentAction(final ArticleComment comment) {
        // Dismisses any menu still showing before a new one is built for this comment.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        // The user's own comments get copy, praise and delete; other users' comments get praise,
        // reply and report.
        if (LoginUtil.isCurrentUser(comment.getUserId())) {
            showOwnCommentMenu(comment);
        } else {
            showOtherCommentMenu(comment);
        }
    }

    /**
     * 显示自己评论的操作菜单
     */
    private void showOwnCommentMenu(final ArticleComment comment) {
        String[] actions = new String[]{
                getString(com.jalrevo.pay.R.string.copy),
                getString(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise),
                getString(com.jalrevo.pay.R.string.delete),
        };
        // A new dialog is built on every call, and the praise label reflects the comment's praised
        // state at that moment.
        optionsDialog = new PopupMenuDialog((Activity) this.getContext());
        optionsDialog.setCanceledOnTouchOutside(true);
        ActionListAdapter actionListAdapter = new ActionListAdapter(getContext(), actions);
        optionsDialog.setAdapter(actionListAdapter);
        optionsDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map to the ACTION_* constants in array order, and the dialog is
                // dismissed after any pick.
                switch (position) {
                    case ACTION_COPY:
                        copyComment(comment);
                        break;
                    case ACTION_PRAISE:
                        praiseComment(comment);
                        break;
                    case ACTION_DELETE:
                        deleteComment(comment);
                        break;
                }
                optionsDialog.dismiss();
            }
        });
        optionsDialog.show();
    }

    /**
     * 显示他人评论的操作菜单
     */
    private void showOtherCommentMenu(final ArticleComment comment) {
        // The praise label again depends on the comment's current praised flag.
        String[] actions = new String[]{
                getString(comment.isPraised() ? com.jalrevo.pay.R.string.praise_cancel : com.jalrevo.pay.R.string.praise),
                getString(com.jalrevo.pay.R.string.reply),
                getString(com.jalrevo.pay.R.string.common_report),
        };
        optionsDialog = new PopupMenuDialog((Activity) this.getContext());
        optionsDialog.setCanceledOnTouchOutside(true);
        ActionListAdapter actionListAdapter = new ActionListAdapter(getContext(), actions);
        optionsDialog.setAdapter(actionListAdapter);
        optionsDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map to the OPTION_* constants in array order, and the dialog is
                // dismissed after any pick.
                switch (position) {
                    case OPTION_PRAISE:
                        praiseComment(comment);
                        break;
                    case OPTION_REPLY:
                        replyToComment(comment);
                        break;
                    case OPTION_REPORT:
                        showReportMenu(comment);
                        break;
                }
                optionsDialog.dismiss();
            }
        });
        optionsDialog.show();
    }

    /**
     * 复制评论
     *
     * @param comment
     */
    private void copyComment(ArticleComment comment) {
        ClipboardManager clipboardManager = (ClipboardManager) this.getContext().getSystemService(this.getContext().CLIPBOARD_SERVICE);
        // The comment text is used as both the clip label and the copied text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(comment.getContent(), comment.getContent()));
    }

    /**
     * 删除评论
     *
     * @param comment
     */
    private void deleteComment(ArticleComment comment) {
        // Shows a loading message and deletes by comment id. When the result parses as success, it
        // toasts and reloads the whole presenter. A parse exception is only printed, and loading
        // is dismissed on both outcomes.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.edit_delete_favorite_message);
        String fileId = comment.getCommentId();
        ArticleManager.getInstance().deleteComment(fileId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug("TutorialInfoActivity", "OWNER_DELETE" + response.body.toString());
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
                try {
                    if (ArticleManager.getInstance().parseOperationResult(response.body.toString())) {
                        ToastUtils.show(com.jalrevo.pay.R.string.delete_comment_success);
                        presenter.reload();
                    }
                } catch (MoerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception("TutorialInfoActivity", "OWNER_DELETE" + error, e);
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
            }
        });
    }


    /**
     * 回复评论
     */
    private void replyToComment(ArticleComment comment) {
        // Requires a bound phone and loaded info.
        if (LoginUtil.checkBindPhone(getContext())) {
            if (this.presenter.getTutorialInfo() != null) {
                currentComment = new ArticleComment();
                commentInput.setHint("" + comment.getUserName() + ":");
                currentComment.setParentId(comment.getParentId());
                // The reply's parent is the comment's own parent, except that a top-level comment
                // (parent "0") becomes the parent itself. Example: replying to comment 42 with
                // parent "0" gives parent 42. Replying to its reply 57, whose parent is 42, also
                // gives 42, so replies stay one level under a top-level comment.
                if (comment.getParentId().equals("0")) {
                    currentComment.setParentId(comment.getCommentId());
                }
                // The replied-to user is recorded, type "2" marks a reply, and the hint shows that
                // user's name.
                currentComment.setReplyToUserId(comment.getUserId());
                currentComment.setCommentType("2");
                commentMode = MODE_REPLY;
                showCommentDialog();
            } else {
                Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 不同的模式处理
     */
    private void sendByMode(int mode) {
        // Comment and reply share sendComment, since currentComment already carries the parent and
        // type.
        switch (mode) {
            case MODE_COMMENT:
                sendComment();
                break;
            case MODE_REPLY:
                sendComment();
                break;
            case MODE_REPORT:
                submitReport();
                break;
        }

    }

    /**
     * 发表评论或回复
     */
    private void sendComment() {
        // An empty field returns silently.
        if (TextUtils.isEmpty(commentInput.getText())) {
            return;
        }
        // Text made only of whitespace shows the at-least-one-word toast instead of being sent.
        if (commentInput.getText().toString().trim().length() < 1) {
            ToastUtils.show(com.jalrevo.pay.R.string.comment_not_less_than_one_words);
        } else {
            currentComment.setSourceType("1");
            // The content is sent untrimmed.
            currentComment.setContent(commentInput.getText().toString());
            // Info is expected to be loaded here, as startComment and replyToComment checked it
            // before opening the dialog. Its owner id goes with the request.
            TutorialCourseInfo info = this.presenter.getTutorialInfo();
            LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
            ArticleManager.getInstance().publishComment(tutorialId, currentComment, currentComment.getParentId(), info.getOwner().getOwnerId(), new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(TutorialInfoActivity.this.TAG, "#sendComment onSuccess #" + response.body.toString());
                    LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
                    try {
                        ArticleManager.getInstance().validateResponse(response.body.toString());
                        // After a validated response, the presenter runs the same task id that
                        // praiseComment uses after success.
                        TutorialInfoActivity.this.presenter.runTask(270073862);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(TutorialInfoActivity.this.getContext(), e);
                    }

                }

                @Override
                public void onFailure(HttpException e, String error) {
                    Logger.exception(TutorialInfoActivity.this.TAG, "# sendComment # onFailure " + error, e);
                    LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
                }
            });
            // The dialog closes as soon as the request is sent, before the answer arrives, so the
            // draft is cleared whether or not the send succeeds.
            this.hideCommentDialog();
        }
    }

    /**
     * 点赞评论
     *
     * @param comment
     */
    private void praiseComment(final ArticleComment comment) {
        // Sends the opposite of the comment's praised flag with type "2". The comment is updated
        // locally only after verifyResponse passes.
        LoadingUtils.show(getContext(), this.getString(com.jalrevo.pay.R.string.common_operationed));
        String fileId = comment.getCommentId();
        ArticleManager.getInstance().praiseComment(fileId, !comment.isPraised(), "2", new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "# praiseComment #" + response.body.toString());

                try {
                    ArticleManager.getInstance().verifyResponse(response.body.toString());
                    TutorialInfoActivity.this.presenter.runTask(270073862);
                    // The count is parsed before the flag flips, so a bad count leaves both
                    // unchanged. Example: "3" while not praised becomes praised with "4". A
                    // negative result is clamped to 0.
                    int count = Integer.valueOf(comment.getPraiseCount());
                    if (comment.isPraised()) {
                        comment.setPraised(false);
                        --count;
                    } else {
                        comment.setPraised(true);
                        ++count;
                    }
                    if (count < 0) {
                        count = 0;
                    }
                    comment.setPraiseCount(count + "");
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(TutorialInfoActivity.this.getContext(), e);
                } catch (NumberFormatException e) {
                }
                // This runs after both a success and a caught exception, so the presenter repaints
                // the comment either way.
                TutorialInfoActivity.this.presenter.onCommentChanged(comment);
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "#  praiseComment # onFailure " + error, e);
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
            }
        });
    }

    /**
     * 举报评论
     *
     * @param comment
     */
    private void showReportMenu(ArticleComment comment) {
        // Requires login, a bound phone and loaded info.
        if (LoginUtil.checkLogin(this.getContext()) && LoginUtil.checkBindPhone(this.getContext())) {
            if (presenter.getTutorialInfo() != null) {
                // The reason menu is built once and reused. Its listener reads currentComment when
                // an item is picked, which is why currentComment is set to this comment before
                // each showMenu.
                if (reportDialog == null) {
                    final ArrayList<String> reasons = new ArrayList<>();
                    reasons.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_advert));
                    reasons.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_unfriendly));
                    reasons.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_illegal));
                    reasons.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_sensitive));
                    reasons.add(getString(com.jalrevo.pay.R.string.ask_question_opretion_report_other));
                    reportDialog = new PopupMenuDialog(this);
                    ActionListAdapter adapter = new ActionListAdapter(this, reasons);
                    reportDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            reportDialog.dismiss();
                            // The last reason opens the input dialog in report mode for free text.
                            // Any other reason is submitted at once as the report content.
                            if (i == reasons.size() - 1) {
                                commentInput.setHint("");
                                commentMode = MODE_REPORT;
                                showCommentDialog();
                            } else {
                                submitReportComment(currentComment.getCommentId(), reasons.get(i), 1, "");
                            }
                        }
                    });
                    reportDialog.setAdapter(adapter);
                }
                currentComment = comment;
                reportDialog.showMenu();
            } else {
                Toast.makeText(this.getContext(), this.getString(com.jalrevo.pay.R.string.briefing_loading_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送举报文章评论
     */
    private void submitReport() {
        // Empty text shows a toast instead of sending a report, and the dialog closes in both
        // cases.
        String content = commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(com.jalrevo.pay.R.string.ask_question_report_null);
        } else {
            this.submitReportComment(currentComment.getCommentId(), content, 1, "");
        }
        this.hideCommentDialog();
    }

    /**
     * 提交举报评论
     */
    private void submitReportComment(String commentId, String content, int source, String reportUserId) {
        // Sends the report with the given source and reporter id, and both callers pass 1 and an
        // empty id. verifyResponse decides between the success and failure toasts.
        LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.common_operationed);
        ArticleManager.getInstance().reportComment(commentId, content, source, reportUserId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "#  submitReportComment #" + response.body.toString());
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
                try {
                    if (ArticleManager.getInstance().verifyResponse(response.body.toString())) {
                        Toast.makeText(TutorialInfoActivity.this.getContext(), com.jalrevo.pay.R.string.common_submit_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TutorialInfoActivity.this.getContext(), com.jalrevo.pay.R.string.common_submit_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(TutorialInfoActivity.this.getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "#  submitReportComment # onFailure " + error, e);
                LoadingUtils.dismiss(TutorialInfoActivity.this.getContext());
            }
        });
    }

    /**
     * Called by the presenter when a comment is tapped, and opens the matching options menu.
     */
    @Override
    public void onCommentClicked(ArticleComment comment) {
        this.onCommentAction(comment);
    }

    /**
     * Returns early without loaded info, without a camp id, or when the bound-phone check fails.
     * Payment is for the whole camp, by its id.
     */
    private void buyTutorial() {
        final TutorialCourseInfo info = this.presenter.getTutorialInfo();
        if (info == null || info.getCampId() == null || !LoginUtil.checkBindPhone(getContext())) {
            return;
        }
        PayLauncher.payById(info.getCampId(), new PayCallback() {
            @Override
            public void onPaySuccess(Order order) {
                // After payment, the presenter reloads the article. Guests see the plain success
                // dialog, other users get the prompt showing their bound phone, and the purchased
                // setting is saved.
                presenter.setTutorialIdAndReload(info.getArticleId());
                if (UserManager.getInstance().isGuest()) {
                    showPurchaseSuccess();
                } else {
                    showBindPhoneDialog(info.getBoundPhone());
                }
                SettingManager.setPurchased(getContext(), true);
            }

            @Override
            public void onPayFailed(MoerException e) {
                ExceptionHandler.getInstance().handle(getContext(), e);
            }
        });
    }

    /**
     * 显示购买成功弹框
     */
    private void showPurchaseSuccess() {
        // Shows the success title and notice with only the acknowledge label; the following label
        // is passed empty.
        ArticlePurchaseNotifyDialog bindPhoneDialog = new ArticlePurchaseNotifyDialog(getContext(), com.caibuluo.app.R.drawable.tutorial_purchase_success_dialog_bg,
                getContext().getString(com.jalrevo.pay.R.string.article_purchase_success),
                getContext().getString(com.jalrevo.pay.R.string.tutorial_purchase_success_notification),
                getContext().getString(com.jalrevo.pay.R.string.article_roger),
                "",
                true);
        bindPhoneDialog.setButtonStyle(3000);
        bindPhoneDialog.show();
    }

    /**
     * 显示购买成功未绑定手机提示弹框
     */
    private void showBindPhoneDialog(String boundPhone) {
        ArticlePurchaseNotifyDialog bindPhoneDialog = new ArticlePurchaseNotifyDialog(getContext(), com.caibuluo.app.R.drawable.tutorial_purchase_success_dialog_bg,
                getContext().getString(com.jalrevo.pay.R.string.article_purchase_success),
                getContext().getString(com.jalrevo.pay.R.string.tutorial_unbind_phone_notification, boundPhone),
                getContext().getString(com.jalrevo.pay.R.string.common_need_not),
                getContext().getString(com.jalrevo.pay.R.string.common_need),
                true);
        // Only the positive button gets a listener here; it opens the bind-phone screen and
        // returns true.
        bindPhoneDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public boolean onClick() {
                jumpToBindPhone();
                return true;
            }
        });
        bindPhoneDialog.show();
    }

    /**
     * 跳转到绑定手机页面
     */
    private void jumpToBindPhone() {
        // An empty completion callback is set on the shared LoginAgency before the bind-phone
        // screen is opened.
        LoginAgency.getInstance().setCallback(new LoginAgency.Callback() {
            @Override
            public void onComplete() {
            }
        });
        Intent intent = new Intent();
        // These extras ask for the floating bind-phone style, titled with this lesson's dialog
        // title.
        intent.putExtra("bind_phone", "bind_phone_floating");
        intent.putExtra("bind_phone_floating_title_id", com.jalrevo.pay.R.string.tutorial_bind_phone_dialog_title);
        LoginAgency.getInstance().openBindPhone(getContext(), intent);
    }


    /**
     * Delivered on the main thread, so the requested orientation can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationEvent(OrientationEvent event){
        setRequestedOrientation(event.getOrientation());
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, undoing the registration made in initPresenter.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Left empty: nothing extra happens when the view is ready or the state changes.
     */
    @Override
    protected void onViewReady() {

    }

    @Override
    protected void onStateChanged(int newStatus) {


    }

}
