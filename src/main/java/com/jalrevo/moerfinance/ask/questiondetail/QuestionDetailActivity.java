/*
 * Runs the question-detail screen. It reads a required question id from the launching intent, asks
 * AskManager for the detail, and places a QuestionHeaderView and an AnswerInfoView in two
 * containers. An answer type string set through setAnswerType decides which top-bar control shows;
 * type "3" turns the right text into a publish action that is dimmed until a draft exists. The
 * draft text and its size come back through onActivityResult under request code 3000. They feed
 * both the minimum-length check on publish and the exit confirmation, and both the back key and
 * the left bar button go through confirmExit.
 */
package com.jalrevo.moerfinance.ask.questiondetail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.SimpleHttpCallback;
import com.jalrevo.moerfinance.ask.questiondetail.answer.AnswerInfoView;
import com.jalrevo.moerfinance.ask.reply.ReplyAnswerHelper;
import com.jalrevo.moerfinance.core.ask.AskConstants;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 问题详情界面
 */

public class QuestionDetailActivity extends BaseActivity {

    private TitleBar topBar;
    private TextView rightText;
    private ImageView rightImage;
    private FrameLayout questionContainer;
    private String questionId;
    private String answerType;
    private AnswerInfoView answerView;
    private QuestionHeaderView questionInfoView;
    /**
     * Draft text as returned by the reply editor. confirmExit and the publish text's alpha depend
     * on whether it is empty.
     */
    private String answerContent;
    /**
     * Size of the draft as reported by the reply editor. The publish check compares this value,
     * not the text's own length.
     */
    private int answerSize;
    /**
     * Starts true and changes only through the reply result or setShareToStudio. It is passed to
     * the reply dialog when publishing.
     */
    private boolean shareToStudio = true;

    @Override
    protected boolean parseIntent() {
        // An absent or empty id makes parseIntent return false.
        questionId = getIntent().getStringExtra("bundle_key_question_id");
        return !TextUtils.isEmpty(questionId);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_question_detail;
    }

    @Override
    protected void initTopBar() {
        topBar = new TitleBar(QuestionDetailActivity.this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        // Both right-side controls are created here: the publish text and the share icon. They
        // stay hidden until an answer type is set.
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back_white, getString(R.string.questions_and_answers), getString(R.string.publish), com.caibuluo.app.R.drawable.share_white);
        rightText = topBar.getRightText();
        rightImage = topBar.getRightIcon();
        // The publish text starts at 0.3 alpha and is raised to full only when a non-empty draft
        // arrives in onActivityResult.
        rightText.setAlpha(0.3f);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        setTopBar(topBar.getRootView(), false);
    }

    /**
     * The field is stored as well as applied to the bar, because onClick, onActivityResult and
     * confirmExit all compare against this stored value.
     */
    public void setAnswerType(String answerType) {
        this.answerType = answerType;
        updateTopBarForType(answerType);
    }

