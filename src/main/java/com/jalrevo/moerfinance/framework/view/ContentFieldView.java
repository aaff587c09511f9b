/*
 * Binds a two-text row, a type caption and a content text, to a root view and exposes getters and
 * setters for both. The two-argument constructor sets the root and runs onAttach at once. onAttach
 * finds both views, applies DimenUtils.textColor to the content and clears its hint. With the
 * one-argument constructor, that setup is left to the caller.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.util.DimenUtils;

public class ContentFieldView extends BaseViewGroup {
    public ContentFieldView(Context context) {
        super(context);
    }

    public ContentFieldView(Context context,View view) {
        super(context);
        setRootView(view);
        onAttach();
    }

    private TextView typeView;
    private TextView contentView;

    @Override
    public void onAttach() {
        super.onAttach();
        typeView = (TextView) getRootView().findViewById(R.id.content_type);
        // The content id comes from the lib R class, while the caption id comes from the app R
        // class.
        contentView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        contentView.setTextColor(DimenUtils.textColor);
        contentView.setHint("");
    }

    public String getTypeText() {
        return typeView.getText().toString();
    }

    public void setTypeText(String text) {
        typeView.setText(text);
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setHintText(String hint) {
        contentView.setHint(hint);
    }

    public String getHintText() {
        // Returns null instead of throwing when no hint is set, because getHint can be null.
        return contentView.getHint() == null ? null : contentView.getHint().toString();
    }
}
