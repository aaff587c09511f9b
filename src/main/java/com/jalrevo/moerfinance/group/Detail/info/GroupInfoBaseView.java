package com.jalrevo.moerfinance.group.Detail.info;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * One field of a group shown (or edited) on the group-info screen: the group, the edit mode, the
 * stored text and the text typed in. Subclasses fill their layout in {@link #fillView()}.
 */
public class GroupInfoBaseView extends BaseViewGroup {
    private String groupId;
    private boolean editMode;
    private String editContent;

    public GroupInfoBaseView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        fillView();
    }

    /** Fills the layout for the current mode. */
    public void fillView() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The stored text of the field. */
    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    /** The text typed in edit mode, or null. */
    public String getInputContent() {
        return null;
    }

    public int getMaxLength() {
        return Integer.MAX_VALUE;
    }

    public int getMinLength() {
        return 0;
    }
}
