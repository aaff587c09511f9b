package com.jalrevo.moerfinance.group.Detail.info;

import android.content.Context;

/**
 * A group field in the announcement form's names: {@link #bindView()} fills it,
 * {@link #getContent()} is the stored text and {@link #getInputText()} the typed one.
 */
public class GroupInfoItem extends GroupInfoBaseView {

    public GroupInfoItem(Context context) {
        super(context);
    }

    @Override
    public void fillView() {
        bindView();
    }

    public void bindView() {
    }

    public boolean isEditable() {
        return isEditMode();
    }

    public String getContent() {
        return getEditContent();
    }

    public String getInputText() {
        return null;
    }

    @Override
    public String getInputContent() {
        return getInputText();
    }
}
