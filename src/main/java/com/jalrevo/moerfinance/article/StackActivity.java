/*
 * Base activity that can show a dialog listing every activity on ActivityStack, newest first, and
 * return to the one tapped. showStackDialog rebuilds the list from the shared stack on each call
 * and puts 1-pixel separators between rows. It caps the scroll area at five row heights once the
 * stack holds seven or more activities. One listener handles both the cancel button, which
 * dismisses the dialog, and the rows, which ask ActivityStack to go back to the activity with the
 * tapped title.
 */
package com.jalrevo.moerfinance.article;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.ActivityStack;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.Stack;

/**
 * 可弹出当前页面栈列表并跳回所选页面的基类
 *
 */
public abstract class StackActivity extends BaseActivity {
    /**
     * 弹出对话框
     */
    private BaseDialog stackDialog;
    /**
     * 展示的最大item个数
     */
    private static final int MAX_VISIBLE_ITEMS = 5;

    //=========================================================
    //                    对外接口
    //=========================================================

    /**
     * 弹出页面栈列表对话框，页面少于两个时不弹出
     *
     * @return 是否弹出了对话框
     */
    public boolean showActivityStack() {
        // The return value tells the caller whether a dialog actually appeared.
        return showStackDialog();
    }

    private boolean showStackDialog() {
        Stack<Activity> activityStack = ActivityStack.getInstance().getActivityStack();
        // With fewer than two activities there is nothing to go back to, so no dialog is built.
        if (activityStack.size() < 2) {
            return false;
        }
        stackDialog = new BaseDialog(this, true);
        stackDialog.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_white);
        View view = LayoutInflater.from(this).inflate(com.caibuluo.app.R.layout.stack_activity_dialog, null);
        view.findViewById(R.id.popup_negative).setOnClickListener(itemClickListener);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(com.caibuluo.app.R.id.title_area);
        int heightGap = getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.popup_item_height);
        // The list shows every activity, including the current one, but the cap compares size
        // minus one with five. With 7 activities, 6 is greater than 5, so the scroll view is fixed
        // at 5 times popup_item_height. With 6 activities, 5 is not greater than 5, so no cap is
        // applied and all 6 rows set the height.
        if (MAX_VISIBLE_ITEMS < activityStack.size() - 1) {
            View scrollView = view.findViewById(com.caibuluo.app.R.id.scroll_view);
            scrollView.getLayoutParams().height = MAX_VISIBLE_ITEMS * heightGap;
        }
        int topIndex = activityStack.size() - 1;
        // Iterating from the top index down lists the current activity first and the oldest last.
        // A separator precedes every row except the first.
        for (int i = topIndex; i >= 0; --i) {
            if (i != topIndex) {
                View splitView = new View(getContext());
                splitView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                splitView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color13));
                linearLayout.addView(splitView);
            }
            linearLayout.addView(createStackItemView(activityStack.get(i)));
        }
        stackDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stackDialog.show();
        return true;
    }

    private TextView createStackItemView(Activity activity) {
        TextView textView = new TextView(getContext());
        textView.setOnClickListener(itemClickListener);
        // All rows share one id so the single listener can recognise them. The title in the tag
        // identifies which row was tapped.
        textView.setId(com.jalrevo.lib.R.id.stack_activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int gap = DimenUtils.dpToPx(15.0F);
        textView.setPadding(gap, gap, gap, gap);
        textView.setText(activity.getTitle());
        // Activities are identified only by title, so activities with the same title cannot be
        // told apart here.
        textView.setTag(activity.getTitle());
        return textView;
    }


    //=========================================================
    //                    内部代码
    //=========================================================

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_negative:
                    // The cancel button closes the dialog without changing the stack.
                    stackDialog.dismiss();
                    break;
                case com.jalrevo.lib.R.id.stack_activity:
                    ActivityStack.getInstance().backTo((String) v.getTag());
                    break;
            }
        }
    };
}
