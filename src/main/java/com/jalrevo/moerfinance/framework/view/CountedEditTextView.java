/*
 * Form row holding a multi-line text field with a counter that shows the current length against a
 * limit of 140 characters. The constructor inflates the layout and fills the field with the given
 * content. It then installs a watcher that refreshes the counter on each change and trims anything
 * past 140 characters. The content must not be null, since its length seeds the counter.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.FormItemView;

public class CountedEditTextView extends FormItemView {
    private EditText editText;
    private TextView counterView;
    private static final int MAX_LENGTH = 140;


    public CountedEditTextView(Context context,String content) {
        super(context);
        inflateRootView(null);
        editText = getRootView().findViewById(R.id.editarea);
        counterView = getRootView().findViewById(R.id.counter);
        editText.setText(content);
        // The count is set as a hint, e.g. "12/140" for twelve characters, so it shows only while
        // the counter has no text of its own.
        counterView.setHint(content.length() + "/" + MAX_LENGTH);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counterView.setHint(editText.getText().toString().length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > MAX_LENGTH) {
                    // Deleting the excess fires the watcher again; that pass finds exactly 140
                    // characters and stops. Pasting 150 characters keeps the first 140.
                    s.delete(MAX_LENGTH, s.toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @Override
    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        editText.setHint(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_person_infor_edit_text_area;
    }
}
