/*
 * Form row built around a ListSelectionView that reports its checked values as one comma-separated
 * string.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.FormItemView;

public class MultiSelectView extends FormItemView {
    private ListSelectionView listView;

    public MultiSelectView(Context context, String[] options, String[] values) {
        super(context);
        inflateRootView(null);
        listView = new ListSelectionView(context, getRootView().findViewById(R.id.editarea));
        listView.setItems(options, values);
    }

    @Override
    public String getText() {
        String result = listView.getCheckedItems().toString();
        // Strips the brackets from the list's toString, so [a, b] becomes "a, b" and an empty
        // selection becomes "".
        return result.substring(1,result.length() - 1);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_multi_selected;
    }

}
