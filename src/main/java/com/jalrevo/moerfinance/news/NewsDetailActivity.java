/*
 * Opens the detail screen for a single news item. parseIntent reads the news id, type, titles,
 * stock and source code from the intent extras and derives a short title and a target id.
 * initTopBar builds the title bar. initViews then creates a NewsDetailPage, passes it those values
 * and the title view, and adds its root to the content frame. The page's URL callback redraws the
 * title bar with or without a link icon, lifecycle calls are forwarded to the page, and clicks
 * share, go back or reload.
 */
package com.jalrevo.moerfinance.news;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class NewsDetailActivity extends BaseActivity {

    private int newsType;
    private String newsId;
    private String title;
    private String newsTitle;
    private String stockId;

    private TitleBar titleBar;
    private NewsDetailPage detailView;
    private String sourceCode;
    private boolean toComment;
    private TextView titleView;
    private String targetId;

    @Override
    protected boolean parseIntent() {
        newsId = getIntent().getStringExtra("newsId");
        newsTitle = getIntent().getStringExtra("newsTitle");
        stockId = getIntent().getStringExtra("stockId");
        sourceCode = getIntent().getStringExtra("newsSourceCode");
        toComment = getIntent().getBooleanExtra("to_comment",false);
        title = newsTitle;
        // Cuts the title at the first "(": "Foo(600000)" becomes "Foo". A title without "(" is
        // kept whole.
        if (null != newsTitle && newsTitle.contains("(")) {
            title = newsTitle.substring(0, newsTitle.indexOf("("));
        }
        // A missing type defaults to -1, which makes parseIntent return false below.
        newsType = getIntent().getIntExtra("newsType", -1);
        // For type 0 the target id comes from the extra keyed "2"; for every other type it is the
        // stock id.
        if (0== newsType){
            targetId = getIntent().getStringExtra("2");
        }else {
            targetId = stockId;
        }
        // Valid only with a non-empty news id and a type of zero or more.
        return !StringUtils.isEmpty(newsId) && newsType >= 0;
    }

    @Override
    protected void initTopBar() {
        titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.init();
        // Falls back to the generic news-detail string when the shortened title is empty or null.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, StringUtils.isEmpty(title) ? getString(R.string.news_detail) : title, "", com.caibuluo.app.R.drawable.ask_question_answers_share);
        // Kept so initViews can pass it to the page; it is still null there if initTopBar has not
        // run first.
        titleView = titleBar.getTitleView();
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        detailView = new NewsDetailPage(getContext());
        detailView.setClickListener(getClickListener());
        detailView.setNewsId(newsId);
        detailView.setTitleView(titleView);
        detailView.setStockCode(stockId);
        detailView.setStockName(title);
        detailView.setDisplayTitle(newsTitle);
        detailView.setNeedsRefresh(toComment);
        detailView.setNewsType(newsType);
        detailView.setSearchKey(targetId);
        detailView.setChannel(sourceCode);
        detailView.setParentView(null);
        detailView.initialize();
        detailView.setContentListener(url -> updateTitleBar(url));
        FrameLayout rootView = findViewById(com.jalrevo.lib.R.id.content);
        rootView.addView(detailView.getRootView());
        // The right icon is hidden only when a non-empty target id differs from the stock id,
        // which happens only for type 0 with its own extra. An empty target id keeps it visible.
        if(!StringUtils.isEmpty(targetId)&&!targetId.equals(stockId)){
            findViewById(R.id.right).setVisibility(View.GONE);
        }else{
            findViewById(R.id.right).setVisibility(View.VISIBLE);
        }
    }

    // 有新闻链接时在标题栏显示链接图标
    private void updateTitleBar(String url) {
        // An empty URL passes 0 for the extra icon, so the link icon appears only after a bound
        // item reports a URL.
        titleBar.setBarContent("", com.jalrevo.lib.R.drawable.back, StringUtils.isEmpty(title) ? getString(R.string.news_detail) : title, "",
                com.caibuluo.app.R.drawable.ask_question_answers_share
                , StringUtils.isEmpty(url) ? 0 : com.jalrevo.lib.R.drawable.news_link_idon);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_news_detail;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onColorChanged(int color) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(detailView!=null){
            detailView.onHostPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(detailView!=null){
            detailView.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(detailView!=null){
            detailView.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right icon and the page's share area both open the same share dialog.
            case R.id.right:
            case com.caibuluo.app.R.id.share_area:
                detailView.showShareDialog();
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right_second_icon:
                if (null != detailView)
                    detailView.reloadContent();
                break;
            default:
                break;
        }
    }

}
