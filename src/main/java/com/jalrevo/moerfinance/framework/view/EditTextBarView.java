/*
 * Form row that embeds a ClearableEditText in the layout's editarea view and reads its value from
 * that field. The constructor inflates the row, binds the clearable field to editarea and runs its
 * onAttach. It then fills in the content with the cursor at the end.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.text.TextUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.FormItemView;

public class EditTextBarView extends FormItemView {
    private final ClearableEditText textField;

    public EditTextBarView(Context context, String content) {
        super(context);
        inflateRootView(null);
        textField = new ClearableEditText(context);
        textField.setRootView(getRootView().findViewById(R.id.editarea));
        textField.onAttach();
        textField.setHint("");
        textField.setText(content);
        // TextUtils.isEmpty also covers null content, which puts the cursor at 0; "abc" puts it at
        // 3.
        textField.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
    }

    public void hideLabel() {
        textField.hideLabel();
    }

    public void setPaddingLeft(int paddingLeft) {
        textField.setPaddingLeft(paddingLeft);
    }

    @Override
    public String getText() {
        return textField.getText();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        textField.setHint(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_person_infor_edit_text_bar;
    }
}
