/*
 * Builds its layout in code: a bar with cancel and confirm buttons above an EasyPickerView, placed
 * at the bottom of the screen at full width. Wheel movement is forwarded to the scroll listener.
 * Either button dismisses the dialog and then reports the wheel's current index to the select
 * listener. Both listeners are read only when an event happens, so they may be set or replaced at
 * any time, and a null listener simply gets nothing.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.view.BaseDialog;

import java.util.List;

/**
 * A bottom dialog with a wheel of dates: the scroll listener hears the date under the wheel while
 * it moves and when it settles; the select listener hears cancel or confirm with the wheel's position.
 */
public class DatePickerDialog extends BaseDialog {

    public interface ScrollListener {
        void onScrolling(int position);

        void onScrolled(int position);
    }

    public interface SelectListener {
        void onCancel(int position);

        void onFinish(int position);
    }

    private final EasyPickerView pickerView;

    private ScrollListener scrollListener;

    private SelectListener selectListener;

    public DatePickerDialog(Context context) {
        super(context);
        // Must come before setContentView, which follows; a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, "取消");
        TextView confirm = createButton(context, "确定");
        // Zero width with weight 1 splits the bar evenly between the two buttons.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        pickerView = new EasyPickerView(context);
        // The wheel is a fixed 200 dp tall, converted with the screen density.
        root.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        setContentView(root);

        pickerView.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onItemChanged(int index) {
                if (scrollListener != null) {
                    scrollListener.onScrolling(index);
                }
            }

            @Override
            public void onItemSettled(int index) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(index);
                }
            }
        });
        cancel.setOnClickListener(v -> {
            // Dismissed first, then the listener gets the wheel's index at the moment of the tap;
            // cancel reports the index too, so callers tell the two apart only by which method is
            // called.
            dismiss();
            if (selectListener != null) {
                selectListener.onCancel(pickerView.getCurIndex());
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (selectListener != null) {
                selectListener.onFinish(pickerView.getCurIndex());
            }
        });

        // Set after the content so the dialog sits at the bottom across the full screen width,
        // with its height following the content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF333333);
        // 12 dp of padding on every side, e.g. 24 px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setDataList(List<String> dataList) {
        pickerView.setDataList(dataList);
    }

    public void setSelectedIndex(int index) {
        pickerView.smoothScrollTo(index);
    }
}
