/*
 * Shows one message's text full screen with its links made clickable, reading the text from the
 * EXTRA_MESSAGE_CONTENT intent extra; a tap on the text or on the blank area around it closes the
 * screen.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ViewUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;

public class FullScreenMessageActivity extends BaseActivity {

    public static final String EXTRA_MESSAGE_CONTENT = "messageContentString";
    private String messageContent;

    @Override
    protected boolean initParams() {
        // Returns true even when the extra is absent; a null message simply leaves the text view
        // empty.
        messageContent = getIntent().getStringExtra(EXTRA_MESSAGE_CONTENT);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fullscreen_message;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initTopBar() {
        hideTopBar();
    }

    @Override
    protected void initViews() {
        TextView textView = findViewById(R.id.message_content);
        findViewById(R.id.blank_area).setOnClickListener(this);
        textView.setOnClickListener(this);
        // Link formatting runs only for non-empty text, so a missing extra gives a blank view, not
        // an error.
        if (!TextUtils.isEmpty(messageContent)) {
            TextLinkUtils.setLinkedText(getContext(), messageContent, textView);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onUpdate(int type) {

    }

    @Override
    public void onClick(View v) {
        // Both the text and the blank area close the screen with the same finish call.
        switch (v.getId()) {
            case R.id.blank_area:
            case R.id.message_content:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.adjustForStatusBar(this, findViewById(R.id.blank_area));
    }
}
