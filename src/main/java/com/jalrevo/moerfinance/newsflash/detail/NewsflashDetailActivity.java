/*
 * Shows the detail screen for one newsflash whose id comes from the launching intent, together
 * with optional flags for jumping to the comments, opening the input box directly, or replying to
 * a given comment. The intent extras are read first, then the title bar is built, then a
 * NewsflashDetailView is configured and added to the content frame. While the screen is resumed, a
 * delayed task asks NewsflashManager whether to show its notification dialog.
 */
package com.jalrevo.moerfinance.newsflash.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.newsflash.manager.NewsflashManager;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.BasePluginActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.newsflash.R;

/**
 * 快讯详情内容界面
 */
public class NewsflashDetailActivity extends BasePluginActivity {

    private NewsflashDetailView detailView;
    private String newsflashId;
    private Newsflash.NewsflashComment toReplyComment; // 将要回复的评论
    private boolean toComment; // 是否跳转到评论区域。
    private boolean openInput; // 直接打开输入框。
    private Runnable refreshTask;

    @Override
    protected boolean readIntentExtras() {
        EventTracker.onEvent(getContext(), EventIds.NEWSFLASH_DETAIL);
        newsflashId = getIntent().getStringExtra("newsflashId");
        toComment = getIntent().getBooleanExtra("toComment", false);
        toReplyComment = getIntent().getParcelableExtra("toReplyComment");
        openInput = getIntent().getBooleanExtra("openInput", false);
        // Only a non-empty newsflash id yields true; the flags default to false and the reply
        // target to null when absent.
        return !TextUtils.isEmpty(newsflashId);
    }

    @Override
    protected void onPreStart() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setTitleText(getTitleText());
        titleBar.setOnTitleClickListener(this);
        titleBar.onAttach();

        titleBar.setBarContentSimple("", R.drawable.back, getString(R.string.newsflash_detail_title), "", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initContentView() {
        detailView = new NewsflashDetailView(getContext());
        // The id and comment options are set before bindData and onAttach, and the view is added
        // to the layout only after that.
        detailView.setNewsflashId(newsflashId);
        detailView.showComments(toComment, openInput, toReplyComment);
        detailView.bindData(null);
        detailView.getRootView().setBackgroundResource(R.color.color11);
        detailView.onAttach();
        ((FrameLayout) findViewById(R.id.content)).addView(detailView.getRootView());
        // A single instance is kept so that onPause can remove exactly the task that onResume
        // posted.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                NewsflashManager.getInstance().showNotificationDialogIfNeeded(NewsflashDetailActivity.this);
            }
        };
    }

    @Override
    protected void onPostStart() {
    }

    @Override
    protected void onStatusChanged(int status) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog check runs three seconds after each resume, using the refreshTask already
        // created in initContentView.
        getHandler().postDelayed(refreshTask, 3000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the screen is paused within those three seconds, the pending check is cancelled and
        // no dialog appears over another screen.
        getHandler().removeCallbacks(refreshTask);
    }

    @Override
    public void reloadData() {
        detailView.onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the left back button is handled, and any soft keyboard left open from comment input
        // is hidden as the screen finishes.
        if (v.getId() == R.id.left) {
            finish();
            KeyboardUtils.hideSoftInput(getContext(), detailView.getRootView());
        }
    }

    @Override
    protected View getTopBarView() {
        // The top bar is instead supplied through setTopBar in initTopBar.
        return null;
    }
}
