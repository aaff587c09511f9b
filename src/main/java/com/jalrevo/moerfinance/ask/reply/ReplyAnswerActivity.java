/*
 * Hosts the screen for writing an answer to a question, handing nearly all UI work to a ReplyView
 * built from the intent's question id and draft text. The base activity's hooks call checkIntent
 * to require a question id, prepareViews to build the ReplyView, and the init methods that forward
 * to it. Those forwards, like the lifecycle ones below, use presenter without a null check, so
 * they depend on prepareViews having run first. Back presses, activity results, permission results
 * and stopping all go to the same ReplyView. A marker written into saved state makes a recreated
 * instance finish instead of rebuilding the editor.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questiondetail.AnswerContentInReply;
import com.jalrevo.moerfinance.core.ask.AnswerContentDao;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;

public class ReplyAnswerActivity extends BaseActivity {
    private static final String TAG = "ReplyAnswerActivityPa";
    /**
     * Written as true on every state save; onCreate reads it to tell that this instance is being
     * recreated.
     */
    public static final String IS_SAVE_STATE = "isSaveState";
    /**
     * Created in prepareViews and used by almost every callback after that.
     */
    private ReplyView presenter;
    private String questionId;

    @Override
    protected boolean checkIntent() {
        // Kept for the draft lookup in prepareViews; checkIntent reports false when StringUtils
        // treats the id as empty.
        questionId = getIntent().getStringExtra("bundle_key_question_id");
        return !StringUtils.isEmpty(questionId);
    }

    @Override
    protected void initBottom() {
        presenter.initBottomBar();
    }

    @Override
    protected void initExtraViews() {
        presenter.initAnswerInput();
    }

    @Override
    protected void handleEvent(int i) {

    }

    @Override
    protected void prepareViews() {
        String content = getIntent().getStringExtra("bundle_key_reply_answer_content");
        // a missing draft or one holding an object placeholder is restored from the saved answer
        if (TextUtils.isEmpty(content) || content.contains("\uFFFC")) {
            // The saved row supplies both the text and the image data. The image names are handed
            // to AskDataManager before the ReplyView is built with the text. If no row exists,
            // content stays as the intent gave it, which may be null.
            AnswerContentInReply table = AnswerContentDao.findByQuestionId(getActivityContext(), questionId);
            if (table != null) {
                AskDataManager.getInstance().setReplyData(table.getImageName());
                content = table.getContent();
            }
        }
        presenter = new ReplyView(getActivityContext(), content);
        // Inflated without a parent; initContent later adds this root view to the abstract_frame
        // container.
        presenter.inflateRootView((ViewGroup) null);
        presenter.onAttach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_abstract_publish_commentary;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View getTitleView() {
        return null;
    }

    @Override
    protected void initContent() {
        presenter.showAskUserMessage(getIntent().getStringExtra("bundle_key_answerer_description"));
        ((FrameLayout)findViewById(R.id.abstract_frame)).addView(presenter.getRootView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class has seen the result, so requests started by the presenter
        // are answered there.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigChanged(boolean hasPermission, int requestCode) {
        // Unlike the other forwards, this one tolerates a presenter that has not been created yet.
        if (presenter != null) {
            presenter.onPermissionRequestResult(hasPermission, requestCode);
        }
    }

    @Override
    protected void initTitle() {
        presenter.initTopBar();
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWithResult on the presenter decides how the screen closes.
        presenter.finishWithResult();
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop() called with: ");
        super.onStop();
        // sendReply runs each time the activity stops, after super.onStop, not only when the user
        // publishes.
        presenter.sendReply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        // A bundle carrying the marker means the system is recreating this screen. finish is
        // requested before super.onCreate, so the recreated screen closes instead of being shown.
        if (savedInstanceState != null) {
            if(savedInstanceState.getBoolean(IS_SAVE_STATE)) {
                finish();
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in {@link #onCreate} or
     * {@link #onRestoreInstanceState} (the {@link Bundle} populated by this method
     * will be passed to both).
     *
     * @param outState The bundle to save the state to.
     * @see #onCreate
     * @see #onRestoreInstanceState
     * @see #onPause
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        super.onSaveInstanceState(outState);
        // The value is always true, so any bundle saved here makes onCreate finish the recreated
        // instance.
        outState.putBoolean(IS_SAVE_STATE, true);
    }
}
