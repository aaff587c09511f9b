/*
 * Opens a BaseDialog with a rounded background that holds an AddStockGroupDialog for the given
 * page item and tab position.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.mainpage.top.PageItem;

public class PopupDialogs {

    public static void showDialog(Context context,PageItem item, Integer pagePositonInTabs) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setBackgroundResource(R.drawable.round_corner_shape);
        AddStockGroupDialog view = new AddStockGroupDialog(context, dialog, pagePositonInTabs);
        view.setGroupListener(item);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the content wraps in both directions.
        dialog.addContentView(view.getRootView(), new ViewGroup.LayoutParams(-2, -2));
        dialog.show();
    }
}
