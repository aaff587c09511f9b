package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;

import com.jalrevo.moerfinance.core.ask.QuestionAndAnswerDetail;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * The body of the answer panel in a question detail: the detail is bound before the view is
 * inflated.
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
}
