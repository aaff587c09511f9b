/*
 * Renders a group announcement entry in one of two modes chosen by isEditable(): an editable field
 * capped at 100 characters with a live length counter, or a read-only label showing the stored
 * content. bindView must run before getInputText, because the edit field is only looked up in the
 * editable branch. In read-only mode getInputText therefore returns null.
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

public class GroupAnnouncementInfo extends GroupInfoItem {
    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.group_detail_info;
    }

    /**
     * Character cap shared by the counter text, the truncation in afterTextChanged and
     * getMaxLength.
     */
    private final int maxLength = 100;
    private EditText editText;
    private TextView remindView;

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    public GroupAnnouncementInfo(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        View view = getView();
        if(isEditable()) {
            view.setBackgroundResource(com.jalrevo.lib.R.color.color24);
            TextView nameView = (TextView) view.findViewById(com.caibuluo.app.R.id.content_name);
            nameView.setText(getContext().getString(com.jalrevo.pay.R.string.group_announcement));
            view.findViewById(com.caibuluo.app.R.id.remind_area).setVisibility(View.GONE);

            view.findViewById(com.caibuluo.app.R.id.edit_area).setVisibility(View.VISIBLE);
            view.findViewById(com.caibuluo.app.R.id.edit_content_name).setVisibility(View.GONE);
            // Both views are kept in fields because the watcher and getInputText read them after
            // bindView has returned.
            editText = (EditText) view.findViewById(com.caibuluo.app.R.id.edit_content);
            remindView = (TextView)view.findViewById(com.caibuluo.app.R.id.edit_remind);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counter reads current length over the cap. Typing 37 characters shows
                    // 37/100, and a 120-character paste briefly shows 120/100 until
                    // afterTextChanged trims it.
                    remindView.setText(String.valueOf(s.length()) + "/" + String.valueOf(maxLength));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() > maxLength) {
                        String str = s.toString();
                        // Replacing the text fires the watcher again, so the counter then shows
                        // 100/100. On that second pass the length equals the cap, so nothing is
                        // trimmed and the loop ends.
                        editText.setText(str.substring(0, maxLength));
                        // setText resets the cursor, so it is moved back to the end of the trimmed
                        // text.
                        editText.setSelection(editText.getText().length());
                    }
                }
            });
            // Prefilling after the listener is attached lets the counter show the existing length
            // at once. Empty content leaves the counter at whatever the layout holds.
            if(!TextUtils.isEmpty(getContent())) {
                editText.setText(getContent());
                editText.setSelection(editText.getText().length());
            }
        } else {
            view.setBackgroundResource(com.jalrevo.lib.R.color.color11);
            view.findViewById(com.caibuluo.app.R.id.edit_area).setVisibility(View.GONE);
            view.findViewById(com.caibuluo.app.R.id.edit_remind).setVisibility(View.GONE);
            view.findViewById(com.caibuluo.app.R.id.remind_area).setVisibility(View.VISIBLE);
            TextView contentView = (TextView) view.findViewById(com.caibuluo.app.R.id.content_name);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            contentView.setTextColor(getContext().getResources().getColor(R.color.color6));
            contentView.setText(getContent());
        }

    }


    @Override
    public String getInputText() {
        // Null when bindView has not run or took the read-only branch, since editText is only
        // assigned in the editable branch.
        return editText == null ? null : editText.getText().toString();
    }
}
