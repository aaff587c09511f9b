/*
 * Shows one news item in detail. onInit starts an animated loading image, builds a content view
 * chosen by newsType, and places it either in a plain ScrollView or inside a CommentPanel,
 * depending on whether that type maps to an article ID. The framework runs the single task from
 * getTasks, and runTask asks NewsDataManager to load and parse the detail. onDataReady then reads
 * the current news back from the manager, hides the loader and binds the news into whichever child
 * views were created. The id, type and stock values must be set before onInit, because they decide
 * which views are built; showShareDialog needs the loaded news.
 */
package com.jalrevo.moerfinance.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ArticleStatistics;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.NewsItem;
import com.jalrevo.moerfinance.core.news.data.NewsDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.news.comment.CommentPanel;
import com.jalrevo.moerfinance.news.detail.StockNewsHeader;
import com.jalrevo.moerfinance.socialshare.ShareUtils;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailPage extends BaseViewGroup {

    private final String logTag = "NewsDetail";

    /**
     * Created only when newsType is not 2, so at most one of this and announcementPage is
     * non-null, and onDataReady checks both.
     */
    private NewsContentView contentPage;

    private StockNewsHeader announcementPage;

    /**
     * Stays null when getArticleIdForType returns an empty string; in that case the content sits
     * in a ScrollView and there is no comment UI.
     */
    private CommentPanel commentPanel;

    private View loadingView;
    private TextView titleView;

    /**
     * 当前新闻
     */
    private NewsItem currentNews;

    private String newsId, stockName, stockCode, displayTitle;
    private String channel, searchKey;
    private int newsType;
    /**
     * When true, the first data-ready pass scrolls the comment panel to its comments and clears
     * the flag, so later reloads do not scroll again.
     */
    private boolean needsRefresh;

    /**
     * Serves as the task id in getTasks, the filter in runTask and the key handed to
     * parseNewsDetail; runTask ignores any other id.
     */
    private int loadMessageId = 0x10110003;

    private Drawable loadingDrawable;

    public NewsDetailPage(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_detail;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void onInit() {
        loadingView = findView(R.id.loading);

        ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.article_loading_gif);
        // The drawable is kept so onDataReady can stop the same animation it started here.
        loadingDrawable = loadingImage.getDrawable();
        BaseViewGroup contentPage = createContentPage();
        String articleId = getArticleIdForType();
        addContent(contentPage, articleId);

        // Only an AnimationDrawable is started; any other drawable is shown as a still image.
        if (loadingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingDrawable).start();
        }
    }

    /**
     * 获取内容显示页
     */
    public BaseViewGroup createContentPage() {
        // Type 2 gets a StockNewsHeader fed from the stock fields; every other type gets a
        // NewsContentView that receives the type as its display type.
        if (newsType == 2) {
            announcementPage = new StockNewsHeader(getContext());
            announcementPage.setStockId(stockCode);
            announcementPage.setStockName(displayTitle);
            announcementPage.setStockCode(stockName);
            announcementPage.setClickListener(getClickListener());
            // The root view is inflated and attached here because addContent reads
            // contentPage.getRootView() right after this method returns.
            announcementPage.inflateRootView(null);
            announcementPage.onAttach();
            return announcementPage;
        }

        contentPage = new NewsContentView(getContext());
        contentPage.setDisplayType(newsType);
        contentPage.setClickListener(getClickListener());
        contentPage.inflateRootView(null);
        contentPage.onAttach();
        return contentPage;
    }

    /**
     * 添加内容页
     *
     * @param contentPage 内容视图
     * @param articleId   文章ID。当此ID不为空时，显示评论框，否则不显示。
     */
    private void addContent(BaseViewGroup contentPage, String articleId) {

        // For example, type 0 maps to an empty ID, so the content scrolls on its own. Types 1 to 3
        // get a CommentPanel that hosts the content view as its operator and is keyed by both
        // newsId and the article ID.
        if (StringUtils.isEmpty(articleId)) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(contentPage.getRootView());
            ((FrameLayout) findView(com.jalrevo.lib.R.id.content)).addView(scrollView);
        } else {
            commentPanel = new CommentPanel(getContext());
            commentPanel.setClickListener(getClickListener());
            commentPanel.setSourceId(newsId);
            commentPanel.setArticleId(articleId);
            commentPanel.setOperator(contentPage);
            commentPanel.inflateRootView(null);
            commentPanel.onAttach();
            ((FrameLayout) findView(com.jalrevo.lib.R.id.content)).addView(commentPanel.getRootView());
        }
    }

    /**
     * Maps type 1 to "18", 2 to "20" and 3 to "19"; any other type, including 0, yields an empty
     * string and so no comment panel.
     */
    private String getArticleIdForType() {
        switch (newsType) {
            case 1:
                return "18";
            case 2:
                return "20";
            case 3:
                return "19";
        }
        return "";
    }

    private View findView(int id) {
        return getRootView().findViewById(id);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(loadMessageId, 0));
        return items;
    }

    @Override
    public void runTask(int messageID) {
        if (messageID == loadMessageId) {
            // With an empty newsId no request is sent at all.
            if (!StringUtils.isEmpty(newsId)) {
                NewsDataManager.getInstance().loadNewsDetail(newsId, newsType, channel, searchKey, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(logTag, "onSuccess: " + response.data.toString());
                        try {
                            // The parsed detail is not used here; onDataReady later fetches it
                            // from the manager through getCurrentNews.
                            NewsDataManager.getInstance().parseNewsDetail(loadMessageId, response.data.toString(), newsType);
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.exception(logTag, "onFailure: " + msg, error);
                        // Failure only logs and shows a toast; the loading view stays visible and
                        // no child view is bound.
                        Toast.makeText(getContext(), com.jalrevo.lib.R.string.exception_operation_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onDataReady(int messageID) {
        // If the manager has no current news, the loader keeps showing and nothing is bound.
        currentNews = NewsDataManager.getInstance().getCurrentNews();
        if (currentNews != null) {
            loadingView.setVisibility(View.GONE);
            if (loadingDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingDrawable).stop();
            }

            if (contentPage != null) {
                contentPage.bindNews(currentNews);
            }
            if (announcementPage != null) {
                announcementPage.bindNews(currentNews);
            }
            if (commentPanel != null) {
                commentPanel.bindNews(currentNews);
            }
            // Scrolling happens after commentPanel.bindNews so the comments to scroll to are
            // already bound.
            if (needsRefresh) {
                needsRefresh = false;
                if (commentPanel != null) {
                    commentPanel.scrollToComments();
                }
            }
            // Passes the already-set stockCode with the name from the news. The code is therefore
            // unchanged, and only the name and the "name(code)" title are refreshed.
            updateStockInfo(stockCode, currentNews.getStockName());
        }
    }

    /**
     * Does nothing unless both code and name are non-empty. Otherwise it stores them and rebuilds
     * displayTitle; for example, name "Foo" and code "000001" give "Foo(000001)". The header and
     * the title view then show the new values.
     */
    public void updateStockInfo(String code, String name) {
        if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(name)) {
            // The check must run before stockCode is overwritten, or it could never detect a
            // different code.
            if (!code.equals(stockCode)) {
                runTask(0x10010024);
            }
            stockCode = code;
            stockName = name;
            displayTitle = stockName + "(" + stockCode + ")";
            if (announcementPage != null) {
                announcementPage.bindStock(code, name, displayTitle);
            }
            if (titleView != null) {
                titleView.setText(stockName);
            }
        }
    }

    /**
     * With no loaded news only a toast appears. Type 0 skips the link dialog and shares through
     * openStudioContacts using newsId.
     */
    public void showShareDialog() {
        NewsItem item = currentNews;
        if (item != null) {
            if (newsType == 0) {
                ShareUtils.openStudioContacts(getContext(), "", newsId);
                return;
            }

            // These are the defaults for types outside 1 to 3. Type 1 also sets crawl to the
            // item's source, or "" when the source is null; types 2 and 3 leave crawl null.
            String link = "", shareType = "3", crawl = null;
            switch (newsType) {
                case 1:
                    crawl = item.getSource() == null ? "" : currentNews.getSource();
                    link = "https://www.finance-portal.example/toNewsDetail.htm";
                    shareType = "14";
                    break;
                case 2:
                    link = "https://www.finance-portal.example/toAnnouncementDetail.htm";
                    shareType = "16";
                    break;
                case 3:
                    link = "https://www.finance-portal.example/toResearchReportDetail.htm";
                    shareType = "15";
                    break;
            }
            Uri.Builder builder = Uri.parse(link).buildUpon();
            builder.appendQueryParameter("code", stockCode).appendQueryParameter("", currentNews.getId())
                    .appendQueryParameter("srcCrawl", crawl);

            // The cast requires this page's context to be an Activity. For type 2, the shared text
            // is the displayTitle prefixed to the item's content.
            new ShareDialogBuilder((Activity) getContext()).setTitle(item.getTitle())
                    .setContent(newsType == 2 ? displayTitle + item.getContent() : item.getContent())
                    .setLink(builder.build().toString())
                    .setShareType(shareType)
                    .setSource(crawl)
                    .setContentId(item.getId())
                    .setCode(stockCode)
                    .showDialog();
        } else {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.common_operation_fast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        ArticleStatistics.getInstance().onPause();
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        ArticleStatistics.getInstance().onResume();
    }

    @Override
    public void release() {
        super.release();
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * 刷新内容
     */
    public void reloadContent() {
        // Only a NewsContentView can reload, so this does nothing for type 2 or before onInit has
        // created the view.
        if (contentPage != null) {
            contentPage.openNewsLink();
        }
    }

    /**
     * The listener is attached only if the content view already exists, so a call made before
     * onInit is dropped.
     */
    public void setContentListener(NewsContentView.UrlChangeListener listener) {
        if (contentPage != null) {
            contentPage.setUrlChangeListener(listener);
        }
    }
}
