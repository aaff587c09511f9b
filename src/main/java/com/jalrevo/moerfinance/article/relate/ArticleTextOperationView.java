/*
 * Provides the article text step: an EditText with a counter showing typed length against
 * MAX_TEXT_LENGTH. The counter turns to a warning color when the text is over the limit, and
 * afterTextChanged cuts the text back to the limit. The hosting activity reads the text with
 * getText and hides the keyboard before submitting or closing, and the keyboard is also hidden
 * whenever the view is detached.
 */
package com.jalrevo.moerfinance.article.relate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 *  编辑文章内容
 */
public class ArticleTextOperationView extends BaseViewGroup {

    private EditText editText;
    /**
     * Upper limit on characters; afterTextChanged enforces it and the counter shows it.
     */
    private final static  int MAX_TEXT_LENGTH = 3000;

    public ArticleTextOperationView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        editText = (EditText) getRootView().findViewById(R.id.article_update_text_content);
        final TextView remindView = (TextView) getRootView().findViewById(R.id.article_update_text_content_remind);
        // The counter starts at 0 out of the limit, before any text is typed.
        remindView.setText(getContext().getString(com.jalrevo.pay.R.string.article_text_operate_update_text_number, 0, MAX_TEXT_LENGTH));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = (TextUtils.isEmpty(s) ? "" : s).length();
                remindView.setText(getContext().getString(com.jalrevo.pay.R.string.article_text_operate_update_text_number, length, MAX_TEXT_LENGTH));
                // The warning color appears only while the text is over the limit. For example,
                // pasting up to 3005 characters shows 3005/3000 in color1, then the truncation
                // fires this again with 3000 and the color returns to color8.
                if(length > MAX_TEXT_LENGTH){
                    remindView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                }else{
                    remindView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > MAX_TEXT_LENGTH) {
                    // setText calls the watcher again, but the second pass sees exactly 3000
                    // characters and does not truncate, so there is no loop. The cursor is then
                    // moved to the end.
                    editText.setText(s.toString().substring(0, MAX_TEXT_LENGTH));
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_operation_text;
    }

    public String getText(){
        // Returns the raw text; the activity formats it before sending.
        return editText.getText().toString();
    }

    public void hideKeyboard(){
        // Skips the call before initViews has found the EditText.
        if(editText != null){
            KeyboardUtils.hideSoftInput(getContext(), editText);
        }
    }

    @Override
    public void onViewDetached(View v) {
        super.onViewDetached(v);
        // Hides the keyboard when this view leaves the frame, for example when going back to the
        // stock step.
        hideKeyboard();
    }
}
