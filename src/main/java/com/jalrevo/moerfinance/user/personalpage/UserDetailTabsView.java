/*
 * Builds a vertical RecyclerView that acts as the scrollable part of a HeaderViewPager and fills
 * it with one user's dynamics. inflateRootView must run before initView, which binds a
 * UserDynamicAdapter and, when a pager was set beforehand, registers this view as the pager's
 * current scrollable container. setUserInfo only rebuilds the private item list;
 * refreshDynamicList then hands a copy to the adapter, so rows change on screen only after that
 * second call. The adapter picks each row's view type by whether the item holds an article preview
 * or a single article.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.article.ArticleOrder;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.dynamics.BaseDynamicAdapter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under a user's page header: the user's dynamics, led by the preview of their articles.
 */
public class UserDetailTabsView extends BaseViewGroup implements HeaderScrollHelper.ScrollableContainer {

    private String userId;
    private boolean ownPage;
    private String tabType;
    private HeaderViewPager headerPager;
    private RecyclerView listView;
    private UserDynamicAdapter<AttentionItem> adapter;
    private final List<AttentionItem> items = new ArrayList<>();

    public UserDetailTabsView(Context context) {
        super(context);
    }

    @Override
    public void inflateRootView(ViewGroup parent) {
        listView = new RecyclerView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        setRootView(listView);
        onRootViewCreated(listView);
    }

    @Override
    public void initView() {
        adapter = new UserDynamicAdapter<>(getContext());
        listView.setAdapter(adapter);
        // headerPager is read only here, so setHeaderPager has to be called before initView for
        // the pager to follow this list's scrolling.
        if (headerPager != null) {
            headerPager.setCurrentScrollableContainer(this);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOwnPage(boolean ownPage) {
        this.ownPage = ownPage;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setHeaderPager(HeaderViewPager headerPager) {
        this.headerPager = headerPager;
    }

    /** The dynamic that carries the user's article preview; shown first in the list, then its listed articles, one row each. */
    public void setUserInfo(AttentionItem item) {
        // Clearing first makes each call replace the list rather than append to it; a preview with
        // 3 articles always yields 4 items: the preview item, then one row per article.
        items.clear();
        items.add(item);
        // The preview and its item list are dereferenced without checks, so the item passed in
        // must carry a preview with a non-null list.
        for (ArticleOrder article : item.getArticlePreview().getItems()) {
            // Each row copies the author fields from the parent item and takes its id and time
            // from the article; it has no preview, so the adapter gives it TYPE_BASE_ARTICLE.
            AttentionItem row = new AttentionItem();
            row.setArticle(article);
            row.setObjId(article.getArticleId());
            row.setUserId(item.getUserId());
            row.setUserName(item.getUserName());
            row.setPortraitUrl(item.getPortraitUrl());
            row.setUserType(item.getUserType());
            row.setTime(article.getPublishTime());
            items.add(row);
        }
    }

    public void refreshDynamicList() {
        // A copy is passed, so a later setUserInfo rebuilds the items without touching the
        // adapter's list until the next refresh.
        adapter.setItems(new ArrayList<>(items));
        adapter.notifyDataSetChanged();
    }

    /** Back to the top of the list. */
    public void onBackPressed() {
        listView.scrollToPosition(0);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    static class UserDynamicAdapter<T extends AttentionItem> extends BaseDynamicAdapter<T> {

        UserDynamicAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // The preview check comes first: the leading item with a preview gets
            // TYPE_ARTICLE_PREVIEW, rows built from its articles get TYPE_BASE_ARTICLE, and an
            // item with neither gets TYPE_INVALID.
            AttentionItem item = getItem(position);
            return item.getArticlePreview() != null ? TYPE_ARTICLE_PREVIEW : item.getArticle() != null ? TYPE_BASE_ARTICLE : TYPE_INVALID;
        }
    }
}
