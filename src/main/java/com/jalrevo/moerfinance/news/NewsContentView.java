/*
 * Renders one news item into an inflated layout: the title, a publish time, an optional source,
 * body content built by ContentFactory and an optional link description. bindNews fills the views
 * and records the link URL. It then reports that URL, or null, to a UrlChangeListener.
 * openNewsLink later opens the same URL. setDisplayType should be called before binding, because
 * it decides how the time is shown.
 */
package com.jalrevo.moerfinance.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.news.NewsExtra;
import com.jalrevo.moerfinance.core.news.NewsItem;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsContentView extends BaseViewGroup {

    private TextView titleView;
    private TextView pubTimeView;
    private TextView sourceView;
    private LinearLayout contentLayout;

    private TextView descView;

    /**
     * Set when a link with a description is bound and cleared when a later item has none.
     */
    private String linkUrl;

    @SuppressWarnings("unused")
    private final String contentTag = "NewsContent";

    private UrlChangeListener urlChangeListener;
    /**
     * 0 shows publishTime through a date pattern; any other value shows the item's own
     * publish-time text.
     */
    private int displayType;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public NewsContentView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_content;
    }

    @Override
    public void onInit() {
        titleView = (TextView) findChildView(R.id.news_title);
        pubTimeView = (TextView) findChildView(R.id.pub_time);
        sourceView = (TextView) findChildView(R.id.news_from_name);
        contentLayout = (LinearLayout) findChildView(R.id.news_content);
        descView = (TextView) findChildView(R.id.desc);
    }

    private View findChildView(int resId) {
        return getRootView().findViewById(resId);
    }

    /**
     * A null item returns early and leaves the previous item's contents and link URL in place.
     */
    public void bindNews(NewsItem news) {
        if (news == null) {
            return;
        }

        titleView.setText(news.getTitle());
        if (displayType == 0) {
            // The pattern gives minute precision with the date first and a 24-hour clock.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            pubTimeView.setText(simpleDateFormat.format(news.getPublishTime()));
        } else {
            pubTimeView.setText(news.getPublishTimeText());
        }
        String source = news.getSource();
        if (!TextUtils.isEmpty(source)) {
            sourceView.setText(source);
            sourceView.setVisibility(View.VISIBLE);
        } else {
            sourceView.setVisibility(View.GONE);
        }

        // Image URLs are gathered from the content items first and passed alongside them, so each
        // built view can refer to the full image list.
        ArrayList<String> imageUrls = ContentFactory.getImageUrls(news.getContentItems());
        ContentFactory.addContentViews(getContext(), contentLayout, news.getContentItems(), imageUrls);

        NewsExtra.NewsLink link = news.getLink();
        // The link counts only if it has a description; a link whose description is empty hides
        // the text and clears linkUrl even if it has a URL.
        if (link != null && !StringUtils.isEmpty(link.getDescription())) {
            descView.setText(link.getDescription());
            descView.setVisibility(View.VISIBLE);
            linkUrl = link.getUrl();
        } else {
            descView.setVisibility(View.GONE);
            linkUrl = null;
        }

        // Fires on every non-null bind, including with null, so a listener can remove a link
        // indicator left from an earlier item.
        if (urlChangeListener != null) {
            urlChangeListener.onNewUrlChange(linkUrl);
        }
    }

    public void setUrlChangeListener(UrlChangeListener urlChangeListener) {
        this.urlChangeListener = urlChangeListener;
    }

    /**
     * Does nothing when ContentFactory returns no intent for the current URL.
     */
    public void openNewsLink() {
        Intent intent = ContentFactory.getUrlIntent(getContext(), linkUrl);
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }


    public interface UrlChangeListener {
        void onNewUrlChange(String url);
    }

}
