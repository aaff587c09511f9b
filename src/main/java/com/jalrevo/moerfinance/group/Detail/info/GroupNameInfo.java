/*
 * Lets a user view or edit a group's name, capped at 10 characters, through the shared
 * group_detail_info layout. fillView chooses between an editor and plain text from isEditMode. In
 * edit mode only the single-line field is shown, a watcher keeps an "n/10" counter current and
 * trims anything longer, and the stored name is preloaded. getContent returns the edited text, and
 * getMaxLength and getMinLength report the bounds 10 and 2 to the caller.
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
 * 修改圈子群名称
 *
 */
public class GroupNameInfo extends GroupDetailInfo {
    /**
     * Set only when fillView runs in edit mode; null otherwise, which getContent passes on as
     * null.
     */
    private EditText nameEdit;
    private TextView remindText;
    /**
     * Shared by the counter, the trimming watcher and getMaxLength.
     */
    private final int maxLength = 10;

    public GroupNameInfo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_detail_info;
    }

    @Override
    public void fillView() {
        View rootView = getRootView();
        // The mode is read at fill time; the edit branch loads the editor, the else branch renders
        // plain text.
        if (isEditMode()) {
            rootView.setBackgroundResource(R.color.color24);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            textView.setText(getContext().getString(com.jalrevo.pay.R.string.group_name_title));
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.GONE);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.VISIBLE);
            // The multi-line edit_content belongs to longer texts; the name uses the single-line
            // edit_content_name, so the other is hidden.
            rootView.findViewById(com.caibuluo.app.R.id.edit_content).setVisibility(View.GONE);
            nameEdit = (EditText) rootView.findViewById(com.caibuluo.app.R.id.edit_content_name);
            remindText = (TextView) rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Whole-text length against the limit, e.g. a 4-character name shows "4/10".
                    remindText.setText(String.valueOf(charSequence.length()) + "/" + String.valueOf(maxLength));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The shortened setText fires the watcher again; the counter then reads
                    // "10/10" and this test is false, ending the recursion. Typing an 11th
                    // character therefore drops it.
                    if (editable.length() > maxLength) {
                        String mmStr = editable.toString();
                        nameEdit.setText(mmStr.substring(0, maxLength));
                        // Puts the cursor at the end, since replacing the text moves it.
                        nameEdit.setSelection(nameEdit.getText().length());
                    }
                }
            });

            // The watcher is attached first so loading the old name also updates the counter. A
            // stored name longer than 10 is cut by the watcher before this setSelection, which
            // uses the trimmed length.
            if (!StringUtils.isEmpty(getContentText())) {
                nameEdit.setText(getContentText());
                nameEdit.setSelection(nameEdit.getText().length());
            }
        } else {
            // Display mode hides the editor and the counter and shows the remind area.
            rootView.setBackgroundResource(R.color.color11);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.GONE);
            View remindEditView = rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            remindEditView.setVisibility(View.GONE);
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            // The title view doubles as the value holder here: 16sp, color6, showing the stored
            // name.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int titleColor = getContext().getResources().getColor(R.color.color6);
            textView.setTextColor(titleColor);
            textView.setText(getContentText());
        }
    }

    @Override
    public String getContent() {
        // Null unless fillView ran in edit mode; otherwise the live editor text of at most 10
        // characters.
        return nameEdit == null ? null : nameEdit.getText().toString();
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int getMinLength() {
        // Reported to the caller only; nothing in this class checks the lower bound while typing.
        return 2;
    }
}
