/*
 * Hosts one article list page inside this view's own layout. onInit creates the page object,
 * inflates and attaches it, then places its root view into the article_list container. Back
 * presses are passed on to that page.
 */
package com.jalrevo.moerfinance.article.residemenu;

import android.content.Context;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class ArticleListView extends BaseViewGroup {

    private ArticleBuyOrIssueFragment listView;

    public ArticleListView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_articles_content;
    }

    @Override
    public void onInit() {
        FrameLayout content = (FrameLayout)getRootView().findViewById(R.id.article_list);

        listView = new ArticleBuyOrIssueFragment(getContext(), 268894210);
        listView.inflateRootView(null);
        listView.onAttach();
        content.addView(listView.getRootView());
    }

    @Override
    public void onBackPressed() {
        // listView stays null until onInit runs, so a back press before then is ignored.
        if(listView != null){
            listView.onBackPressed();
        }
    }
}
