/*
 * Form item whose content is a single-choice list. The constructor inflates the content, binds a
 * SingleSelectArea to its editarea view with the given items and current choice, and
 * getSelectedValue reads the choice back.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.FormItemView;

/**
 * 编辑信息(单选)
 */

public class SingleSelectEditDialog extends FormItemView {
    private SingleSelectArea editArea;

    public SingleSelectEditDialog(Context context,String[] itenms,String currentTitleName) {
        super(context);
        // The content must be inflated first, because the next line looks up editarea in it.
        inflateContent(null);
        editArea = new SingleSelectArea(context, getContentView().findViewById(R.id.editarea));
        editArea.setItems(itenms, currentTitleName);
    }

    @Override
    public String getSelectedValue() {
        return editArea.getSelectedItem();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_single_selected;
    }
}
