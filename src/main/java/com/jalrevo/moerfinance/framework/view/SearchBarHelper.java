package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * Drives a search bar of a layout: its input is the first EditText in the bar's view.
 */
public class SearchBarHelper extends BaseViewGroup {

    private EditText input;

    public SearchBarHelper(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        onAttach();
    }

    public void setUp() {
        onAttach();
    }

    @Override
    public void onInit() {
        super.onInit();
        input = findInput(getRootView());
    }

    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (input != null) {
            input.addTextChangedListener(watcher);
        }
    }

    public void setHint(int resId) {
        if (input != null) {
            input.setHint(resId);
        }
    }

    public void setSearchVisible(boolean visible) {
        getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearInput() {
        if (input != null) {
            input.setText("");
        }
    }

    /** Takes the focus and the keyboard away from the input. */
    public void releaseFocus() {
        if (input != null) {
            input.clearFocus();
            KeyboardUtils.hideSoftInput(getContext(), input);
        }
    }
}
