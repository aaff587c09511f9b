/*
 * Lets a user view or edit their nickname in a group, using the same shared group_detail_info
 * layout and the same 10-character limit pattern as the other info editors. In edit mode fillView
 * shows the single-line field with a live "n/10" counter, trims longer input and preloads the
 * current nickname. In display mode the nickname is shown as plain 16sp text in the title view.
 * getContent returns the edited text, and getMaxLength and getMinLength report 10 and 2.
 */
package com.jalrevo.moerfinance.group.Detail.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;

/**
 * 修改群昵称
 *
 */
public class GroupNicknameInfo extends GroupDetailInfo {
    /**
     * Non-null only after an edit-mode fillView; getContent relies on that null check.
     */
    private EditText nameEdit;
    private TextView remindText;
    /**
     * Drives the counter, the trimming and getMaxLength.
     */
    private final int maxLength = 10;

    public GroupNicknameInfo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_detail_info;
    }

    @Override
    public void fillView() {
        View rootView = getRootView();
        if (isEditMode()) {
            rootView.setBackgroundResource(R.color.color24);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            // Edit mode: the title shows a heading string and the single-line editor is revealed.
            textView.setText(getContext().getString(com.jalrevo.pay.R.string.group_nickname_title));
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.GONE);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.VISIBLE);
            // Hides the multi-line editor of the shared layout; only the single-line field is used
            // for a nickname.
            rootView.findViewById(com.caibuluo.app.R.id.edit_content).setVisibility(View.GONE);
            nameEdit = (EditText) rootView.findViewById(com.caibuluo.app.R.id.edit_content_name);
            remindText = (TextView) rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Setting the cut text calls this watcher again, which updates the counter to
                    // "10/10" and passes the check without further change.
                    remindText.setText(String.valueOf(charSequence.length()) + "/" + String.valueOf(maxLength));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > maxLength) {
                        String mmStr = editable.toString();
                        nameEdit.setText(mmStr.substring(0, maxLength));
                        nameEdit.setSelection(nameEdit.getText().length());
                    }
                }
            });

            // The watcher is already attached, so loading the stored nickname also fills in the
            // counter.
            if (!StringUtils.isEmpty(getContentText())) {
                nameEdit.setText(getContentText());
                // Uses the smaller of the stored length and 10, which equals what the field holds
                // after trimming: a stored 14-character nickname leaves 10 in the field and the
                // cursor at 10, while a 6-character one puts it at 6.
                nameEdit.setSelection(getContentText().length() <= maxLength ? getContentText().length() : maxLength);
            }
        } else {
            // Display mode: editor and counter hidden, remind area shown.
            rootView.setBackgroundResource(R.color.color11);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.GONE);
            View remindEditView = rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            remindEditView.setVisibility(View.GONE);
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            // The title view is restyled to show the nickname itself instead of a heading.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int titleColor = getContext().getResources().getColor(R.color.color6);
            textView.setTextColor(titleColor);
            textView.setText(getContentText());
        }
    }

    @Override
    public String getContent() {
        // Null until fillView has run in edit mode.
        return nameEdit == null ? null : nameEdit.getText().toString();
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int getMinLength() {
        // Only reported; the watcher enforces the maximum and no minimum.
        return 2;
    }
}
