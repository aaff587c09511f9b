package com.jalrevo.moerfinance.framework.factory;

import android.content.Context;

import com.jalrevo.moerfinance.framework.view.CountedEditTextView;
import com.jalrevo.moerfinance.framework.view.EditTextBarView;
import com.jalrevo.moerfinance.framework.view.MultiSelectView;
import com.jalrevo.moerfinance.framework.view.SingleSelectEditDialog;
import com.jalrevo.pay.R;

/**
 * 创建各种风格的Dialog
 * </p>
 */
public class DialogFactory {

    /**
     * 创建文本编辑对话框
     *
     * @param context 上下文对象
     * @param hint    提示文本
     * @return 文本编辑对话框
     */
    public static CountedEditTextView createTextDialog(Context context, String hint) {
        // Builds the counted text editor directly; this factory adds no setup of its own for this
        // style.
        return new CountedEditTextView(context, hint);
    }

    /**
     * 创建隐藏标签的编辑栏
     *
     * @param context 上下文对象
     * @param hint    提示文本
     * @return 编辑栏
     */
    public static EditTextBarView createMessageDialog(Context context, String hint) {
        // The message style is the plain edit bar with its label hidden and a fixed left inset.
        EditTextBarView dialog = new EditTextBarView(context, hint);
        dialog.hideLabel();
        // The inset comes from a dimension resource, so it is already in pixels and needs no dp
        // conversion.
        dialog.setPaddingLeft(context.getResources().getDimensionPixelSize(R.dimen.gap_12));
        return dialog;
    }

    /**
     * 创建单项选择对话框
     *
     * @param context 上下文对象
     * @param hint    选项
     * @param select  选中项
     * @return 单项选择对话框
     */
    public static SingleSelectEditDialog createListDialog(Context context, String[] hint, String select) {
        return new SingleSelectEditDialog(context, hint, select);
    }

    /**
     * Returns a MultiSelectView; items and selectStatus are passed through as given.
     */
    public static MultiSelectView createMultiChoiceDialog(Context context, String[] items, String[] selectStatus) {
        return new MultiSelectView(context, items, selectStatus);
    }
}
