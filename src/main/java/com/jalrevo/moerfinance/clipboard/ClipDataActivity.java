/*
 * Shows a dialog for content recognised from the clipboard and, on confirmation, opens it.
 * checkExtras takes contentName, content and a portrait URL from the launching intent's extras.
 * initData hides the title bar and builds the dialog from those fields. onClick handles both
 * dialog buttons: it dismisses the dialog, then either finishes or starts the intent that
 * ContentFactory derives from content.
 */
package com.jalrevo.moerfinance.clipboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;

/**
 * 剪贴板口令内容提示框
 */
public class ClipDataActivity extends BaseActivity {

    /**
     * Created in showTipsDialog; onClick checks it before dismissing.
     */
    private BaseDialog tipsDialog;
    private String contentName;
    private String content;
    private String portraitUrl;

    @Override
    protected boolean checkExtras() {
        // Succeeds only when both content and contentName are non-empty; a missing extras Bundle
        // also fails. The portrait URL is optional and is read from the displayContent key.
        boolean result = false;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            contentName = extras.getString("contentName");
            content = extras.getString("content");
            portraitUrl = extras.getString("displayContent");
            if(!StringUtils.isEmpty(content) && !StringUtils.isEmpty(contentName)){
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void initData() {
        setTitleBarVisible(false);
        showTipsDialog();
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_clip_data;
    }

    @Override
    protected void onPageStateChanged(int state) {

    }

    public void showTipsDialog(){
        //设置文本提示框
        tipsDialog = new BaseDialog(getContext());

        tipsDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
        View view = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.clip_tips, null);
        ImageView portrait = (ImageView) view.findViewById(com.caibuluo.app.R.id.clip_portrait);
        // INVISIBLE rather than GONE keeps the portrait's space in the dialog layout when there is
        // no URL.
        if(StringUtils.isEmpty(portraitUrl)){
            portrait.setVisibility(View.INVISIBLE);
        }else {
            portrait.setVisibility(View.VISIBLE);
            ImageLoadUtils.displaySmallPortrait(portraitUrl,portrait);
        }
        TextView content = (TextView) view.findViewById(com.caibuluo.app.R.id.clip_content);
        // The dialog shows contentName; content is used only to build the target intent.
        content.setText(contentName);

        // Both buttons route to this activity's onClick.
        view.findViewById(com.caibuluo.app.R.id.cancel).setOnClickListener(this);
        view.findViewById(com.caibuluo.app.R.id.determine).setOnClickListener(this);
        tipsDialog.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsDialog.show();

    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed for any click, before the button is identified.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        switch (v.getId()) {
            case com.caibuluo.app.R.id.cancel:
                finish();
                break;
            case com.caibuluo.app.R.id.determine:
                Intent intent = ContentFactory.getUrlIntent(getContext(),content);
                // When ContentFactory returns null, the dialog is already gone but the activity
                // does not finish.
                if(intent != null){
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
