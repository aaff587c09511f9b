/*
 * Shared screen for publishing short commentaries and comment replies. A
 * PublishCommentaryController owns the top bar, the input area and the bottom bar. readExtras
 * creates and attaches that controller and applies the subclass's length limit and sync setting.
 * The lifecycle hooks then add its root view, build the top bar, content and bottom bar, and
 * forward resume and activity results to it. Those hooks use editor without a null check, so they
 * rely on readExtras having run first. Subclasses supply submit, getMaxLength and
 * allowsSyncToStudio, and read the typed text through getContentEdit and getEditor.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * 用于发布短评和评论
 */
public abstract class AbstractPublishActivity extends BaseActivity {

    /**
     * Null until readExtras runs; onConfigChanged is the only hook here that checks for that.
     */
    private PublishCommentaryController editor;

    //编辑文字
    private EditText contentEdit;

    private String publishTitle;

    public static final String EXTRA_TITLE = "title";

    //点击发布按钮
    public abstract void submit();

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        ((FrameLayout) findViewById(R.id.abstract_frame)).addView(editor.getRootView());
    }

    @Override
    protected void initStatusBar() {
        // publishTitle was settled in readExtras, either the default string or the caller's
        // EXTRA_TITLE.
        editor.initTopBar(publishTitle);
    }

    @Override
    protected void initViews() {
        editor.initContentView();
        // contentEdit is set only here, so getContentEdit returns null until initViews has run.
        contentEdit = editor.getInputEditText();
    }

    @Override
    protected void initData() {
        editor.initBottomBar();
    }

    @Override
    protected void onPageChanged(int page) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        editor.onHostResume();
    }

    @Override
    protected boolean readExtras() {
        editor = new PublishCommentaryController(getContext());
        editor.onViewAttached(null);
        editor.onAttach();
        // getMaxLength and allowsSyncToStudio are subclass hooks, so a subclass must have read its
        // own extras before calling super.readExtras.
        editor.setMaxTextSize(getMaxLength());
        editor.setSyncToStudio(allowsSyncToStudio());
        // A non-empty EXTRA_TITLE replaces the default publish title; null or empty keeps the
        // default.
        publishTitle = getString(com.jalrevo.pay.R.string.publish_commentary);
        String extraTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(extraTitle)) {
            publishTitle = extraTitle;
        }
        return super.readExtras();
    }

    @Override
    public void onConfigChanged(boolean isPortrait, int width) {
        if (editor != null) {
            // Forwards orientation and width to the editor, and does nothing if the editor has not
            // been created yet.
            editor.onPermissionRequestResult(isPortrait, width);
        }
    }

    //feed是否可以转发投顾
    public abstract boolean allowsSyncToStudio();

    //feed最多是1000
    public abstract int getMaxLength();

    public EditText getContentEdit() {
        return contentEdit;
    }

    public PublishCommentaryController getEditor() {
        return editor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the editor after the base handling, whatever its request code.
        editor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_abstract_publish_commentary;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initListeners() {

    }
}
