/*
 * Wraps the answer text field and the character count label beneath it, both found in the root
 * view when onInit runs. The owner reaches the EditText through getAnswerInput and calls
 * showTextLimit with the current count, which is formatted into the limit string. onInit starts
 * the label at 0.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class ReplyInputView extends BaseViewGroup {

    /**
     * Both views stay null until onInit runs, so the getters and showTextLimit rely on it having
     * been called.
     */
    private EditText answerInput;
    private TextView textSizeTip;

    public ReplyInputView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        answerInput = (EditText) getRootView().findViewById(R.id.answer_detail_input);
        textSizeTip = (TextView)getRootView().findViewById(R.id.answer_text_size_tip);
        showTextLimit(0);
    }

    public EditText getAnswerInput() {
        return answerInput;
    }

    public TextView getTextSizeTip() {
        return textSizeTip;
    }

    public void showTextLimit(int textCount) {
        textSizeTip.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.answer_detail_text_limit), textCount));
    }

    /**
     * index must lie within the current text length, or EditText.setSelection throws
     * IndexOutOfBoundsException.
     */
    public void setInputSelection(int index) {
        answerInput.setSelection(index);
    }
}
