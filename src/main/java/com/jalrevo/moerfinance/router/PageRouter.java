package com.jalrevo.moerfinance.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.util.RoutePaths;

/**
 * Builds the intent that opens an article's detail page by its id, through the ARouter route.
 * Returns null for an empty id or when the route can't be resolved.
 */
public class PageRouter {

    public static Intent buildIntent(Context context, String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return null;
        }
        return ContentFactory.createRouteIntent(context, ARouter.getInstance()
                .build(RoutePaths.ArticleRoutes.ARTICLE_DETAIL_PATH)
                .withString(RoutePaths.ArticleRoutes.ARTICLE_ID_KEY, articleId));
    }
}
