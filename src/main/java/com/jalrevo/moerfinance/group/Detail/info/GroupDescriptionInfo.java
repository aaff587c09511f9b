/*
 * Shows a group's description either as read-only text or as a multi-line editor capped at 100
 * characters, picked by isEditMode when fillView runs. In edit mode it reveals the edit area of
 * the shared group_detail_info layout and hides the single-line field. It also attaches a watcher
 * that keeps an "n/100" counter current and cuts longer input back to 100. In display mode the
 * description goes into the title view instead. getContent reads the editor back, so it returns
 * text only after fillView has run in edit mode.
 */
package com.jalrevo.moerfinance.group.Detail.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.lib.R;

/**
 * 圈子介绍
 *
 */
public class GroupDescriptionInfo extends GroupDetailInfo {
    /**
     * Assigned only in the edit-mode branch of fillView; it stays null in display mode, and
     * getContent turns that into a null result.
     */
    private EditText contentEdit;
    private TextView remindText;
    /**
     * The one limit used by the counter text, the truncation in afterTextChanged and getMaxLength.
     */
    private final int maxLength = 100;

    public GroupDescriptionInfo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_detail_info;
    }

    @Override
    public void fillView() {
        View rootView = getRootView();
        // The mode is read once per fillView call, so the view shows whatever mode was set before
        // this call.
        if (isEditMode()) {
            rootView.setBackgroundResource(R.color.color24);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            textView.setText(getContext().getString(com.jalrevo.pay.R.string.group_description));
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.GONE);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.VISIBLE);
            // The layout holds both a single-line and a multi-line editor; the description uses
            // the multi-line edit_content, so the single-line one is hidden here.
            rootView.findViewById(com.caibuluo.app.R.id.edit_content_name).setVisibility(View.GONE);
            contentEdit = (EditText) rootView.findViewById(com.caibuluo.app.R.id.edit_content);
            remindText = (TextView) rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Counts UTF-16 chars of the whole current text, e.g. 37 characters shows
                    // "37/100".
                    remindText.setText(String.valueOf(charSequence.length()) + "/" + String.valueOf(maxLength));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Setting the cut text re-enters this watcher: onTextChanged then shows
                    // "100/100", and this check fails on the second pass, so there is no loop.
                    // E.g. pasting to reach 105 characters leaves the first 100.
                    if (editable.length() > maxLength) {
                        String mmStr = editable.toString();
                        contentEdit.setText(mmStr.substring(0, maxLength));
                        // Replacing the text moves the cursor, so it is put back at the end of the
                        // shortened text.
                        contentEdit.setSelection(contentEdit.getText().length());
                    }
                }
            });

            // Preset text goes in after the watcher is attached so the counter shows its length at
            // once. Text over 100 characters is cut by the watcher first, so the cursor is placed
            // at the end of the text the field actually holds.
            if (!TextUtils.isEmpty(getContentText())) {
                contentEdit.setText(getContentText());
                contentEdit.setSelection(contentEdit.getText().length());
            }
        } else {
            // Display mode: the edit area and counter are hidden and the remind area is shown.
            rootView.setBackgroundResource(R.color.color11);
            View editView = rootView.findViewById(com.caibuluo.app.R.id.edit_area);
            editView.setVisibility(View.GONE);
            View remindEditView = rootView.findViewById(com.caibuluo.app.R.id.edit_remind);
            remindEditView.setVisibility(View.GONE);
            View remindView = rootView.findViewById(com.caibuluo.app.R.id.remind_area);
            remindView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.content_name);
            // The title view is restyled at 16sp with color6 and shows the description itself
            // rather than a heading.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int titleColor = getContext().getResources().getColor(R.color.color6);
            textView.setTextColor(titleColor);
            textView.setText(getContentText());
        }
    }

    @Override
    public String getContent() {
        // Null before an edit-mode fillView; otherwise the editor's current text, already cut to
        // at most 100 characters.
        return contentEdit == null ? null : contentEdit.getText().toString();
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }
}
