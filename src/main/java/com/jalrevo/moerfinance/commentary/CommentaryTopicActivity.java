/*
 * Shows the commentaries of one topic. parseIntent requires a non-empty "topic_name" extra, the
 * title bar shows that name, and initContent adds a CommentaryTopicFragment built with it. The
 * publish button opens the commentary publisher for the topic after a login check. A RESULT_OK
 * from that request posts an event through EventCenter.
 */
package com.jalrevo.moerfinance.commentary;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

/**
 * 短评话题页
 */
public class CommentaryTopicActivity extends BaseActivity {

    private String topicName;
    private CommentaryTopicFragment topicView;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_commentary_topic;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setHost(getHost());
        titleBar.initialize();
        // A topic named gold gets the title "#gold#"; 0 is passed for the right-hand icon.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "#" + topicName + "#", "", 0);
    }

    @Override
    protected void initContent() {
        CommentaryTopicFragment topicFragment = new CommentaryTopicFragment(getContext());
        topicFragment.setHost(getHost());
        // The topic name is what the fragment receives as its topic id.
        topicFragment.setTopicId(topicName);
        topicFragment.setParentView(null);
        topicFragment.initialize();
        ((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(topicFragment.getView());
    }

    @Override
    protected boolean parseIntent() {
        topicName = getIntent().getStringExtra("topic_name");
        return !TextUtils.isEmpty(topicName);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleEvent(int index) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.publish_opinion:
                if (LoginUtil.checkLogin(getContext())) {
                    Intent intent = new Intent(getContext(), CommentaryPublishActivity.class);
                    intent.putExtra("topicName", topicName);
                    // The publisher receives the topic name and "0" under "is_voteBrief", and it
                    // is started with request code 260, which onActivityResult matches.
                    intent.putExtra("is_voteBrief" ,"0");
                    startActivityForResult(intent, 260);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 260 posts 269877254 to EventCenter; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 260:
                    EventCenter.getInstance().post(269877254);
                    break;
            }
        }
    }

}