    /**
     * Types "0" and "1" show only the share icon, "2" and "4" show neither control, and "3" shows
     * only the publish text and retitles the bar. Any other value, including null, leaves the bar
     * unchanged.
     */
    public void updateTopBarForType(String answerType) {
        if ("0".equals(answerType)) {
            rightText.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
        }
        else if ("1".equals(answerType)) {
            rightText.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
        }
        else if ("2".equals(answerType)) {
            rightText.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
        else if ("3".equals(answerType)) {
            rightText.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
            topBar.setTitleText(getContext().getString(R.string.reply_ask));
        }
        else if ("4".equals(answerType)) {
            rightText.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3000 results are ignored unless the page is in type "3". Result 3001 carries a
        // new draft, and 3002 reposts the answer-detail task and then starts a share that asks
        // first.
        if (requestCode == 3000) {
            if (!"3".equals(answerType)) {
                return;
            }
            if (resultCode == 3001) {
                // 1. save the input data
                answerContent = data.getStringExtra("bundle_key_reply_answer_content");
                // A missing size extra defaults to 0, which stays below the minimum length, so
                // publishing remains blocked.
                answerSize = data.getIntExtra("bundle_key_reply_answer_content_size", 0);
                // A missing extra defaults to true, matching the field's starting value.
                shareToStudio = data.getBooleanExtra("bundle_key_answerer_share_to_studio",true);
                if (answerView !=  null) {
                    answerView.setContent(answerContent, answerSize);
                }

                // Example: an empty draft keeps the publish text at 0.3 alpha, while any non-empty
                // draft raises it to full opacity.
                if (TextUtils.isEmpty(this.answerContent)) {
                    rightText.setAlpha(0.3f);
                } else {
                    rightText.setAlpha(1f);
                }
            }
            else if (resultCode == 3002) {
                // Posts the answer-detail task through EventCenter before asking the header to
                // share with confirmation.
                EventCenter.getInstance().post(AskManager.TASK_ANSWER_DETAIL);
                questionInfoView.shareAnswer(true);
            }
        }
    }

    public void setShareToStudio(boolean shareToStudio) {
        this.shareToStudio = shareToStudio;
    }

    public boolean isShareToStudio() {
        return shareToStudio;
    }

    @Override
    protected void loadSubViews() {
        // The detail request goes out before either child view exists.
        AskManager.getInstance().requestQuestionDetail(questionId, new SimpleHttpCallback());

        FrameLayout questionInfo = (FrameLayout) findViewById(com.caibuluo.app.R.id.question_info_container);
        FrameLayout answerInfo = (FrameLayout) findViewById(com.caibuluo.app.R.id.answer_or_input_container);

        questionInfoView = new QuestionHeaderView(getContext());
        questionInfoView.setQuestionId(questionId);
        // Each child view must be inflated and attached before its root view is added to its
        // container, since getRootView returns the inflated root.
        questionInfoView.inflateRootView(null);
        questionInfoView.onAttach();
        questionInfo.addView(questionInfoView.getRootView());

        answerView = new AnswerInfoView(getContext());
        answerView.setQuestionId(questionId);
        answerView.inflateRootView(null);
        answerView.onAttach();
        answerInfo.addView(answerView.getRootView());

    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // The dialog appears only in type "3" with a non-empty draft. Otherwise the page closes at
        // once and the stored draft is left as it is.
        if (!TextUtils.isEmpty(this.answerContent) && "3".equals(answerType)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(QuestionDetailActivity.this, com.jalrevo.core.R.string.common_warm_tip, R.string
                    .common_cancel,
                    R.string.common_determine);
            ConfirmDialog.OnConfirmClickListener listener = new ConfirmDialog.OnConfirmClickListener() {

                @Override
                public boolean onClick() {
                    // Confirming clears the saved draft through AskDataManager, then closes the
                    // page.
                    AskDataManager.getInstance().clearAnswerDraft();
                    finish();
                    return true;
                }
            };
            confirmDialog.setPositiveListener(listener);
            TextView contentView = new TextView(getContext());
            contentView.setText(R.string.cancel_answer_dialog);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The size unit is pixels because getDimension already returns the resource in pixels.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_18));
            confirmDialog.addContentView(contentView);

            confirmDialog.show();

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                confirmExit();
                break;
            case R.id.right:
                // Types "0" and "1" use the right control as a share icon that shares the answer
                // without asking first.
                if ("0".equals(answerType) || "1".equals(answerType)) {
                    questionInfoView.shareAnswer(false);
                }
                else if ("3".equals(answerType)) {
                    // Publishing is blocked while the draft is shorter than
                    // AskConstants.MIN_ANSWER_LENGTH.
                    if (AskConstants.MIN_ANSWER_LENGTH > answerSize) {
                        // Example: with answerSize 4 and a larger minimum, the minimum is
                        // formatted into the toast and the method returns before any dialog opens.
                        ToastUtils.show(String.format(getString(R.string.words_shall_not_be_less_than), AskConstants.MIN_ANSWER_LENGTH));
                        return;
                    }
                    // Passes the answer view's author id and current input, together with the
                    // share-to-studio flag, to the reply dialog.
                    ReplyAnswerHelper.showReplyDialog(getContext(), questionId, answerView.getAuthorId(),isShareToStudio(),answerView.getInputContent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetworkChanged(int type) {
    }

    @Override
    protected View createTitleView() {
        // The title bar comes from initTopBar through setTopBar, not from this hook.
        return null;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    protected void onDataReady() {

    }
}
