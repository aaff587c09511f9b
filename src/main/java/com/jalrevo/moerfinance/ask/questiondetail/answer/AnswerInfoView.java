/*
 * Hosts the answer section of the question detail page and swaps its content whenever answer data
 * arrives. getTasks registers for AskManager.TASK_ANSWER_DETAIL. runTask requests the detail for
 * the id given to setQuestionId and has AskManager parse the reply. onDataReady then reads the
 * parsed detail back from AskManager and rebuilds the content through refreshContent. Answer state
 * "3" shows an AnswerInputView, which setContent and getInputContent reach; any other state shows
 * an AnswerDetailContainer. refreshContent also logs a tracking event and passes the answer state
 * to a hosting QuestionDetailActivity.
 */
package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level answer area of the question detail page; it reloads on AskManager.TASK_ANSWER_DETAIL and shows
 * either the answer editor or the answer detail.
 */
public class AnswerInfoView extends BaseViewGroup {

    private final static String TAG = "AnswerInfo";

    private FrameLayout contentContainer;
    /**
     * Assigned only in onDataReady and only with a non-null detail, so once filled it never goes
     * back to null.
     */
    private QuestionAndAnswerDetail answerDetail;
    /**
     * Holds the input view most recently created by refreshContent; it stays null until state "3"
     * has been shown.
     */
    private AnswerInputView answerInputView;
    /**
     * runTask uses it as the request key, and refreshContent uses it as the event label when the
     * detail has no question.
     */
    private String questionId;

    public AnswerInfoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }

    @Override
    public void onInit() {
        initView();
    }

    public void initView() {
        contentContainer = (FrameLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        refreshContent();
    }

    private void refreshContent() {
        // Nothing to show until onDataReady has supplied a detail and onInit has found the
        // container.
        if (answerDetail == null || contentContainer == null) {
            return;
        }

        String answerType = answerDetail.getAnswerState();

        String questionType = null;
        if (answerDetail != null && answerDetail.getQuestion() != null) {
            questionType = answerDetail.getQuestion().getQuestionType();
        }
        // "0".equals also copes with a null question type, so a detail without a question logs
        // ANSWER_INFO_OTHER_TYPE labelled with the questionId field.
        if ("0".equals(questionType)) {
            EventTracker.onEvent(getContext(), EventIds.ANSWER_INFO_TYPE_ZERO,
                    answerDetail.getQuestion().getQuestionId());
        } else {
            EventTracker.onEvent(getContext(), EventIds.ANSWER_INFO_OTHER_TYPE,
                    answerDetail.getQuestion() != null ? answerDetail.getQuestion().getQuestionId() : questionId);
        }

        // Each refresh discards the old child and builds a fresh one, so switching between input
        // and detail replaces the content entirely.
        contentContainer.removeAllViews();

        // The hosting activity is told the answer type only when it is a QuestionDetailActivity;
        // other hosts are skipped.
        if (getContext() instanceof QuestionDetailActivity) {
            ((QuestionDetailActivity) getContext()).setAnswerType(answerType);
        }

        if ("3".equals(answerType)) {
            answerInputView = new AnswerInputView(getContext());
            // The ids and description are set before the view is inflated and attached, because
            // its initViews looks up a saved draft by this question id.
            if (answerDetail != null && answerDetail.getQuestion() != null) {
                answerInputView.setQuestionId(answerDetail.getQuestion().getQuestionId());
                answerInputView.setAuthorId(answerDetail.getQuestion().getAnswererId());
                answerInputView.setDescription(answerDetail.getQuestion().getAnswererDescription());
            }
            answerInputView.inflateRootView((ViewGroup) null);
            answerInputView.onAttach();
            contentContainer.addView(answerInputView.getRootView());
        } else {
            AnswerDetailContainer answerDetailView = new AnswerDetailContainer(getContext());
            answerDetailView.bind(answerDetail, answerType);
            answerDetailView.inflateRootView(null);
            answerDetailView.onAttach();
            contentContainer.addView(answerDetailView.getRootView());
        }
    }

    /**
     * Forwards only to the input view; the call is dropped if no "3" state has been shown yet.
     */
    public void setContent(String content, int size) {
        if (answerInputView != null) {
            answerInputView.setContent(content, size);
        }
    }

    /**
     * Returns the input view's HTML text, or null when no input view has been created.
     */
    public String getInputContent() {
        if (answerInputView != null) {
            return answerInputView.getEditedContent();
        }
        return null;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> result = new ArrayList<>();
        // Subscribes to AskManager.TASK_ANSWER_DETAIL, the same id that deny, pay and login send to trigger a
        // reload.
        result.add(new RequestTask(AskManager.TASK_ANSWER_DETAIL, 0));
        return result;
    }

    /**
     * Returns an empty string, not null, while no detail or question is loaded.
     */
    public String getAuthorId() {
        if (answerDetail != null && answerDetail.getQuestion() != null) {
            return answerDetail.getQuestion().getAnswererId();
        }
        return "";
    }

    @Override
    public void onDataReady(int taskId) {
        // Reads the shared cache filled by parseAnswerDetail; a null result leaves the current
        // content untouched.
        QuestionAndAnswerDetail detail = AskManager.getInstance().getQuestionAndAnswerDetail();
        if (detail == null) {
            return;
        }
        answerDetail = detail;
        refreshContent();
    }

    @Override
    public void runTask(int taskId) {
        // Without an id from setQuestionId, no request is made and no loading indicator appears.
        if (TextUtils.isEmpty(questionId)) {
            return;
        }
        LoadingUtils.show(getContext(), R.string.loading);
        AskManager.getInstance().requestAnswerDetail(questionId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // The loading indicator is dismissed in both callbacks, so it does not stay up
                // after the request ends.
                LoadingUtils.dismiss(getContext());
                Logger.debug(TAG, response.result.toString());
                try {
                    // Parsing fills the manager's cache, which onDataReady later reads.
                    AskManager.getInstance().parseAnswerDetail(response.result.toString());
                } catch (MoerException e) {
                    // Parse errors are reported through ExceptionHandler instead of propagating
                    // out of the callback.
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, exception);
                LoadingUtils.dismiss(getContext());
            }
        });
    }
}
