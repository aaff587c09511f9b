package com.jalrevo.moerfinance.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A form field shown in a dialog or page: it holds a value the owner reads back as text or as
 * the selected value.
 */
public abstract class FormItemView extends BaseViewGroup {

    public FormItemView(Context context) {
        super(context);
    }

    /** The field's value as text; empty unless the field overrides it. */
    public String getText() {
        return "";
    }

    public void setText(String text) {
    }

    /** The chosen value; the text unless the field overrides it. */
    public String getSelectedValue() {
        return getText();
    }

    /** Layout of the field's content; its root layout unless the field names another. */
    public int getContentLayoutId() {
        return getLayoutId();
    }

    /** Inflates the content layout as this field's root view. */
    public void inflateContent(ViewGroup parent) {
        setRootView(LayoutInflater.from(getContext()).inflate(getContentLayoutId(), parent, false));
    }

    public void initViews() {
    }
}
