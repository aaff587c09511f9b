package com.jalrevo.moerfinance.ask.questiondetail.answer;

import android.content.Context;
import android.widget.TextView;

import com.jalrevo.pay.R;

/**
 * Body for a denied question; the tip text depends on whether the viewer is the answerer.
 */
public class DeniedAnswerView extends NoAnswerView {

    public DeniedAnswerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.question_detail_answer_detail_is_denied;
    }

    @Override
    public void onInit() {
        super.onInit();
        ((TextView) getRootView().findViewById(com.caibuluo.app.R.id.tip))
                .setText(isViewerAnswerer() ? R.string.question_is_denied_tip_to_answerer : R.string.question_is_denied_tip);
    }
}
