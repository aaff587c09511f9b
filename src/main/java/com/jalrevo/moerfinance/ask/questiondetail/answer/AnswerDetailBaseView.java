package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.List;

/**
 * The body of the answer panel in a question detail: the detail is bound before the view is
 * inflated. Subclasses name their tasks in getMessageHandlers, load in onLoadData and show the
 * loaded data in onMessage; these are the framework's getItems, onBuffering and onProgress.
 */
public abstract class AnswerDetailBaseView extends BaseViewGroup {

    private QuestionAndAnswerDetail detail;

    public AnswerDetailBaseView(Context context) {
        super(context);
    }

    public void bindAnswer(QuestionAndAnswerDetail detail) {
        this.detail = detail;
    }

    public QuestionAndAnswerDetail getDetail() {
        return detail;
    }

    public List<ListItem> getMessageHandlers() {
        return null;
    }

    public void onLoadData(int what) {
    }

    public void onMessage(int what) {
    }

    @Override
    public List<ListItem> getItems() {
        return getMessageHandlers();
    }

    @Override
    public void onBuffering(int state) {
        onLoadData(state);
    }

    @Override
    public void onProgress(int progress) {
        onMessage(progress);
    }
}
